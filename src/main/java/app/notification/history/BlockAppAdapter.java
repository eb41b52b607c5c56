/*
 * Shows a list of apps. Each row holds the app name, the stored icon loaded through Glide, and a
 * switch for blocking that app's notifications. Rows bind by position from the public
 * appArrayList. Each bind attaches a fresh AppToggleClickListener, which writes the switch state
 * back into the row's AppItem and passes the item to the OnAppToggleListener given at
 * construction.
 */
package app.notification.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prilavex.notisaver.AppNotiSaver;
import com.prilavex.notisaver.R;

import app.resources.ResourceIds;
import app.model.AppItem;
import app.util.AppIconStorage;

import kotlinx.android.extensions.LayoutContainer;

import java.util.ArrayList;
import java.util.HashMap;

public final class BlockAppAdapter extends RecyclerView.Adapter<BlockAppAdapter.AppViewHolder> {

    public final OnAppToggleListener selectedItemInterface;
    /**
     * Read directly by getItemCount and onBindViewHolder. Callers that change it must notify the
     * adapter themselves, because nothing here does so.
     */
    public ArrayList<AppItem> appArrayList;
    public RequestManager glide;

    public BlockAppAdapter(OnAppToggleListener selectedItemInterface) {
        super();
        this.selectedItemInterface = selectedItemInterface;
        appArrayList = new ArrayList<>();
        AppNotiSaver saver = AppNotiSaver.Companion.getInstance();
        // Glide is bound to the application object rather than to a screen, so image loads are not
        // tied to any activity's lifecycle.
        glide = Glide.with(saver);
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row layout, so every holder can serve every position.
        return 0;
    }

    @Override
    public int getItemCount() {
        return appArrayList.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppItem model = appArrayList.get(position);
        TextView tvAppName = (TextView) holder.findCachedViewById(ResourceIds.tvAppName);
        tvAppName.setText(model.getName());
        // The ic_header drawable is shown in the logo view until the icon from the stored path has
        // loaded.
        glide.load(AppIconStorage.INSTANCE.getAppIconPath(model.getPackageName()))
                .placeholder(R.drawable.ic_header)
                .into((AppCompatImageView) holder.findCachedViewById(ResourceIds.ivAppLogo));
        SwitchCompat scApp = (SwitchCompat) holder.findCachedViewById(ResourceIds.scApp);
        // The checked state is set before the listener is attached, and every bind attaches a new
        // listener. A recycled row therefore reports toggles to the item at its current position,
        // not its previous one.
        scApp.setChecked(model.isBlockNotification());
        scApp.setOnClickListener(new AppToggleClickListener(this, model, holder));
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_applist_item, parent, false);
        return new AppViewHolder(view);
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {

        public HashMap<Integer, View> viewCache;
        public final View containerView;

        public AppViewHolder(View containerView) {
            super(containerView);
            this.containerView = containerView;
        }

        // Looks up a child view once and caches it by id.
        public View findCachedViewById(int id) {
            if (viewCache == null) {
                viewCache = new HashMap<>();
            }
            // An id that findViewById cannot find is cached as null, so the lookup is tried again
            // on the next call. A null containerView returns null without caching anything.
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

    /**
     * Stores a toggled app.
     */
    public interface OnAppToggleListener {
        void onAppToggled(AppItem model);
    }
}
