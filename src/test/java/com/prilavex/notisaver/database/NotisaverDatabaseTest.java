/*
 * Exercises the database's DAOs one area at a time: apps, groups with their app links, saved
 * notifications and SKU rows. Each test inserts rows through a DAO and then checks the list, count
 * and lookup queries against them. The expected numbers follow only from the rows inserted in that
 * test. The helpers build app and notification rows with just the fields the queries read.
 */
package com.prilavex.notisaver.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.dao.AppDao;
import app.data.dao.AugmentedSkuDaoApi;
import app.data.dao.GroupAppDao;
import app.data.dao.GroupDao;
import app.data.dao.NotificationDaoApi;
import app.model.AppItem;
import app.model.AugmentedSkuDetails;
import app.model.Group;
import app.model.GroupApp;
import app.model.NotificationGroup;
import app.model.ReceiveNotificationModel;

import java.util.Arrays;
import java.util.List;

import com.prilavex.notisaver.AppTest;

import org.junit.Test;

/** The database that the app builds when it starts. */
public class NotisaverDatabaseTest extends AppTest {
    /**
     * The same instance the app uses, taken when the test object is created.
     */
    private final NotisaverDatabase database = NotisaverDatabase.getInstance();

    /**
     * Only the name and package are set. The other flags keep AppItem's defaults, which the
     * asserts below show as saving, not blocked and not deleted.
     */
    private static AppItem app(String name, String packageName) {
        AppItem app = new AppItem();
        app.setName(name);
        app.setPackageName(packageName);
        return app;
    }

    /**
     * Every row uses package "com.chat". The title is the conversation key that the grouping and
     * per-title queries use.
     */
    private static ReceiveNotificationModel notification(String title, String message, long time) {
        ReceiveNotificationModel model = new ReceiveNotificationModel();
        model.setPackageName("com.chat");
        model.setTitle(title);
        model.setMessage(message);
        model.setTime(time);
        return model;
    }

    @Test
    public void appsAreStoredListedFlaggedAndCounted() {
        AppDao apps = database.getAppsDao();
        long chat = apps.insert(app("Chat", "com.chat"));
        apps.insert(app("Browser", "com.browser"));
        apps.insert(app("Mail", "com.mail"));

        // getAll orders apps by name, not by insertion: Chat was inserted first but is listed
        // second.
        assertEquals(Arrays.asList("Browser", "Chat", "Mail"), names(apps.getAll()));
        assertEquals(3, apps.countAll());
        assertEquals(1, apps.countByPackageName("com.chat"));
        assertEquals(1, apps.countSaveNotiByPackage("com.chat"));

        // Flagging Browser as deleted hides it from the active list and count, while getAll still
        // returns all three apps.
        apps.updateDeleted("com.browser", 1);
        assertEquals(Arrays.asList("Chat", "Mail"), names(apps.getAllActive()));
        assertEquals(2, apps.countActive());
        assertEquals(3, apps.getAll().size());

        AppItem chatApp = apps.getById(chat);
        chatApp.setSaveNoti(false);
        chatApp.setBlockNotification(true);
        apps.update(chatApp);
        assertEquals(0, apps.countSaveNotiByPackage("com.chat"));
        assertEquals(1, apps.countBlockedByPackage("com.chat"));
        // The saved count is 1: Chat no longer saves and Browser is deleted, which leaves only
        // Mail.
        assertEquals(1, apps.getSavedAppsCount());
        assertEquals(1, apps.getBlockedAppsCount());
        assertNull(apps.getById(999));

        // Turning saving on for all apps brings the saved count to 2, not 3, so the deleted
        // Browser is still left out. setAllApps(false) then brings the blocked count to 0.
        apps.updateAllSaveNoti(1);
        apps.setAllApps(false);
        assertEquals(2, apps.getSavedAppsCount());
        assertEquals(0, apps.getBlockedAppsCount());
    }

    @Test
    public void groupsAndTheirAppLinksAreInsertedListedUpdatedAndDeleted() {
        // The casts expose the concrete DAO classes, whose database and adapter fields are used
        // directly below.
        GroupDao groups = (GroupDao) database.getGroupDao();
        GroupAppDao links = (GroupAppDao) database.getGroupAppDao();
        AppDao apps = database.getAppsDao();
        long chatApp = apps.insert(app("Chat", "com.chat"));
        long mailApp = apps.insert(app("Mail", "com.mail"));

        Group all = new Group();
        all.setName("All");
        all.setDefault(true);
        long allId = groups.insert(all);
        Group work = new Group();
        work.setName("Work");
        long workId = groups.insert(work);

        GroupApp link = new GroupApp();
        link.setGroupId(workId);
        link.setAppId(mailApp);
        links.insert(link);
        GroupApp first = new GroupApp();
        first.setGroupId(allId);
        first.setAppId(chatApp);
        GroupApp second = new GroupApp();
        second.setGroupId(allId);
        second.setAppId(mailApp);
        links.insertAll(Arrays.asList(first, second));

        // All's links come back as the two app ids, in the order asserted.
        assertEquals(Arrays.asList(chatApp, mailApp), links.getAppIds(allId));
        assertEquals(Arrays.asList("Mail"), names(apps.getByGroupId(workId)));
        assertTrue(groups.getById(allId).isDefault());

        Group renamed = groups.getById(workId);
        renamed.setName("Office");
        // The update adapter runs inside an explicit transaction. Without
        // setTransactionSuccessful, endTransaction would roll the rename back.
        groups.database.beginTransaction();
        groups.updateAdapter.handle(renamed);
        groups.database.setTransactionSuccessful();
        groups.database.endTransaction();
        assertEquals("Office", groups.getById(workId).getName());

        // Only Work's links are removed, before the group itself. All's two links survive, as the
        // last assert checks.
        links.deleteByGroupId(workId);
        groups.deleteAdapter.handle(renamed);
        assertNull(groups.getById(workId));
        assertEquals(1, groups.getAll().size());
        assertTrue(apps.getByGroupId(workId).isEmpty());
        assertEquals(2, links.getAppIds(allId).size());
    }

