/*
 * Checks the app's start from launcher to first screen. A first start with all access seeds the
 * default groups and shows them as tabs. Missing notification access stops the start at the
 * permission screen. A storage permission denied for good leads through the app-settings dialog to
 * this app's details page. StartApp provides the granting, launching and screen reading.
 */
package com.prilavex.notisaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import app.resources.ResourceIds;

import com.google.android.material.tabs.TabLayout;
import com.prilavex.notisaver.activity.MainActivity;
import com.prilavex.notisaver.activity.PermissionActivity;
import com.prilavex.notisaver.activity.SplashActivity;
import com.prilavex.notisaver.database.NotisaverDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

public class StartTest extends AppTest {
    /**
     * Reads the tab titles in order from the group TabLayout. A tab without text reads as "null".
     */
    private static List<String> tabs(Activity activity) {
        TabLayout tabLayout = activity.findViewById(ResourceIds.groupTabs);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return tabs;
    }

    @Test
    public void firstStartSeedsTheDefaultGroupsAndShowsThemAsTabsAndASecondStartSeedsNothing() {
        StartApp.grant(true);
        Activity home = StartApp.launch();

        assertTrue(home instanceof MainActivity);
        assertTrue(StartApp.screen(home).startsWith("MainActivity / HomeFragment"));
        List<String> groups = Arrays.asList("All", "Chat", "Social Media", "Shopping", "Food");
        assertEquals(groups, tabs(home));

        // A second launch shows the same five tabs, and the group table still holds five rows, so
        // the default groups were seeded only once.
        assertEquals(groups, tabs(StartApp.launch()));
        assertEquals(5, NotisaverDatabase.getInstance().getGroupDao().getAll().size());
    }

    @Test
    public void withoutNotificationAccessTheStartStopsAtThePermissionScreen() {
        StartApp.grant(false);
        // grant(false) gives storage only, so the chain of started activities ends at
        // PermissionActivity.
        assertTrue(StartApp.launch() instanceof PermissionActivity);
    }

    @Test
    public void storageDeniedForGoodLeadsThroughTheAppSettingsDialogToThisAppsDetails() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Building the splash with setup is enough to make it request the storage permission.
        assertEquals(storage, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Denied with "don't ask again": no rationale is to be shown any more
        splash.onRequestPermissionsResult(1000, new String[] {storage}, new int[] {PackageManager.PERMISSION_DENIED});

        // After the denial, the splash starts EasyPermissions' holder activity for a result.
        // resolveActivity returning non-null shows that the manifest declares the holder.
        Intent settingsDialog = shadowOf(splash).getNextStartedActivityForResult().intent;
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        assertNotNull(packageManager.resolveActivity(settingsDialog, 0));
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settingsDialog.getComponent().getClassName());
        // The holder shows the app-settings dialog. Clicking its positive button and running the
        // looper starts the details settings for this package.
        Activity holder = Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settingsDialog).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(holder).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.prilavex.notisaver", details.getDataString());
    }
}
