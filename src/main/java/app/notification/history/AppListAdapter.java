/*
 * Shows one row per AppItem with its name, a circle-cropped icon that Glide loads from the path
 * AppIconStorage gives for the package, and a switch that mirrors isSaveNoti. A tap on the switch
 * goes through AppSwitchClickListener, which copies the switch state into the bound item and
 * passes that item to AppToggleListener.saveApp. The public apps list is the only data source for
 * both getItemCount and onBindViewHolder, so callers that change it must notify the adapter. Each
 * view holder caches its child-view lookups by id.
 */
package app.notification.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppItem;
import app.util.AppIconStorage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prilavex.notisaver.AppNotiSaver;
import com.prilavex.notisaver.R;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.android.extensions.LayoutContainer;

public final class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /**
     * Starts empty. Position i in this list is row i, so its contents must not change without a
     * matching RecyclerView notify call.
     */
    public ArrayList<AppItem> apps;
    /**
     * Bound to the object from AppNotiSaver.Companion.getInstance() rather than to the parent
     * view's context.
     */
    public RequestManager glideManager;
    public final AppToggleListener listener;

    /**
     * Saves a toggled app.
     */
    public interface AppToggleListener {
        /**
         * Called after the item's saveNoti flag already holds the new switch state.
         */
        void saveApp(AppItem model);
    }

    @Override
    public int getItemViewType(int i) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    public AppListAdapter(AppToggleListener appToggleListener) {
        Intrinsics.checkParameterIsNotNull(appToggleListener, "selectedItemInterface");
        this.listener = appToggleListener;
        this.apps = new ArrayList<>();
        // If no instance exists yet, the constructor throws NullPointerException, so the adapter
        // can only be built once that instance is set.
        AppNotiSaver appNotiSaver = AppNotiSaver.Companion.getInstance();
        if (appNotiSaver != null) {
            RequestManager requestManager = Glide.with(appNotiSaver);
            Intrinsics.checkExpressionValueIsNotNull(requestManager, "Glide.with(AppNotiSaver.instance!!)");
            this.glideManager = requestManager;
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row view itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_applist_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(pare…      false\n            )");
        return new AppViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(appViewHolder, "holder");
        AppItem appItem = this.apps.get(i);
        Intrinsics.checkExpressionValueIsNotNull(appItem, "appArrayList.get(position)");
        TextView textView = (TextView) appViewHolder.findChildView(app.resources.ResourceIds.tvAppName);
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.tvAppName");
        textView.setText(appItem.getName());
        // The placeholder shows while the icon loads, and a recycled holder's image view receives
        // the new request for its current item.
        this.glideManager.load(AppIconStorage.INSTANCE.getAppIconPath(appItem.getPackageName())).placeholder(R.drawable.ic_header).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into((AppCompatImageView) appViewHolder.findChildView(app.resources.ResourceIds.ivAppLogo));
        SwitchCompat switchCompat = (SwitchCompat) appViewHolder.findChildView(app.resources.ResourceIds.scApp);
        Intrinsics.checkExpressionValueIsNotNull(switchCompat, "holder.scApp");
        // The state is set before the listener is attached, and an OnClickListener does not fire
        // on setChecked, so binding never calls saveApp.
        switchCompat.setChecked(appItem.isSaveNoti());
        // A new listener on every bind replaces the old one, so a recycled holder reports the item
        // now bound to it.
        switchCompat.setOnClickListener(new AppSwitchClickListener(this, appItem, appViewHolder));
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
        public HashMap<Integer, View> viewCache;
        public final View containerView;

        public AppViewHolder(View containerView) {
            super(containerView);
            Intrinsics.checkParameterIsNotNull(containerView, "containerView");
            this.containerView = containerView;
        }

        /**
         * Creates the map on first use, then looks each id up in containerView only when the map
         * has no view for it. An id that findViewById cannot resolve stores null, so it is
         * searched again on every call.
         */
        public View findChildView(int id) {
            if (this.viewCache == null) {
                this.viewCache = new HashMap<>();
            }
            View view = this.viewCache.get(id);
            if (view == null) {
                if (this.containerView == null) {
                    return null;
                }
                view = this.containerView.findViewById(id);
                this.viewCache.put(id, view);
            }
            return view;
        }

        @Override
        public View getContainerView() {
            return this.containerView;
        }
    }
}
