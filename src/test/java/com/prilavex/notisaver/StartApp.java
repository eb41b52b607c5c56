/*
 * Launches the app under Robolectric the way the system would and reports the screen it reaches.
 * It serves both as a standalone run and as shared setup for other tests. grant is called before
 * launch, so the activities find the access already in place. launch follows the chain of started
 * activities, and screen renders the last one as its class, the fragment in the main container and
 * its visible texts.
 */
package com.prilavex.notisaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prilavex.notisaver.notification.NotificationService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as the host, and prints the screen it reaches:
 * `mvn -B test -Dtest=StartApp` (README). Robolectric has created the Application from the
 * manifest; the host then grants what a user grants in the system's settings, launches the
 * launcher activity, runs the main looper past the splash's delay and follows each activity that
 * is started.
 */
public class StartApp extends AppTest {
    /** Grants the storage permission and, when asked, notification access. */
    public static void grant(boolean notificationAccess) {
        Application app = RuntimeEnvironment.getApplication();
        // Only the storage permission is granted as a runtime permission. Notification access is
        // given through the secure setting below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (notificationAccess) {
            // Enabled notification listeners are recorded in this setting as flattened component
            // names. Writing the service's name is what turning access on in the system settings
            // amounts to.
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    new ComponentName(app, NotificationService.class).flattenToString());
        }
    }

    /** Launches the launcher activity and follows the activities it starts; returns the last. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when no launcher activity is declared. In that case the loop never runs and
        // launch returns null.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type;
            try {
                // The target class is loaded by name, so Robolectric can build each started
                // activity whatever its type.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Three seconds of main-looper time let delayed work, such as the splash's timer, run
            // before the test checks what was started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Each pass consumes the next started intent. The loop stops at the first activity
            // that started none, and that activity is returned.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** The activity, the fragment shown and the texts on screen. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            // Only the fragment in container_main is reported, or "-" when it holds none. A
            // typical result begins "MainActivity / HomeFragment".
            Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container_main);
            out.append(" / ").append(shown == null ? "-" : shown.getClass().getSimpleName());
        }
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return out.append('\n').append(String.join("\n", texts)).toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts inside
        // hidden or gone containers never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The list follows depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() {
        grant(true);
        System.out.println(screen(launch()));
    }
}
