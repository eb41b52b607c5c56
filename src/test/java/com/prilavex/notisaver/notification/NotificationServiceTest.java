/*
 * Drives the app's notification listener service with notifications built as the system would
 * deliver them. It checks what ends up in the database, on disk, among the active notifications
 * and in the service's ongoing foreground notification. start installs two fake apps, grants
 * access and launches the app before the service is created, so the app list is synced before any
 * notification arrives. Helpers build notifications, read saved rows back, set an app's save and
 * block flags, and open a conversation's history in the launched activity.
 */
package com.prilavex.notisaver.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.data.dao.AppDao;
import app.model.AppItem;
import app.model.ReceiveNotificationModel;
import app.prefs.PrefsManager;
import app.ui.groups.NotificationHistoryFragment;
import app.util.AppIconStorage;

import com.prilavex.notisaver.AppTest;
import com.prilavex.notisaver.R;
import com.prilavex.notisaver.StartApp;
import com.prilavex.notisaver.activity.MainActivity;
import com.prilavex.notisaver.activity.SplashActivity;
import com.prilavex.notisaver.database.NotisaverDatabase;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

/**
 * The system binds the service once notification access is granted and hands it notifications.
 * Native graphics, so that the saved icons decode as on a device.
 */
public class NotificationServiceTest extends AppTest {
    /**
     * Package of an ordinary chat app installed for these tests.
     */
    private static final String CHAT = "com.chat.app";
    /**
     * Package whose notifications the tests below expect to be filtered and split.
     */
    private static final String WHATSAPP = "com.whatsapp";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start to the activity the launch ended on. It is used to open fragments and the
     * settings dialog.
     */
    private Activity home;

    /** Installs the apps, starts the app (which syncs them) and binds the service. */
    private NotificationService start() {
        // The apps are installed before the launch, so the sync at start adds them to the app
        // table.
        install(CHAT);
        install(WHATSAPP);
        StartApp.grant(true);
        home = StartApp.launch();
        // Creates the service and runs its onCreate, as the system's binding would once access is
        // granted.
        return Robolectric.setupService(NotificationService.class);
    }

