/*
 * Stand-in for Material's BottomSheetDialog under its short name: the real dialog.
 */
package a.e.a.b.r;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class b_2 extends BottomSheetDialog {
    public b_2(Context context, int theme) {
        super(context, theme);
    }
}
