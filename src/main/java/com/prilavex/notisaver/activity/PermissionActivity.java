/*
 * Gate screen that checks whether NotificationService appears in the system's enabled notification
 * listeners. When it does, the screen posts PermissionGrantedEvent on the default EventBus, opens
 * MainActivity with a slide animation and finishes. The check runs in every onResume, so coming
 * back from the system settings after granting access moves on without a tap. The Allow button
 * runs the same check and otherwise opens the system's notification-listener settings. The theme
 * and the fullscreen flag are applied before super.onCreate.
 */
package com.prilavex.notisaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.event.PermissionGrantedEvent;
import app.prefs.PrefsManager;
import app.resources.ResourceIds;
import app.util.ThemeStyles;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.prilavex.notisaver.R;
import com.prilavex.notisaver.notification.NotificationService;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public final class PermissionActivity extends AppCompatActivity implements View.OnClickListener {
    public HashMap viewCache;

    /**
     * The same lazy id-to-view cache as the battery screen: a non-null view is looked up once, and
     * a null result is looked up again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The theme is set before super.onCreate and setContentView so that the inflated layout is
        // styled with the user's chosen theme.
        setTheme(ThemeStyles.INSTANCE.getThemeStyle(PrefsManager.Companion.getInstance().getActiveTheme()));
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission);
        Button button = (MaterialButton) findCachedViewById(ResourceIds.btnAllow);
        // findCachedViewById returns null when the layout has no view with this id, and that case
        // becomes a NullPointerException here.
        if (button == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        button.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The setting holds the enabled listener components as one string, and a substring match
        // on the service's class name counts as access granted. A null setting counts as not
        // granted.
        String string = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (string != null) {
            String name = NotificationService.class.getName();
            Intrinsics.checkNotNullExpressionValue(name, "NotificationService::class.java.name");
            if (string.contains(name)) {
                openMainActivity();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A null view throws at once, before any check is made.
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }
        String string = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (string != null) {
            String name = NotificationService.class.getName();
            Intrinsics.checkNotNullExpressionValue(name, "NotificationService::class.java.name");
            if (string.contains(name)) {
                openMainActivity();
                return;
            }
        }
        // Reached when the setting is null or does not contain the service's name.
        openNotificationSettings();
    }

    /**
     * Checks again so that the settings screen is never opened once access has been granted.
     */
    public final void openNotificationSettings() {
        String string = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (string != null) {
            String name = NotificationService.class.getName();
            Intrinsics.checkNotNullExpressionValue(name, "NotificationService::class.java.name");
            if (string.contains(name)) {
                return;
            }
        }
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    public final void openMainActivity() {
        // The event is posted before MainActivity starts and this screen finishes.
        EventBus.getDefault().post(new PermissionGrantedEvent());
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        // Finishing takes this screen off the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
