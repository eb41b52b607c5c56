/*
 * Stand-in for EasyPermissions' PermissionHelper under its short name: hands on to the real helper
 * for an activity. a_5 is its host.
 */
package g.a.a.j;

import android.app.Activity;
import android.content.Context;

import pub.devrel.easypermissions.helper.PermissionHelper;

public final class e_2 {
    private final PermissionHelper<? extends Activity> helper;
    public final Object a_5;

    private e_2(PermissionHelper<? extends Activity> helper) {
        this.helper = helper;
        this.a_5 = helper.getHost();
    }

    /** newInstance */
    public static e_2 a(Activity host) {
        return new e_2(PermissionHelper.newInstance(host));
    }

    /** getContext */
    public Context a() {
        return helper.getContext();
    }

    /** requestPermissions: shows the rationale first where the system asks for one. */
    public void a(String rationale, String positiveButton, String negativeButton, int theme, int requestCode,
            String... permissions) {
        helper.requestPermissions(rationale, positiveButton, negativeButton, theme, requestCode, permissions);
    }
}
