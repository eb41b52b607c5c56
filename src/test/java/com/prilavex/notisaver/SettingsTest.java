/*
 * Robolectric tests drive the settings sheet of MainActivity and each screen it opens, checking
 * both what is drawn and what ends up in the database, the preferences and the file system. A test
 * starts the app with start(), opens the sheet from the menu with openSettings, and taps through
 * click, which idles the main looper before and after each tap. Helpers build AppItem rows,
 * register an installed launcher app with the shadow package manager, and run a pull-to-refresh
 * until its background sync ends, so the lists can be checked against the installed apps.
 */
package com.prilavex.notisaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.dao.AppDao;
import app.model.AppItem;
import app.prefs.PrefsManager;
import app.ui.dialog.BatteryOptimizationDialog;
import app.ui.groups.BlockAppNotiListFragment;
import app.ui.groups.GroupsFragment;
import app.ui.groups.SavedAppsFragment;

import com.prilavex.notisaver.activity.BatteryOptimizActivity;
import com.prilavex.notisaver.activity.MainActivity;
import com.prilavex.notisaver.database.NotisaverDatabase;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class SettingsTest extends AppTest {
    static MainActivity start() {
        // The cast throws a ClassCastException if StartApp.launch returns any activity other than
        // MainActivity.
        StartApp.grant(true);
        return (MainActivity) StartApp.launch();
    }

    /** Lets more than the one second pass that every screen waits between two accepted taps. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static void click(View view) {
        // Idling first makes the previous accepted tap more than a second old; idling after lets
        // posted work such as fragment transactions and dialogs run before the test asserts
        // anything.
        idle();
        view.performClick();
        idle();
    }

    static Fragment shown(FragmentActivity activity) {
        // Settings screens are placed in R.id.container_main, so this returns the screen now shown
        // there, or null if the container holds nothing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    static View openSettings(MainActivity activity) {
        idle();
        shadowOf(activity).clickMenuItem(R.id.menusetting);
        // The idle lets the dialog fragment tagged "settingDialog" be committed; without it
        // findFragmentByTag returns null and the next call throws, and requireView throws if the
        // fragment has no view yet.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("settingDialog").requireView();
    }

    static View dialogView(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private static AppItem app(String name, boolean saved, boolean blocked) {
        AppItem app = new AppItem();
        app.setName(name);
        // Prefixing keeps the package derivable from the name: app("Loud", ...) gets "test.Loud",
        // the package the tests later query by.
        app.setPackageName("test." + name);
        app.setSaveNoti(saved);
        app.setBlockNotification(blocked);
        return app;
    }

    private static void installLauncherApp(String packageName) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The package alone is not enough to make it a launcher app; the activity and its
        // MAIN/LAUNCHER filter below are what a query for launcher activities finds.
        packageManager.installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        // The label "Fresh" is what rowSwitch later looks for in the synced list, not the package
        // name.
        activity.nonLocalizedLabel = "Fresh";
        activity.applicationInfo = info.applicationInfo;
        packageManager.addOrUpdateActivity(activity);
        ComponentName main = new ComponentName(packageName, activity.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** Pulls the list down as a user does, and waits for the sync in the background to end. */
    private static void pullToRefresh(View screen) throws Exception {
        SwipeRefreshLayout refresh = screen.findViewById(R.id.sRefresh);
        refresh.setRefreshing(true);
        refresh(refresh);
        // Waits at most 100 × 50 ms, about five seconds, idling the main looper each round so a
        // result posted from the background thread can be delivered.
        for (int i = 0; i < 100 && refresh.isRefreshing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(refresh.isRefreshing());
    }

    /** The switch of the list's row that shows the name. */
    private static CompoundButton rowSwitch(View list, String name) {
        // Only direct children of the list count, so the match is the whole row whose views hold
        // the name rather than a nested view inside it.
        View row = find(list, v -> v.getParent() == list && text(v, name) != null);
        // On failure the message includes StartApp.screen for the activity, to show what was on
        // screen.
        assertNotNull(name + " in " + StartApp.screen((Activity) list.getContext()), row);
        return row.findViewById(R.id.scApp);
    }

    @Test
    public void settingsShowTheCountsOfSavedAndBlockedAppsAndTheSwitchStoresWhetherSavingIsOn() {
        MainActivity home = start();
        AppDao apps = NotisaverDatabase.getInstance().getAppsDao();
        // Counted before the inserts: with active = 3 the texts must read "4 of 5" saved and "1 of
        // 5" blocked, so every row counted here must be saving and none blocking.
        int active = apps.countActive();
        apps.insert(app("Quiet", false, true));
        apps.insert(app("Loud", true, false));

        View settings = openSettings(home);

        assertEquals("Notifications of " + (active + 1) + " of " + (active + 2) + " apps are saved",
                ((TextView) settings.findViewById(R.id.tvSaveTotalApps)).getText().toString());
        assertEquals("Notifications of 1 of " + (active + 2) + " apps are blocked",
                ((TextView) settings.findViewById(R.id.tvBlockTotalApps)).getText().toString());
        CompoundButton enabled = settings.findViewById(R.id.scActive);
        assertTrue(enabled.isChecked());
        click(enabled);
        // The default given is the opposite of the expected value, so the assertion passes only if
        // the switch really wrote the key.
        assertFalse(PrefsManager.Companion.getInstance().getBoolean("isenable", true));
        click(enabled);
        assertTrue(PrefsManager.Companion.getInstance().getBoolean("isenable", false));
        // No ad answers, so the ad card shows nothing.
        assertEquals(0, ((ViewGroup) settings.findViewById(R.id.card_ad1)).getChildCount());
    }

    @Test
    public void aPickedThemeIsStoredAndTheAppRestartsDrawnInIt() {
        MainActivity home = start();
        click(openSettings(home).findViewById(R.id.rlTheme));

        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("settingDialog"));
        RecyclerView colors = dialogView(ShadowDialog.getLatestDialog()).findViewById(R.id.rvColors);
        assertEquals(25, colors.getAdapter().getItemCount());
        // findViewByPosition returns null unless position 5 has been laid out; the pick is then
        // checked against stored theme 5.
        click(colors.getLayoutManager().findViewByPosition(5).findViewById(R.id.frColorMain));

        assertEquals(5, PrefsManager.Companion.getInstance().getActiveTheme());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Masking keeps only the two flags, so any other flags on the restart intent do not affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Building from the captured intent draws the activity as the restart would; index 5 of
        // colorsArray must be its resolved colorPrimary.
        Activity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TypedValue primary = new TypedValue();
        restarted.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(home.getResources().getIntArray(R.array.colorsArray)[5], primary.data);
    }

    @Test
    public void savedAppsListSwitchesEachAppAndAllAppsAndAPullSyncsTheInstalledApps() throws Exception {
        MainActivity home = start();
        AppDao apps = NotisaverDatabase.getInstance().getAppsDao();
        apps.insert(app("Loud", true, false));
        click(openSettings(home).findViewById(R.id.llSaveNotification));

        assertTrue(shown(home) instanceof SavedAppsFragment);
        View screen = shown(home).requireView();
        View list = screen.findViewById(R.id.rvApps);
        CompoundButton all = screen.findViewById(R.id.scAllapps);
        // Loud is the only inserted app and it saves, so the all-apps switch starts checked.
        assertTrue(all.isChecked());
        click(rowSwitch(list, "Loud"));
        assertEquals(0, apps.countSaveNotiByPackage("test.Loud"));
        // Turning one app off clears the all-apps switch, and the two taps after it set saving on
        // every active app and then off on all of them.
        assertFalse(all.isChecked());
        click(all);
        assertEquals(apps.countActive(), apps.getSavedAppsCount());
        click(all);
        assertEquals(0, apps.getSavedAppsCount());
        assertFalse(rowSwitch(list, "Loud").isChecked());

        installLauncherApp("test.fresh");
        pullToRefresh(screen);
        // An app found by the sync is listed with saving already on.
        assertTrue(rowSwitch(list, "Fresh").isChecked());
    }

    @Test
    public void blockedAppsListSwitchesEachAppAndAllAppsAndAPullSyncsTheInstalledApps() throws Exception {
        MainActivity home = start();
        AppDao apps = NotisaverDatabase.getInstance().getAppsDao();
        apps.insert(app("Loud", true, false));
        click(openSettings(home).findViewById(R.id.llBlockNotification));

        assertTrue(shown(home) instanceof BlockAppNotiListFragment);
        View screen = shown(home).requireView();
        View list = screen.findViewById(R.id.rvApps);
        CompoundButton all = screen.findViewById(R.id.scAllapps);
        // Loud starts unblocked, so this tap blocks it; the next two taps block every active app
        // and then none.
        click(rowSwitch(list, "Loud"));
        assertEquals(1, apps.countBlockedByPackage("test.Loud"));
        click(all);
        assertEquals(apps.countActive(), apps.getBlockedAppsCount());
        assertTrue(all.isChecked());
        click(all);
        assertEquals(0, apps.getBlockedAppsCount());

        installLauncherApp("test.fresh");
        pullToRefresh(screen);
        // In this list a newly synced app starts unblocked.
        assertFalse(rowSwitch(list, "Fresh").isChecked());
    }

    @Test
    public void groupsListShowsTheGroups() {
        MainActivity home = start();
        click(openSettings(home).findViewById(R.id.rlGroup));

        assertTrue(shown(home) instanceof GroupsFragment);
        RecyclerView list = shown(home).requireView().findViewById(R.id.rvGroups);
        String[] groups = {"All", "Chat", "Social Media", "Shopping", "Food"};
        assertEquals(groups.length, list.getAdapter().getItemCount());
        for (int i = 0; i < groups.length; i++) {
            // RecyclerView creates views only for visible positions, so each group is scrolled to
            // and laid out before its text is searched.
            list.scrollToPosition(i);
            idle();
            assertNotNull(groups[i], text(list, groups[i]));
        }
    }

    @Test
    public void theSettingsSheetIsShownAgainAfterARotationAndStillOpensItsScreens() {
        // A controller is needed so the activity can be recreated; the launch intent from start()
        // is reused to build it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start().getIntent()).setup();
        openSettings(controller.get());
        // recreate destroys and rebuilds the activity as a rotation does, so the sheet must come
        // back from the fragment manager under the same tag.
        MainActivity rotated = controller.recreate().get();
        idle();
        click(rotated.getSupportFragmentManager().findFragmentByTag("settingDialog").requireView().findViewById(R.id.rlGroup));
        assertTrue(shown(rotated) instanceof GroupsFragment);
    }

    @Test
    public void clearingAllNotificationsAsksFirstThenDeletesTheRowsAndTheirFilesAndEmptiesTheHomeTab() throws Exception {
        ScreensTest.note(ScreensTest.CHAT, "Ann", "hi", 1000);
        MainActivity home = (MainActivity) ScreensTest.start();
        // The home page must show the chat notification first, so its absence later proves the
        // clear emptied the tab.
        assertTrue(ScreensTest.texts(ScreensTest.page(home)).contains("Chat app"));
        // Empty files are placed in the "large" and "notification" directories; the last checks
        // require the directories themselves to be removed, not only these files.
        File large = new File(home.getExternalFilesDir("large"), "picture.png");
        assertTrue(large.createNewFile());
        File icon = new File(home.getExternalFilesDir("notification"), "icon.png");
        assertTrue(icon.createNewFile());

        click(openSettings(home).findViewById(R.id.llClearNotification));

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(text(dialogView(confirm), "Delete all saved notifications?"));
        assertEquals("Cancel", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Only the positive button deletes; the negative one is checked to read "Cancel".
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(NotisaverDatabase.getInstance().getReceiveNotificationDao().getNotificationsByPackage(ScreensTest.CHAT).isEmpty());
        assertFalse(ScreensTest.texts(ScreensTest.page(home)).contains("Chat app"));
        assertFalse(large.getParentFile().exists());
        assertFalse(icon.getParentFile().exists());
    }

    @Test
    public void batteryPromptLeadsToTheSystemSettingAndTheInstructionsAndIsNotShownOnceExempt() {
        MainActivity home = start();
        BatteryOptimizationDialog prompt = null;
        // The last BatteryOptimizationDialog shown is kept; if none was shown, prompt stays null
        // and the click below throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BatteryOptimizationDialog) {
                prompt = (BatteryOptimizationDialog) dialog;
            }
        }
        click(prompt.findViewById(R.id.btnOk));

        assertFalse(prompt.isShowing());
        // The most recent start comes first: the instructions open over the system's setting.
        Intent instructions = shadowOf(home).getNextStartedActivity();
        assertEquals(BatteryOptimizActivity.class.getName(), instructions.getComponent().getClassName());
        // The system's own battery setting was started first, so it is the second intent taken.
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());
        Activity screen = Robolectric.buildActivity(BatteryOptimizActivity.class, instructions).setup().get();
        click(screen.findViewById(R.id.btnOk));
        // The OK button on the instruction screen only closes that screen.
        assertTrue(screen.isFinishing());

        PowerManager power = (PowerManager) home.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(home.getPackageName(), true);
        // Clearing the recorded dialogs limits the check below to dialogs shown by the new launch,
        // made after the app was marked exempt.
        ShadowDialog.reset();
        StartApp.launch();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof BatteryOptimizationDialog);
        }
    }
}
