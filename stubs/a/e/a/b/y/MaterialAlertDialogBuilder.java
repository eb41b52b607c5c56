/*
 * Stand-in for Material's MaterialAlertDialogBuilder with short member names: the real builder,
 * each short call handing on to the real one.
 */
package a.e.a.b.y;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class MaterialAlertDialogBuilder extends com.google.android.material.dialog.MaterialAlertDialogBuilder {
    public MaterialAlertDialogBuilder(Context context, int overrideThemeResId) {
        super(context, overrideThemeResId);
    }

    /** setTitle */
    public MaterialAlertDialogBuilder b_6(CharSequence title) {
        setTitle(title);
        return this;
    }

    /** setMessage */
    public MaterialAlertDialogBuilder a_6(CharSequence message) {
        setMessage(message);
        return this;
    }

    /** setNegativeButton */
    public MaterialAlertDialogBuilder a_7(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }

    /** setPositiveButton */
    public MaterialAlertDialogBuilder b_5(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    /** show */
    public AlertDialog b() {
        return show();
    }
}
