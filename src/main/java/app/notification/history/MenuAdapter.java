/*
 * Builds the menu rows from the array_menus string resource. Each row is a button showing the
 * entry's text. Its icon comes first from a case-insensitive match against four known strings. If
 * none match, it comes from the row's distance from the end of the list, and the fourth row from
 * the end also shows the ad label. A tap sends the row's text through MenuItemClickListener to the
 * MenuItemSelectListener. The list is settled in the constructor, and the appPurchase preference
 * can remove the entry at index 3.
 */
package app.notification.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsManager;
import app.listener.MenuItemSelectListener;

import com.google.android.material.button.MaterialButton;
import com.prilavex.notisaver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.android.extensions.LayoutContainer;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    public final Context context;
    public final MenuItemSelectListener menuListener;
    /**
     * Filled only in the constructor. Row i shows menuItems.get(i), and the end-relative icon
     * rules depend on this list's final size.
     */
    public final ArrayList<String> menuItems;

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    public MenuAdapter(Context context, MenuItemSelectListener menuItemSelectListener) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(menuItemSelectListener, "selectedMenuItemInterface");
        this.context = context;
        this.menuListener = menuItemSelectListener;
        String[] stringArray = this.context.getResources().getStringArray(R.array.array_menus);
        Intrinsics.checkExpressionValueIsNotNull(stringArray, "context.resources.getStr…rray(R.array.array_menus)");
        this.menuItems = new ArrayList();
        // The array is copied into an ArrayList because the fixed-size list from Arrays.asList
        // would throw on the remove below.
        this.menuItems.addAll(Arrays.asList(Arrays.copyOf(stringArray, stringArray.length)));
        // Users who purchased the app do not get the fourth entry
        if (this.menuItems.size() >= 4 && PrefsManager.Companion.getInstance().get("appPurchase", Boolean.valueOf(false)).booleanValue()) {
            this.menuItems.remove(3);
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_menu_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(pare…menu_item, parent, false)");
        return new MenuViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder menuViewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(menuViewHolder, "holder");
        String menuItem = (String) this.menuItems.get(i);
        MaterialButton materialButton = (MaterialButton) menuViewHolder.findChildView(app.resources.ResourceIds.btnOption);
        // If the row layout has no btnOption button, control falls through to the
        // NullPointerException at the end of this method.
        if (materialButton != null) {
            materialButton.setText(menuItem);
            // A recycled holder may still show the ad label and icon of the row it showed before.
            materialButton.setIcon(null);
            View adLabel = menuViewHolder.findChildView(app.resources.ResourceIds.tvAd);
            if (adLabel != null) {
                adLabel.setVisibility(View.GONE);
            }
            // Text matches take priority over position. For example, with 8 entries, index 4 would
            // normally get the ad label, but if its text equals menu_status it gets the status
            // icon and the label stays hidden.
            if (StringsKt.equals(menuItem, this.context.getString(R.string.menu_notworking), true)) {
                MaterialButton iconButton = (MaterialButton) menuViewHolder.findChildView(app.resources.ResourceIds.btnOption);
                Intrinsics.checkExpressionValueIsNotNull(iconButton, "holder.btnOption");
                iconButton.setIcon(this.context.getDrawable(R.drawable.ic_notworking));
            } else if (StringsKt.equals(menuItem, this.context.getString(R.string.menu_status), true)) {
                MaterialButton iconButton = (MaterialButton) menuViewHolder.findChildView(app.resources.ResourceIds.btnOption);
                Intrinsics.checkExpressionValueIsNotNull(iconButton, "holder.btnOption");
                iconButton.setIcon(this.context.getDrawable(R.drawable.ic_status));
            } else if (StringsKt.equals(menuItem, this.context.getString(R.string.menu_repeattext), true)) {
                MaterialButton iconButton = (MaterialButton) menuViewHolder.findChildView(app.resources.ResourceIds.btnOption);
                Intrinsics.checkExpressionValueIsNotNull(iconButton, "holder.btnOption");
                iconButton.setIcon(this.context.getDrawable(R.drawable.ic_repeat));
            } else if (StringsKt.equals(menuItem, this.context.getString(R.string.menu_upgradetopro), true)) {
                MaterialButton iconButton = (MaterialButton) menuViewHolder.findChildView(app.resources.ResourceIds.btnOption);
                Intrinsics.checkExpressionValueIsNotNull(iconButton, "holder.btnOption");
                iconButton.setIcon(this.context.getDrawable(R.drawable.ic_premium));
            } else if (this.menuItems.size() - 4 == i) {
                AppCompatTextView appCompatTextView = (AppCompatTextView) menuViewHolder.findChildView(app.resources.ResourceIds.tvAd);
                if (appCompatTextView != null) {
                    appCompatTextView.setVisibility(View.VISIBLE);
                    MaterialButton iconButton = (MaterialButton) menuViewHolder.findChildView(app.resources.ResourceIds.btnOption);
                    Intrinsics.checkExpressionValueIsNotNull(iconButton, "holder.btnOption");
                    iconButton.setIcon(this.context.getDrawable(R.drawable.ic_more_app));
                } else {
                    // Reached only when the ad-label view is missing from the row layout, and it
                    // throws NullPointerException.
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else if (this.menuItems.size() - 3 == i) {
                MaterialButton iconButton = (MaterialButton) menuViewHolder.findChildView(app.resources.ResourceIds.btnOption);
                Intrinsics.checkExpressionValueIsNotNull(iconButton, "holder.btnOption");
                iconButton.setIcon(this.context.getDrawable(R.drawable.ic_feedback));
            } else if (this.menuItems.size() - 2 == i) {
                MaterialButton iconButton = (MaterialButton) menuViewHolder.findChildView(app.resources.ResourceIds.btnOption);
                Intrinsics.checkExpressionValueIsNotNull(iconButton, "holder.btnOption");
                iconButton.setIcon(this.context.getDrawable(R.drawable.ic_contact_us));
            } else if (this.menuItems.size() - 1 == i) {
                MaterialButton iconButton = (MaterialButton) menuViewHolder.findChildView(app.resources.ResourceIds.btnOption);
                Intrinsics.checkExpressionValueIsNotNull(iconButton, "holder.btnOption");
                iconButton.setIcon(this.context.getDrawable(R.drawable.ic_share));
            }
            MaterialButton clickButton = (MaterialButton) menuViewHolder.findChildView(app.resources.ResourceIds.btnOption);
            if (clickButton != null) {
                // A new listener on every bind captures this row's current text, so a recycled
                // holder reports the entry it now shows.
                clickButton.setOnClickListener(new MenuItemClickListener(this, menuItem));
                return;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public int getItemCount() {
        // Matches the list after the optional removal in the constructor.
        return this.menuItems.size();
    }

    public final class MenuViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
        public HashMap<Integer, View> viewCache;
        public final View containerView;

        public MenuViewHolder(View containerView) {
            super(containerView);
            Intrinsics.checkParameterIsNotNull(containerView, "containerView");
            this.containerView = containerView;
        }

        /**
         * Creates the map on first use and searches the row only on a cache miss. An id with no
         * matching view is stored as null and searched again on every call.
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
