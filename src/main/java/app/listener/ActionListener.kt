/*
 * Declares the one callback through which the options sheet reports the picked action.
 */
package app.listener

/** Receives the action picked in the options sheet: 0 mark all read, 1 delete all, 2 export. */
interface ActionListener {
    fun onActionSelected(position: Int)
}
