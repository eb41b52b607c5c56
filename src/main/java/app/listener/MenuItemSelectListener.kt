/*
 * Declares the one callback that passes the picked side-menu entry on.
 */
package app.listener

/** Receives the label of the side menu entry the user picked. */
interface MenuItemSelectListener {
    fun onMenuItemSelected(selectedMenuItemName: String)
}
