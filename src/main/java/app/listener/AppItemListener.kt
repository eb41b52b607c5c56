/*
 * Declares the two callbacks an app card raises, each passing the tapped AppItem.
 */
package app.listener

import app.model.AppItem

/** Receives taps on an app's card: the card itself opens the app, its menu button the options. */
interface AppItemListener {
    fun openAppDetails(selectedAppItem: AppItem)

    fun showAppOptions(selectedAppItem: AppItem)
}