    /**
     * Registers a package and a launcher activity for it, labelled with the package name, so that
     * queries for launchable apps find it.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        launcher.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcherIntent(), launcher);
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private NotificationCompat.Builder note(String title, String text, long when) {
        return new NotificationCompat.Builder(app, "c").setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title).setContentText(text).setWhen(when);
    }

    /**
     * Wraps the notification as posted by pkg, with id 1 and the notification's own when as the
     * post time.
     */
    private static StatusBarNotification sbn(String pkg, NotificationCompat.Builder builder) {
        Notification n = builder.build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, n.when);
    }

    private static List<ReceiveNotificationModel> saved(String pkg) {
        return NotisaverDatabase.getInstance().getReceiveNotificationDao().getNotificationsByPackage(pkg);
    }

    /** What the saved and blocked app lists' switches write. */
    private static void mark(String pkg, boolean save, boolean block) {
        // Every row with this package is updated, in case there is more than one.
        AppDao apps = NotisaverDatabase.getInstance().getAppsDao();
        for (AppItem item : apps.getAll()) {
            if (item.getPackageName().equals(pkg)) {
                item.setSaveNoti(save);
                item.setBlockNotification(block);
                apps.update(item);
            }
        }
    }

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    /** Opens a conversation's history the way its row in the app's conversation list does. */
    private View openHistory(String pkg, String title) {
        // The "Package" and "HistoryTitle" arguments select the conversation to show.
        NotificationHistoryFragment history = new NotificationHistoryFragment();
        Bundle args = new Bundle();
        args.putString("Package", pkg);
        args.putString("HistoryTitle", title);
        history.setArguments(args);
        FragmentActivity activity = (FragmentActivity) home;
        ((MainActivity) home).switchFragment(history,
                activity.getSupportFragmentManager().findFragmentById(R.id.container_main));
        // Idling lets the fragment transaction commit, so requireView has a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return history.requireView();
    }

    @Test
    public void savesAPostedNotificationWithItsIconAndAPictureUpdatesTheRepeatedRow() {
        NotificationService service = start();
        // Title, subtext, color and a large icon are all set. The saved row keeps the message
        // trimmed and the subtext as its subtitle.
        service.onNotificationPosted(sbn(CHAT, note("Ann", " Hello ", 1000L).setSubText("Work")
                .setColor(0xff00ff00).setLargeIcon(bitmap())));

        List<ReceiveNotificationModel> rows = saved(CHAT);
        assertEquals(1, rows.size());
        ReceiveNotificationModel row = rows.get(0);
        assertEquals("Ann|Work|Hello|1000|" + 0xff00ff00 + "|", row.getTitle() + "|" + row.getSubTitle() + "|"
                + row.getMessage() + "|" + row.getTime() + "|" + row.getNotificationColor() + "|" + row.getAttachmentImage());
        // The large icon is stored under the external "notification" files folder, named by the
        // row id.
        assertEquals(new File(app.getExternalFilesDir("notification"), row.getId() + ".png").getAbsolutePath(),
                AppIconStorage.INSTANCE.getNotificationImagePath(String.valueOf(row.getId()), CHAT));

        // The same title, text and time are posted again, now with a big picture. The existing row
        // is updated rather than duplicated, and its attachment image is written under "large".
        service.onNotificationPosted(sbn(CHAT, note("Ann", "Hello", 1000L)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap()))));
        rows = saved(CHAT);
        assertEquals(1, rows.size());
        assertTrue(new File(app.getExternalFilesDir("large"), rows.get(0).getAttachmentImage() + ".png").exists());
    }

    @Test
    public void whatsAppTitlesAreSplitAndItsSummariesSkipped() {
        NotificationService service = start();
        // The summary titled with the app's name is dropped. The title "Family (2 messages): Bob"
        // is split into the group name as title and the sender as subtitle.
        service.onNotificationPosted(sbn(WHATSAPP, note("WhatsApp", "2 new messages", 1L)));
        service.onNotificationPosted(sbn(WHATSAPP, note("Family (2 messages): Bob", "Hi", 2L)
                .addAction(0, "Mark as read", null)));

        List<ReceiveNotificationModel> rows = saved(WHATSAPP);
        assertEquals(1, rows.size());
        assertEquals("Family|Bob|Hi", rows.get(0).getTitle() + "|" + rows.get(0).getSubTitle() + "|" + rows.get(0).getMessage());
    }

    @Test
    public void nothingIsSavedWhileSavingIsOffNorTheAppsOwnNorOfAnAppNotMarkedSave() {
        NotificationService service = start();
        // Three posts must not be saved: one while the "isenable" preference is off, one from this
        // app itself, and one from an app whose save flag is off.
        PrefsManager.Companion.getInstance().put("isenable", false);
        service.onNotificationPosted(sbn(CHAT, note("Ann", "Hello", 1L)));
        PrefsManager.Companion.getInstance().put("isenable", true);
        service.onNotificationPosted(sbn(app.getPackageName(), note("Own", "Hello", 2L)));
        mark(CHAT, false, false);
        service.onNotificationPosted(sbn(CHAT, note("Ann", "Hello", 3L)));

        assertEquals(0, saved(CHAT).size());
        assertEquals(0, saved(app.getPackageName()).size());
    }

    @Test
    public void aBlockedAppsNotificationIsCancelledEvenWhenItIsNotSaved() {
        NotificationService service = start();
        // CHAT is marked blocked but not saved. Only its notification is cancelled, and the other
        // app's stays active.
        mark(CHAT, false, true);
        ShadowNotificationListenerService shadow = Shadow.extract(service);
        StatusBarNotification blocked = sbn(CHAT, note("Ann", "Hello", 1L));
        StatusBarNotification other = sbn(WHATSAPP, note("WhatsApp", "2 new messages", 1L));
        shadow.addActiveNotification(blocked);
        shadow.addActiveNotification(other);
        service.onNotificationPosted(blocked);
        service.onNotificationPosted(other);

        StatusBarNotification[] active = service.getActiveNotifications();
        assertEquals(1, active.length);
        assertEquals(WHATSAPP, active[0].getPackageName());
    }

    /**
     * Inflates the ongoing notification's custom view and reports the unread label and the number
     * of app entries, as "label / entries".
     */
    private String ongoing(NotificationService service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        View view = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.tvUnreadCount)).getText() + " / "
                + ((ViewGroup) view.findViewById(R.id.llNotiApps)).getChildCount();
    }

    @Test
    public void theOngoingNotificationShowsTheUnreadAndFollowsNewReadAndTheSettingsSwitch() {
        NotificationService service = start();
        // Tapping the ongoing notification opens the splash activity.
        assertEquals("0 Unread notifications / 0", ongoing(service));
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onNotificationPosted(sbn(CHAT, note("Ann", "Hello", 1L)));
        assertEquals("1 Unread notifications / 1", ongoing(service));

        // Opening Ann's history marks her notification read, and the ongoing notification drops to
        // no unread and no app entries.
        openHistory(CHAT, "Ann");
        assertEquals("0 Unread notifications / 0", ongoing(service));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menusetting));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment settings = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("settingDialog");
        SwitchCompat active = settings.requireView().findViewById(R.id.scActive);
        // Switching scActive off stops the foreground notification. Switching it back on restores
        // it with the current counts.
        active.performClick();
        assertTrue(shadowOf(service).isForegroundStopped());
        active.performClick();
        assertEquals("0 Unread notifications / 0", ongoing(service));
    }

    @Test
    public void appsAreSyncedAgainWhenAPackageIsAddedOrRemoved() {
        start();
        install("com.new.app");
        // The broadcast for an added package syncs the new app into the app table.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.new.app")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, NotisaverDatabase.getInstance().getAppsDao().countByPackageName("com.new.app"));

        // The launcher entry is removed before the package is deleted and the broadcast sent, so
        // the sync no longer finds CHAT.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(launcherIntent(), CHAT);
        shadowOf(app.getPackageManager()).deletePackage(CHAT);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CHAT)));
        shadowOf(Looper.getMainLooper()).idle();
        for (AppItem item : NotisaverDatabase.getInstance().getAppsDao().getAll()) {
            // Only CHAT's row is flagged deleted. The package name is the assert message, naming
            // the row that fails.
            assertEquals(item.getPackageName(), item.getPackageName().equals(CHAT), item.isDeleted());
        }
    }

    @Test
    public void aNotificationThatTakesAReplyShowsTheReplyBarInItsHistory() {
        NotificationService service = start();
        // A reply action carrying a RemoteInput, added both directly and through the wearable
        // extender.
        NotificationCompat.Action reply = new NotificationCompat.Action.Builder(0, "Reply", null)
                .addRemoteInput(new RemoteInput.Builder("text").build()).build();
        service.onNotificationPosted(sbn(CHAT, note("Ann", "Hello", 1L).addAction(reply)
                .extend(new NotificationCompat.WearableExtender().addAction(reply))));
        // Another app's conversation under the same title keeps a live notification of its own.
        service.onNotificationPosted(sbn(WHATSAPP, note("Ann", "Hi", 2L).addAction(reply)
                .extend(new NotificationCompat.WearableExtender().addAction(reply))));

        // Ann's history under CHAT shows the reply bar, even though WHATSAPP has also posted under
        // the same title.
        assertEquals(View.VISIBLE, openHistory(CHAT, "Ann").findViewById(R.id.llbottom).getVisibility());
    }
}
