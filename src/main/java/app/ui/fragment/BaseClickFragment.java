package app.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.UiUtils;

import kotlin.jvm.internal.Intrinsics;

/*
 Base class for the fragment to prevent double clicking and loading lifecycle
 */
public abstract class BaseClickFragment extends Fragment implements View.OnClickListener{

    // receives the created view and hands it to the subclass
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null view always ends in a thrown exception, so onViewReady is never called with null.
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }
        onViewReady(view);
    }

    // cached views belong to the destroyed hierarchy, so the subclass drops them here
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public long lastClickTime = 0;

    /**
     * @return boolean true if click is allowed
     */
    public final boolean isClickAllowed(){
        // The keyboard is hidden even when the click is then rejected.
        UiUtils.Companion.getInstance().hideKeyboard(getActivity());
        // Clicks within 1000 ms of the last accepted one are rejected. For example, a click
        // accepted at 5000 means 5600 is rejected and 6000 is allowed. A rejected click does not
        // move lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    public void onClick(View v) {
    }

    public abstract void onViewReady(View view);

    public void clearViewCache() {
    }
}
