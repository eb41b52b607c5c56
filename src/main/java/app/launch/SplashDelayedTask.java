/*
 * Chooses where the app goes after the splash screen. It reads the secure setting that lists
 * enabled notification listeners and checks whether that text contains the fully qualified name of
 * NotificationService. If it does, MainActivity starts; if not, PermissionActivity starts. Either
 * way the splash activity plays the same slide transition and then finishes, so back navigation
 * does not return to it.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.prilavex.notisaver.R;
import com.prilavex.notisaver.activity.MainActivity;
import com.prilavex.notisaver.activity.PermissionActivity;
import com.prilavex.notisaver.activity.SplashActivity;
import com.prilavex.notisaver.notification.NotificationService;

public final class SplashDelayedTask implements Runnable {

    public final SplashActivity splashActivity;

    public SplashDelayedTask(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public final void run() {
        String enabledListeners = Settings.Secure.getString(this.splashActivity.getContentResolver(), "enabled_notification_listeners");
        boolean enabled = false;
        // A null setting leaves enabled false, which routes the user to PermissionActivity.
        if (enabledListeners != null) {
            String className = NotificationService.class.getName();
            // This is a plain substring search over the whole setting, so any entry whose text
            // contains this class name counts as enabled.
            enabled = enabledListeners.contains(className);
        }

        Activity activity;
        Intent intent;
        if (enabled) {
            activity = this.splashActivity;
            intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            this.splashActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            this.splashActivity.finish();
        } else {
            activity = this.splashActivity;
            intent = new Intent(activity, PermissionActivity.class);
            activity.startActivity(intent);
            this.splashActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            this.splashActivity.finish();
        }
    }
}
