/*
 * Handles a tap on a row's switch in AppListAdapter. By the time onClick runs the switch has
 * already toggled itself, so its isChecked value is the new state. That value is written into the
 * bound AppItem, and then the item goes to the adapter's listener.
 */
package app.notification.history;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.model.AppItem;

import kotlin.jvm.internal.Intrinsics;

public final class AppSwitchClickListener implements View.OnClickListener {
    public final AppItem appItem;
    public final AppListAdapter.AppViewHolder holder;
    public final AppListAdapter adapter;

    public AppSwitchClickListener(AppListAdapter appListAdapter, AppItem appItem, AppListAdapter.AppViewHolder appViewHolder) {
        this.adapter = appListAdapter;
        this.appItem = appItem;
        this.holder = appViewHolder;
    }

    @Override
    public final void onClick(View view) {
        SwitchCompat switchCompat = (SwitchCompat) this.holder.findChildView(app.resources.ResourceIds.scApp);
        Intrinsics.checkExpressionValueIsNotNull(switchCompat, "holder.scApp");
        this.appItem.setSaveNoti(switchCompat.isChecked());
        this.adapter.listener.saveApp(this.appItem);
    }
}
