/*
 * Syncs installed apps off the main thread, then reloads the fragment's list and stops its refresh
 * spinner on the UI thread. AddEditGroupFragment.onViewReady starts it when no apps are stored
 * yet.
 */
package app.ui.groups;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.ResourceIds;
import app.util.NotificationHelper;

public final class AppLoadRunnable implements Runnable {
    public final AddEditGroupFragment fragment;

    public AppLoadRunnable(AddEditGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NotificationHelper.INSTANCE.syncInstalledApps();
        Activity activity = fragment.getActivity();

        // Posts nothing if the fragment was detached during the sync; the check inside the posted
        // task covers a view destroyed after posting.
        if (activity != null && fragment.isAdded()) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The user may have left the screen while the sync ran.
                    if (AppLoadRunnable.this.fragment.getView() == null) {
                        return;
                    }
                    AppLoadRunnable.this.fragment.loadApps();
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) AppLoadRunnable.this.fragment.findCachedView(ResourceIds.sRefresh);
                    refreshLayout.setRefreshing(false);
                }
            });
        }

    }
}
