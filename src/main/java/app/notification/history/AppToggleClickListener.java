/*
 * Copies the tapped switch's checked state into the bound AppItem's block flag and then hands the
 * updated item to the adapter's OnAppToggleListener.
 */
package app.notification.history;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.resources.ResourceIds;
import app.model.AppItem;

public final class AppToggleClickListener implements View.OnClickListener {

    public final BlockAppAdapter adapter;
    public final AppItem model;
    public final BlockAppAdapter.AppViewHolder holder;

    @Override
    public final void onClick(View v) {
        // A CompoundButton toggles before its click listener fires, so isChecked already gives the
        // new value.
        CompoundButton scApp = (SwitchCompat) holder.findCachedViewById(ResourceIds.scApp);
        model.setBlockNotification(scApp.isChecked());
        adapter.selectedItemInterface.onAppToggled(model);
    }

    public AppToggleClickListener(BlockAppAdapter adapter, AppItem model, BlockAppAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }
}
