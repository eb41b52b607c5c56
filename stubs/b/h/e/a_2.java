/*
 * Stand-in for androidx.core's ContextCompat under its short name: hands on to the real class.
 */
package b.h.e;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a_2 {
    protected a_2() {
    }

    /** getColor */
    public static int a(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
