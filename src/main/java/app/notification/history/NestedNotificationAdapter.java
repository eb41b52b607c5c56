/*
 * Shows a nested list of received notifications, each row holding plain title and message text.
 * Callers set or fill receiveNotificationList and notify the adapter. Each row binds by position,
 * using views that are found once per holder and then cached by id.
 */
package app.notification.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavex.notisaver.R;

import app.resources.ResourceIds;
import app.model.ReceiveNotificationModel;

import kotlinx.android.extensions.LayoutContainer;

import java.util.ArrayList;
import java.util.HashMap;

public final class NestedNotificationAdapter extends RecyclerView.Adapter<NestedNotificationAdapter.NestedViewHolder> {

    /**
     * The list starts empty, so a new adapter shows no rows until callers fill it.
     */
    public ArrayList<ReceiveNotificationModel> receiveNotificationList = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // Only one row layout exists, so every holder fits every position.
        return 0;
    }

    @Override
    public int getItemCount() {
        return receiveNotificationList.size();
    }

    @Override
    public NestedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_group_app_notification_nested, parent, false);
        return new NestedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NestedViewHolder holder, int position) {
        // Title and message are set on every bind, so a recycled row never keeps text from the
        // notification it showed before.
        ReceiveNotificationModel model = receiveNotificationList.get(position);

        ((AppCompatTextView) holder.findCachedViewById(ResourceIds.tvTitle)).setText(model.getTitle());
        ((AppCompatTextView) holder.findCachedViewById(ResourceIds.tvMessage)).setText(model.getMessage());
    }

    public final class NestedViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {

        public HashMap<Integer, View> viewCache;
        public final View containerView;

        public NestedViewHolder(View containerView) {
            super(containerView);
            this.containerView = containerView;
        }

        // Looks up a child view once and caches it by id.
        public View findCachedViewById(int id) {
            if (viewCache == null) {
                viewCache = new HashMap<>();
            }
            // A missing id is cached as null and searched for again on the next call. A null
            // containerView yields null without touching the cache.
            View view = viewCache.get(id);
            if (view == null) {
                View rootView = this.containerView;
                if (rootView == null) {
                    return null;
                }
                view = rootView.findViewById(id);
                viewCache.put(id, view);
            }
            return view;
        }

        @Override
        public View getContainerView() {
            return containerView;
        }
    }
}
