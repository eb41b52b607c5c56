/*
 * Shared base for bottom-sheet dialogs: subclasses supply a layout id and a setupViews hook, which
 * run in that order as the fragment creates its view. It also provides a one-second click debounce
 * and a cache-clearing hook that runs when the view is destroyed.
 */
package app.dialog;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseBottomSheet extends BottomSheetDialogFragment {

    /**
     * Elapsed-realtime millis of the last accepted click; starting at 0 lets the first click pass.
     * For example, a click at 5000 ms passes, and another at 5400 ms is rejected because 400 <
     * 1000.
     */
    public long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        setupViews();
    }

    public void clearViewCache() {
    }

    public abstract int getLayoutId();

    public abstract void setupViews();

    // True (and the click time is recorded) only when at least one second passed since the last accepted click
    public final boolean isDebounced() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
