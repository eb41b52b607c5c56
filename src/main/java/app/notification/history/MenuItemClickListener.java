/*
 * Forwards a tap on a menu row to the adapter's MenuItemSelectListener, passing the text that was
 * captured when the row was bound.
 */
package app.notification.history;

import android.view.View;

import app.listener.MenuItemSelectListener;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItemClickListener implements View.OnClickListener {
    public final MenuAdapter adapter;
    public final String item;

    public MenuItemClickListener(MenuAdapter menuAdapter, String menuItem) {
        this.adapter = menuAdapter;
        this.item = menuItem;
    }

    @Override
    public final void onClick(View view) {
        MenuItemSelectListener listener = this.adapter.menuListener;
        String menuItem = this.item;
        // A null text throws NullPointerException instead of reaching the listener.
        if (menuItem != null) {
            listener.onMenuItemSelected(menuItem);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
