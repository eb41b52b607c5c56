/*
 * Bottom sheet showing the app's side menu as a vertical list, built by MenuAdapter from the host
 * activity and forwarding selections to the listener given at construction. The list is set up in
 * setupViews, which the base class calls once the view has been inflated. Views are fetched
 * through a per-instance cache that is cleared when the view is destroyed.
 */
package app.dialog;

import app.notification.history.MenuAdapter;
import app.resources.ResourceIds;
import app.listener.MenuItemSelectListener;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavex.notisaver.R;

import java.util.HashMap;

public final class SideMenuDialog extends BaseBottomSheet {
    public final MenuItemSelectListener menuItemSelectListener;

    public HashMap<Integer, View> viewCache;
    /**
     * Returns null before the view exists or after it is destroyed; otherwise it looks up each
     * id's view on first use and stores it.
     */
    public View findCachedViewById(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(resId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(resId);
            this.viewCache.put(resId, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_side_menu;
    }


    public SideMenuDialog(MenuItemSelectListener selectedMenuItemInterface) {
        super();
        Intrinsics.checkParameterIsNotNull(selectedMenuItemInterface, "selectedMenuItemInterface");

        menuItemSelectListener = selectedMenuItemInterface;
    }

    @Override
    public void setupViews() {
        RecyclerView rvMenu = (RecyclerView) this.findCachedViewById(ResourceIds.rvMenu);
        Intrinsics.checkExpressionValueIsNotNull(rvMenu, "rvMenu");
        // Vertical and not reversed, so menu items appear top to bottom in adapter order.
        rvMenu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        FragmentActivity activity = this.getActivity();
        // A sheet not attached to an activity throws NullPointerException here, so setupViews must
        // run only while the fragment is attached.
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
            rvMenu.setAdapter(new MenuAdapter(activity, menuItemSelectListener));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

}
