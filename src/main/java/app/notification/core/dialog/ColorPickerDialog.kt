/*
 * Wraps the one-method listener interface through which a picked colour is reported.
 */
package app.notification.core.dialog

/** The colour picker's callback; the theme grid reports the picked colour's index through it. */
class ColorPickerDialog {
    interface ColorSelectListener {
        fun handle(color: Int)
    }
}
