/*
 * Stand-in for EasyPermissions' AppSettingsDialog under its short name (b_3 is its Builder): hands
 * on to the real dialog, which sends the user to the app's system settings.
 */
package g.a.a;

import android.app.Activity;

import pub.devrel.easypermissions.AppSettingsDialog;

public final class b_2 {
    private final AppSettingsDialog dialog;

    private b_2(AppSettingsDialog dialog) {
        this.dialog = dialog;
    }

    /** show */
    public void d() {
        dialog.show();
    }

    public static final class b_3 {
        private final AppSettingsDialog.Builder builder;

        public b_3(Activity activity) {
            builder = new AppSettingsDialog.Builder(activity);
        }

        /** build */
        public b_2 a() {
            return new b_2(builder.build());
        }
    }
}
