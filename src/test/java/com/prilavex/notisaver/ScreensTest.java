/*
 * Robolectric tests that install two launcher apps, seed notifications straight into the database
 * and then drive the home tabs, the group editor, the per-app conversation list, a conversation's
 * history, export, delete and reply by clicking views found through their text. idle advances the
 * main looper 1.1 seconds around each click so every press passes the screens' one-second click
 * guard. Assertions read the visible texts of a view tree joined by "|", the rows through the
 * DAOs, and the intents recorded by Robolectric's shadows. The app's live notification list and
 * the local HTTP server stand in for the outside world in the reply and link preview test.
 */
package com.prilavex.notisaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.event.RefreshNotificationsEvent;
import app.model.GroupItem;
import app.model.NotificationHolder;
import app.model.ReceiveNotificationModel;
import app.notification.history.NotificationHistoryAdapter;
import app.ui.groups.HomeFragment;

import com.prilavex.notisaver.database.NotisaverDatabase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The home, group, app and conversation screens, driven from the app's start. */
public class ScreensTest extends AppTest {
    /**
     * Package names of the two launcher apps that start() installs; notes are filed under them.
     */
    static final String CHAT = "com.whatsapp", SOCIAL = "com.instagram.android";

    /** Installs two launcher apps (a chat app and a social one) and starts the app. */
    static FragmentActivity start() {
        // Each app gets a MAIN/LAUNCHER activity with a label, which is how the screens come to
        // show "Chat app" and "Social app".
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : new String[][] {{CHAT, "Chat app"}, {SOCIAL, "Social app"}}) {
            ComponentName component = new ComponentName(app[0], app[0] + ".Main");
            pm.addActivityIfNotPresent(component).nonLocalizedLabel = app[1];
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(component, filter);
        }
        StartApp.grant(true);
        return (FragmentActivity) StartApp.launch();
    }

    /** FileProvider keeps each authority's roots statically; each test's app has new folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        ((Map<?, ?>) field(FileProvider.class, null, "sCache")).clear();
    }

    /**
     * Inserts one received notification and returns the new row id; time is in milliseconds and
     * decides the order of the lists.
     */
    static long note(String pkg, String title, String message, long time) {
        ReceiveNotificationModel model = new ReceiveNotificationModel();
        model.setPackageName(pkg);
        model.setTitle(title);
        model.setMessage(message);
        model.setTime(time);
        return NotisaverDatabase.getInstance().getReceiveNotificationDao().insert(model);
    }

    static void idle() {
        // 1100 ms is just past the one-second click guard, so after this much time the next click
        // counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Clicks as a user does, past each screen's one-second click guard. */
    static void click(View view) {
        idle();
        // performClick returns false when the view has no click listener, so this also checks that
        // the view reacts at all.
        assertTrue(view.performClick());
        idle();
    }

    static List<String> texts(View view, List<String> out) {
        // Only visible views and their children are walked, depth first; GONE or INVISIBLE
        // subtrees and empty texts add nothing.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static String texts(View view) {
        // A home row with name, count and last message reads "Chat app|1|Ben|yo".
        return String.join("|", texts(view, new ArrayList<>()));
    }

    /** The view with the id in the row of the list whose texts hold the text; null when none does. */
    static View find(View list, String text, int id) {
        // The first row whose joined texts contain the text wins, a substring match, so "Chat"
        // also matches a row reading "Chat app".
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (texts(row).contains(text)) {
                return row.findViewById(id);
            }
        }
        return null;
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    /** The home screen's tab that is shown. */
    static View page(FragmentActivity activity) {
        // The cast fails on any screen but home; the page view comes from the adapter's fragments
        // list at the pager's current index.
        HomeFragment home = (HomeFragment) shown(activity);
        ViewPager pager = activity.findViewById(R.id.groupViewPager);
        return home.viewPagerAdapter.fragments.get(pager.getCurrentItem()).getView();
    }

    static View view(int id) {
        // App menus, group dialogs and confirmations are all dialogs, so ids are looked up in the
        // latest one.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static View screen(FragmentActivity activity, int id) {
        // The id is searched within the fragment shown in container_main only.
        return shown(activity).getView().findViewById(id);
    }

    static long unread() {
        return NotisaverDatabase.getInstance().getReceiveNotificationDao().countUnread();
    }

    static List<String> groups() {
        List<String> groups = new ArrayList<>();
        for (GroupItem item : NotisaverDatabase.getInstance().getGroupDao().getAllWithApps()) {
            // Each group as name and app count, such as "Work:1" after one app is switched on.
            groups.add(item.getGroup().getName() + ":" + item.getApps().size());
        }
        return groups;
    }

    /** The CSV that an export shared through the chooser. */
    static String shared(FragmentActivity activity) throws Exception {
        // The export is a chooser wrapping a send intent with a stream; the CSV is then read from
        // share.csv in the external files "csv" folder, not through the URI.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        return new String(Files.readAllBytes(new File(activity.getExternalFilesDir("csv"), "share.csv").toPath()));
    }

    @Test
    public void groupsAreAddedEditedFromTheSettingsListAndDeletedAndTheTabsFollow() {
        // One note, so the chat app has a row in the group editor's app list.
        note(CHAT, "Ann", "hi", 1000);
        FragmentActivity home = start();
        // The add button opens the group editor as a full screen: the bottom bar is gone and the
        // add button hidden.
        click(home.findViewById(R.id.fabAddGroup));
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.bottomAppBar).getVisibility());
        assertFalse(home.findViewById(R.id.fabAddGroup).isShown());
        // Saving with no name keeps the editor open and shows the error text.
        click(screen(home, R.id.fbAdd));
        assertTrue(texts(home.getWindow().getDecorView()).contains(home.getString(R.string.error_group)));
        ((TextView) screen(home, R.id.edtGroupName)).setText(" Work ");
        click(find(screen(home, R.id.rvApps), "Chat app", R.id.scApp));
        click(screen(home, R.id.fbAdd));
        assertTrue(groups().contains("Work:1"));
        ViewPager pager = home.findViewById(R.id.groupViewPager);
        // The new group's tab comes at index 5, after the groups already present.
        pager.setCurrentItem(5);
        idle();
        assertEquals("Work", pager.getAdapter().getPageTitle(5));
        assertTrue(texts(page(home)).contains("Chat app"));

        // The groups list from the settings: rename, switch apps one by one and all at once
        shadowOf(home).clickMenuItem(R.id.menusetting);
        idle();
        click(view(R.id.rlGroup));
        assertTrue(texts(screen(home, R.id.rvGroups)).contains("Work|1 App(s)"));
        // The rename to Jobs waits for fbAdd, but app switches are stored at once: the group still
        // reads Work:2 after the social app is switched on.
        click(find(screen(home, R.id.rvGroups), "Work", R.id.clGroup));
        ((TextView) screen(home, R.id.edtGroupName)).setText("Jobs");
        click(find(screen(home, R.id.rvApps), "Social app", R.id.scApp));
        assertTrue(groups().contains("Work:2"));
        // The all-apps switch turns on every active app, and pressing it again turns them all off,
        // leaving Work:0.
        click(screen(home, R.id.scAllapps));
        int all = NotisaverDatabase.getInstance().getAppsDao().getAllActive().size();
        assertTrue(groups().contains("Work:" + all));
        click(screen(home, R.id.scAllapps));
        assertTrue(groups().contains("Work:0"));
        click(find(screen(home, R.id.rvApps), "Social app", R.id.scApp));
        click(screen(home, R.id.fbAdd));
        assertTrue(texts(screen(home, R.id.rvGroups)).contains("Jobs|1 App(s)"));

        // Delete with confirmation; the default group All can't be deleted
        click(find(screen(home, R.id.rvGroups), "Chat", R.id.clGroup));
        click(screen(home, R.id.btnDelete));
        confirm();
        assertFalse(texts(screen(home, R.id.rvGroups)).contains("Chat|"));
        click(find(screen(home, R.id.rvGroups), "All", R.id.clGroup));
        assertEquals(View.GONE, screen(home, R.id.btnDelete).getVisibility());
        FragmentManager fm = home.getSupportFragmentManager();
        // Hiding and showing the editor fires onHiddenChanged; the All group's delete button must
        // stay hidden through that.
        fm.beginTransaction().hide(shown(home)).commitNow();
        fm.beginTransaction().show(shown(home)).commitNow();
        assertEquals(View.GONE, screen(home, R.id.btnDelete).getVisibility());
        // The first back leaves the editor, the second the groups list, landing on home with its
        // bottom bar again.
        click(screen(home, R.id.btnBack));
        click(screen(home, R.id.btnBack));
        assertTrue(shown(home) instanceof HomeFragment);
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomAppBar).getVisibility());
        // Tab 1 is now titled Social Media, and with the Chat group gone its page no longer lists
        // the chat app.
        assertEquals("Social Media", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        idle();
        assertFalse(texts(page(home)).contains("Chat app"));
    }

    @Test
    public void anAppsMenuOnHomeMarksAllReadExportsAndDeletesAll() throws Exception {
        // The message holds a comma and a newline, to check how the CSV keeps its fields apart.
        note(CHAT, "Ann", "hi, there\nyou", 1000);
        note(CHAT, "Ben", "yo", 2000);
        note(SOCIAL, "Bob", "x", 3000);
        FragmentActivity home = start();
        // ivButton opens the row's app menu dialog.
        click(find(page(home).findViewById(R.id.rvApps), "Chat app", R.id.ivButton));
        click(view(R.id.btnMarkAllAsRead));
        // Marking the chat app read leaves only the social app's note unread, and the chat row's
        // unread badge hides.
        assertEquals(1, unread());
        assertEquals(View.GONE, find(page(home).findViewById(R.id.rvApps), "Chat app", R.id.tvUnreadCount).getVisibility());

        click(find(page(home).findViewById(R.id.rvApps), "Chat app", R.id.ivButton));
        // With nothing unread left for the app, the mark-read button is gone from its menu.
        assertEquals(View.GONE, view(R.id.btnMarkAllAsRead).getVisibility());
        click(view(R.id.btnExport));

        String csv = shared(home);
        assertTrue(csv, csv.contains(",Ann,hi\u00b8 there you\n") && csv.contains(",Ben,yo\n") && !csv.contains("Bob"));

        click(find(page(home).findViewById(R.id.rvApps), "Chat app", R.id.ivButton));
        click(view(R.id.btnDeleteAll));
        // After deleting everything for the chat app, its row leaves home while the social app
        // stays.
        confirm();
        String apps = texts(page(home));
        assertTrue(apps, !apps.contains("Chat app") && apps.contains("Social app"));
    }

    @Test
    public void anAppsConversationsAndAConversationsHistoryWithTheirMenus() throws Exception {
        // Notes one day (86,400,000 ms) apart, so each falls on a different day.
        long day = 86_400_000L, noon = 1767268800000L;
        note(CHAT, "Ann", "first", noon);
        ReceiveNotificationModel picture = new ReceiveNotificationModel();
        picture.setPackageName(CHAT);
        picture.setTitle("Ann");
        picture.setMessage("second");
        picture.setTime(noon + day);
        // The attachment name resolves to pic.png in the external files "large" folder, written
        // next; only the file's existence matters, so one byte does.
        picture.setAttachmentImage("pic");
        NotisaverDatabase.getInstance().getReceiveNotificationDao().insert(picture);
        note(CHAT, "Ben", "yo", noon + 2 * day);
        File large = RuntimeEnvironment.getApplication().getExternalFilesDir("large");
        Files.write(new File(large, "pic.png").toPath(), new byte[] {1});
        FragmentActivity home = start();
        click(find(page(home).findViewById(R.id.rvApps), "Chat app", R.id.card));
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.bottomAppBar).getVisibility());
        String list = texts(screen(home, R.id.rvAppNotifications));
        // Conversations are grouped by title, each row showing title, last message and a count:
        // Ann has two notes, Ben one.
        assertTrue(list, list.indexOf("Ben|yo|1") < list.indexOf("Ann|second|2") || list.indexOf("Ann|first|2") > 0);

        // Pull to refresh, then the conversation's menu: mark read, export, delete
        note(CHAT, "Cid", "new", noon + 3 * day);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen(home, R.id.sRefresh);
        refresh(refresh);
        idle();
        View rows = screen(home, R.id.rvAppNotifications);
        // After the pull, Cid, the newest conversation, is at the top with count 1.
        assertTrue(texts(rows), texts(rows).startsWith("Cid|new|1"));
        click(find(rows, "Cid", R.id.ivMenuButton));
        click(view(R.id.btnMarkAllAsRead));
        // Once marked read, Cid's row loses the count after its message and Ben's row follows
        // directly.
        assertTrue(texts(rows), texts(rows).startsWith("Cid|new|Ben"));
        click(find(rows, "Cid", R.id.ivMenuButton));
        click(view(R.id.btnExport));
        // The export holds only Cid's conversation, whose one note ends the CSV.
        assertTrue(shared(home).endsWith(",Cid,new\n"));
        click(find(rows, "Cid", R.id.ivMenuButton));
        click(view(R.id.btnDeleteAll));
        confirm();
        assertFalse(texts(rows).contains("Cid"));

        // The history: oldest first, read on opening, date headers, the picture full screen
        click(find(rows, "Ann", R.id.clNotiGroup));
        View history = screen(home, R.id.rvNotifications);
        String messages = texts(history);
        // Two messages, oldest first, each read as one text, Ann, the message and one more text;
        // opening the history marks Ann's notes read, so only Ben's stays unread.
        assertTrue(messages, messages.matches("[^|]+\\|Ann\\|first\\|[^|]+\\|[^|]+\\|Ann\\|second\\|[^|]+"));
        assertEquals(1, unread());
        assertEquals("Ann", ((TextView) screen(home, R.id.tvNotiTitle)).getText().toString());
        assertEquals(View.GONE, screen(home, R.id.llbottom).getVisibility());
        click(find(history, "second", R.id.ivLargeImage));
        // Tapping the picture starts the image viewer; only the simple class name is compared.
        assertEquals("ImageViewerActivity", started().getComponent().getShortClassName()
                .replaceAll(".*\\.", ""));

        click(screen(home, R.id.ivMenu));
        // Everything in this history is read, so its menu hides mark-read.
        assertEquals(View.GONE, view(R.id.btnMarkAllAsRead).getVisibility());
        click(view(R.id.btnExport));

        String csv = shared(home);
        // The history's export keeps the oldest-first order of the screen.
        assertTrue(csv, csv.indexOf(",Ann,first") < csv.indexOf(",Ann,second"));
        click(screen(home, R.id.ivMenu));
        click(view(R.id.btnDeleteAll));
        confirm();
        // Deleting Ann's history returns to the conversation list, where Ben is now first.
        assertEquals("Ben", texts(screen(home, R.id.rvAppNotifications)).split("\\|")[0]);
        click(screen(home, R.id.btnBack));
        assertTrue(shown(home) instanceof HomeFragment);
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomAppBar).getVisibility());
        assertTrue(texts(page(home)).contains("Chat app|1|Ben|yo"));
    }

    static Intent started() {
        // Robolectric records started activities on the application; each call takes the next
        // recorded one off the list.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void deletingTheOnlyConversationFromItsHistoryGoesBackHome() {
        note(CHAT, "Ann", "first", 1000);
        FragmentActivity home = start();
        click(find(page(home).findViewById(R.id.rvApps), "Chat app", R.id.card));
        click(find(screen(home, R.id.rvAppNotifications), "Ann", R.id.clNotiGroup));
        click(screen(home, R.id.ivMenu));
        click(view(R.id.btnDeleteAll));
        confirm();
        // With its only conversation deleted the app has nothing left, so the screen falls back to
        // home and the app leaves its list.
        assertTrue(shown(home) instanceof HomeFragment);
        assertFalse(texts(page(home)).contains("Chat app"));
    }

    @Test
    public void aHistoryRowBelowAnAdSlotIsDatedByTheNotificationAboveIt() {
        note(CHAT, "Ann", "first", 1000);
        FragmentActivity home = start();
        click(find(page(home).findViewById(R.id.rvApps), "Chat app", R.id.card));
        click(find(screen(home, R.id.rvAppNotifications), "Ann", R.id.clNotiGroup));
        List<ReceiveNotificationModel> rows = new ArrayList<>();
        // Nulls sit where ad slots go, between real rows that all share time 1000.
        for (String message : new String[] {"one", null, "two", null, "three"}) {
            ReceiveNotificationModel row = message == null ? null : new ReceiveNotificationModel();
            if (row != null) {
                row.setPackageName(CHAT);
                row.setMessage(message);
                row.setTime(1000);
                // Only "three" is a reply, so it binds on the right with its own header view.
                row.setReply(message.equals("three"));
            }
            rows.add(row);
        }
        View history = screen(home, R.id.rvNotifications);
        ((NotificationHistoryAdapter) ((RecyclerView) history).getAdapter()).setItems(rows);
        idle();
        // Each row after a null is compared with the notification above it; with equal times
        // neither gets a date header.
        assertEquals(View.GONE, find(history, "two", R.id.tvHeader).getVisibility());
        assertEquals(View.GONE, find(history, "three", R.id.right_tvHeader).getVisibility());
    }

    static Object field(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void aLinkInAMessageShowsItsPreviewAndAReplyGoesThroughTheLiveNotification() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // A local server on a free port (port 0) answers every path with a page carrying a title,
        // a description and a relative og:image path, and records each path asked for.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = ("<html><head><title>Page title</title><meta name=\"description\" content=\"About it\">"
                    + "<meta property=\"og:image\" content=\"/pic.png\"></head></html>").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            // One received note and one sent by the user (reply true), so a preview appears on
            // each side of the history.
            note(CHAT, "Ann", "see " + url, 1000);
            ReceiveNotificationModel sent = new ReceiveNotificationModel();
            sent.setPackageName(CHAT);
            sent.setTitle("Ann");
            sent.setMessage("also " + url);
            sent.setTime(2000);
            sent.setReply(true);
            NotisaverDatabase.getInstance().getReceiveNotificationDao().insert(sent);

            // The live notification, kept as the service does, with two reply actions
            Application app = RuntimeEnvironment.getApplication();
            NotificationCompat.WearableExtender wear = new NotificationCompat.WearableExtender();
            for (String action : new String[] {"reply1", "reply2"}) {
                // The reply needs a mutable PendingIntent to fill in its RemoteInput results; each
                // of the two actions broadcasts its own intent.
                PendingIntent intent = PendingIntent.getBroadcast(app, 0, new Intent(action), PendingIntent.FLAG_MUTABLE);
                wear.addAction(new NotificationCompat.Action.Builder(0, "Reply", intent)
                        .addRemoteInput(new RemoteInput.Builder("text").build()).build());
            }
            Notification notification = new NotificationCompat.Builder(app, "chat").extend(wear).build();
            // Another app's live notification under the same title, kept first, takes no reply.
            NotificationHolder other = new NotificationHolder();
            other.setTitle("Ann");
            other.setStatusBarNotification(new StatusBarNotification(SOCIAL, SOCIAL, 1, null, 0, 0, 0,
                    new NotificationCompat.Builder(app, "social").build(), Process.myUserHandle(), 2000));
            AppNotiSaver.Companion.getInstance().getNotifications().add(other);
            NotificationHolder holder = new NotificationHolder();
            holder.setTitle("Ann");
            holder.setStatusBarNotification(new StatusBarNotification(CHAT, CHAT, 1, null, 0, 0, 0, notification,
                    Process.myUserHandle(), 2000));
            AppNotiSaver.Companion.getInstance().getNotifications().add(holder);

            FragmentActivity home = start();
            click(find(page(home).findViewById(R.id.rvApps), "Chat app", R.id.card));
            click(find(screen(home, R.id.rvAppNotifications), "Ann", R.id.clNotiGroup));
            View history = screen(home, R.id.rvNotifications);
            // Previews load off the main thread, so the loop polls up to 100 times at 50 ms until
            // "Page title|About it" shows twice, when the split gives 3 parts.
            for (int i = 0; i < 100 && texts(history).split("Page title\\|About it").length < 3; i++) {
                Thread.sleep(50);
                idle();
            }
            String messages = texts(history);
            assertTrue(messages, messages.matches(".*see http[^|]+\\|Page title\\|About it\\|.*also http[^|]+\\|Page title\\|About it\\|.*"));
            // The relative og:image must have been resolved against the page and fetched from the
            // same server.
            for (int i = 0; i < 100 && !asked.contains("/pic.png"); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue(asked.toString(), asked.contains("/pic.png"));
            // Clicking the right-side preview opens the link with ACTION_VIEW and the original
            // URL.
            click(find(history, "also", R.id.linkPreviewLayoutRight));
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());

            ((TextView) screen(home, R.id.edtMessage)).setText(" On my way ");
            click(screen(home, R.id.ivsend));
            List<Intent> replies = shadowOf(app).getBroadcastIntents();
            // Both reply actions of the chat app's notification fire, each with the text under the
            // "text" key; the other app's notification, kept first, sends none.
            assertEquals(2, replies.size());
            for (Intent reply : replies) {
                assertEquals("On my way", RemoteInput.getResultsFromIntent(reply).getCharSequence("text").toString());
            }
            List<ReceiveNotificationModel> rows = NotisaverDatabase.getInstance().getReceiveNotificationDao()
                    .getNotificationsByTitleAndPackage(CHAT, "Ann");
            // The reply is stored as a third row, a reply, last in order, and the input is
            // emptied.
            assertEquals(3, rows.size());
            assertTrue(rows.get(2).isReply() && rows.get(2).getMessage().equals("On my way"));
            assertEquals("", ((TextView) screen(home, R.id.edtMessage)).getText().toString());
            assertTrue(texts(history).contains("On my way"));
        } finally {
            // Stops the server at once, even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void homeListsAppsWithNotificationsNewestFirstPerGroupTabAndFollowsNewOnes() {
        note(CHAT, "Ann", "hi", 1000);
        note(SOCIAL, "Bob", "liked", 2000);
        note(SOCIAL, "Bob", "again", 3000);
        FragmentActivity home = start();
        idle();
        String all = texts(page(home));
        // The social app's newest note (3000) beats the chat app's (1000), so it is listed first.
        assertTrue(all, all.indexOf("Social app|2|") < all.indexOf("Chat app|1|"));

        note(CHAT, "Ann", "news", 4000);
        // The event makes home reload, so the chat app's new note at 4000 moves it above the
        // social app.
        EventBus.getDefault().post(new RefreshNotificationsEvent());
        idle();
        all = texts(page(home));
        assertTrue(all, all.indexOf("Chat app|2|") < all.indexOf("Social app|2|"));
        // The rows were bound again: each inner list still has one divider.
        assertEquals(1, ((RecyclerView) find(page(home).findViewById(R.id.rvApps), "Chat app", R.id.rvAppNotifications)).getItemDecorationCount());

        ((ViewPager) home.findViewById(R.id.groupViewPager)).setCurrentItem(1);
        idle();
        String chat = texts(page(home));
        assertTrue(chat, chat.contains("Chat app") && !chat.contains("Social app"));

        // The bottom bar and the add button show here; the bar's icon opens the side menu.
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomAppBar).getVisibility());
        assertTrue(home.findViewById(R.id.fabAddGroup).isShown());
        click(navigation(home));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("sideMenuDialog"));
    }

    static View navigation(FragmentActivity activity) {
        // The bottom bar's first ImageButton child is taken as its navigation icon; without one
        // the test fails with an AssertionError.
        ViewGroup bar = activity.findViewById(R.id.bottomAppBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation icon");
    }
}