    @Test
    public void notificationsAreStoredFoundGroupedByTitleReadAndDeleted() {
        NotificationDaoApi notifications = database.getReceiveNotificationDao();
        notifications.insert(notification("Ann", "hi", 1000));
        notifications.insert(notification("Ann", "there", 2000));
        long bob = notifications.insert(notification("Bob", "yo", 3000));

        // A match needs the package, title, message and exact time. A time one millisecond later
        // finds nothing.
        ReceiveNotificationModel match = notifications.findLatestMatch("com.chat", "Bob", "yo", 3000);
        assertEquals(bob, match.getId());
        assertNull(notifications.findLatestMatch("com.chat", "Bob", "yo", 3001));
        match.setAttachmentImage("3000.png");
        notifications.update(match);
        assertEquals("3000.png", notifications.findLatestMatch("com.chat", "Bob", "yo", 3000).getAttachmentImage());

        List<NotificationGroup> conversations = notifications.getGroupsByPackage("com.chat");
        assertEquals(2, conversations.size());
        // The order of the groups is not relied on, so Ann's group is picked by its title.
        NotificationGroup ann = conversations.get(0).getTitle().equals("Ann") ? conversations.get(0) : conversations.get(1);
        assertEquals(2, ann.getUnReadCount());
        // Three rows are unread in total, two of them Ann's.
        assertEquals(3, notifications.countUnread());
        assertEquals(Arrays.asList("com.chat"), notifications.getUnreadPackageNames());
        assertEquals(2, notifications.getRecentByPackage("com.chat", 2).size());
        // Ann's first row is "hi", the one with the earlier time.
        assertEquals("hi", notifications.getNotificationsByTitleAndPackage("com.chat", "Ann").get(0).getMessage());

        notifications.markAsReadByTitle("com.chat", "Ann");
        // Only Bob's row is still unread. A listed package that has no rows adds nothing to the
        // count.
        assertEquals(1, notifications.countUnreadByPackages(Arrays.asList("com.chat", "com.mail")));
        notifications.markReadByPackage("com.chat");
        assertEquals(0, notifications.countUnread());

        // Deleting Ann's rows leaves only Bob's, and deleting by package then empties it.
        // deleteAll also removes the Cy row inserted afterwards.
        notifications.deleteAllByTitle("com.chat", "Ann");
        assertEquals(1, notifications.getNotificationsByPackage("com.chat").size());
        notifications.deleteByPackage("com.chat");
        assertTrue(notifications.getNotificationsByPackage("com.chat").isEmpty());
        notifications.insert(notification("Cy", "hey", 4000));
        notifications.deleteAll();
        assertTrue(notifications.getNotificationsByPackage("com.chat").isEmpty());
    }

    @Test
    public void skuRowsAreStoredFoundBySkuAndCounted() {
        AugmentedSkuDaoApi skus = database.getAugmentedSkuDao();
        skus.insert(new AugmentedSkuDetails(true, "monthly_subscription", "subs", null, "Monthly", null, null));
        skus.insert(new AugmentedSkuDetails(true, "annually_subscription", "subs", null, "Annually", null, null));
        // The monthly sku is inserted again with canPurchase false. count2 stays 2 and getBySku
        // returns false, so the later row took the place of the first.
        skus.insert(new AugmentedSkuDetails(false, "monthly_subscription", "subs", null, "Monthly", null, null));

        assertEquals(2, skus.count2());
        assertFalse(skus.getBySku("monthly_subscription").canPurchase);
        assertEquals("Annually", skus.getBySku("annually_subscription").title);
        // An sku that was never stored gives null.
        assertNull(skus.getBySku("weekly"));
    }

    private static List<String> names(List<AppItem> apps) {
        // Keeps the DAO's order, so the ordering asserts above compare exactly what the query
        // returned.
        return apps.stream().map(AppItem::getName).collect(java.util.stream.Collectors.toList());
    }
}
