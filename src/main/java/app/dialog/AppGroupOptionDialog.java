/*
 * Bottom sheet offering three bulk actions for an app group (mark all as read, delete all and
 * export) and reporting the choice to the listener as an integer code. BaseBottomSheet inflates
 * the layout and then calls setupViews, which wires each button to this class's onClick. onClick
 * maps the tapped id to a code and closes the sheet. Views are looked up through a per-instance
 * cache that is emptied when the view is destroyed.
 */
package app.dialog;

import android.view.View;
import android.widget.Button;

import com.google.android.material.button.MaterialButton;
import com.prilavex.notisaver.R;

import app.resources.ResourceIds;
import app.listener.ActionListener;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AppGroupOptionDialog extends BaseBottomSheet implements View.OnClickListener {

    /**
     * Maps resource ids to views found in the current view hierarchy; it is created lazily and
     * emptied in clearViewCache.
     */
    public HashMap<Integer, View> viewCache;
    public final ActionListener onOptionSelectInterface;
    /**
     * When false, the mark-all-as-read button is hidden in setupViews.
     */
    public final boolean markAllAsReadEnabled;

    public AppGroupOptionDialog(ActionListener onOptionSelectInterface, boolean markAllAsReadEnabled) {
        super();
        Intrinsics.checkParameterIsNotNull(onOptionSelectInterface, "onOptionSelectInterface");
        this.onOptionSelectInterface = onOptionSelectInterface;
        this.markAllAsReadEnabled = markAllAsReadEnabled;
    }

    /**
     * Returns null while the fragment has no view. A null lookup result is stored, but a stored
     * null reads back as a miss, so that id is searched again next time.
     */
    public View findCachedViewById(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(resId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(resId);
            viewCache.put(resId, view);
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
        return R.layout.dialog_app_group_option;
    }

    @Override
    public void setupViews() {
        // The button is hidden but still gets a click listener below.
        if (!markAllAsReadEnabled) {
            Button btnMarkAllAsRead = (MaterialButton) findCachedViewById(ResourceIds.btnMarkAllAsRead);
            Intrinsics.checkExpressionValueIsNotNull(btnMarkAllAsRead, "btnMarkAllAsRead");
            btnMarkAllAsRead.setVisibility(View.GONE);
        }
        ((MaterialButton) findCachedViewById(ResourceIds.btnMarkAllAsRead)).setOnClickListener(this);
        ((MaterialButton) findCachedViewById(ResourceIds.btnDeleteAll)).setOnClickListener(this);
        ((MaterialButton) findCachedViewById(ResourceIds.btnExport)).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onClick(View v) {
        // Only a click at least one second after the last accepted one is reported; the sheet is
        // dismissed either way.
        if (isDebounced()) {
            if (v == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            int id = v.getId();
            // Codes passed on are 0 for mark all as read, 1 for delete all and 2 for export; any
            // other id reports nothing.
            if (id == R.id.btnMarkAllAsRead) {
                onOptionSelectInterface.onActionSelected(0);
            } else if (id == R.id.btnDeleteAll) {
                onOptionSelectInterface.onActionSelected(1);
            } else if (id == R.id.btnExport) {
                onOptionSelectInterface.onActionSelected(2);
            }
        }
        dismiss();
    }
}
