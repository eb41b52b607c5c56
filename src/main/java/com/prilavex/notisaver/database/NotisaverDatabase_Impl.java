package com.prilavex.notisaver.database;

import app.data.dao.AppDao;
import app.data.dao.AppDaoImpl;
import app.data.dao.GroupAppDaoApi;
import app.data.dao.AugmentedSkuDaoApi;
import app.data.dao.AugmentedSkuDetailsDao;
import app.data.dao.GroupAppDao;
import app.data.dao.GroupDao;
import app.data.dao.GroupDaoApi;
import app.data.dao.NotificationDaoApi;
import app.data.dao.NotificationDaoImpl;

import android.content.Context;

import b.r.f_2;

/**
 * Concrete database. It defines the table schema for the open helper and creates one DAO of each
 * type on first request.
 */
public final class NotisaverDatabase_Impl extends NotisaverDatabase {
    /**
     * volatile lets each getter below return a DAO that is already set without taking the lock.
     */
    public volatile AppDao appsDao;
    public volatile AugmentedSkuDaoApi augmentedSkuDao;
    public volatile GroupDaoApi groupDao;
    public volatile GroupAppDaoApi groupAppDao;
    public volatile NotificationDaoApi receiveNotificationDao;

    @Override // b.r.h
    public b.t.a.c_2 a(b.r.a_2 configuration) {
        // The first string after the callback equals the identity_hash written into
        // room_master_table when tables are created, so the two must be changed together.
        b.r.i openHelper = new b.r.i(configuration, new b.r.i.a_2(1) {
            @Override // b.r.i.a_2
            public void b(b.t.a.b_2 db) {
                ((b.t.a.g.a_2) db).d.execSQL("DROP TABLE IF EXISTS `augmentedSkuDetails`");
                b.t.a.g.a_2 frameworkDb = (b.t.a.g.a_2) db;
                frameworkDb.d.execSQL("DROP TABLE IF EXISTS `apps`");
                frameworkDb.d.execSQL("DROP TABLE IF EXISTS `groups`");
                frameworkDb.d.execSQL("DROP TABLE IF EXISTS `groupApp`");
                frameworkDb.d.execSQL("DROP TABLE IF EXISTS `receiveNotification`");
            }

            @Override // b.r.i.a_2
            public void a(b.t.a.b_2 db) {
                ((b.t.a.g.a_2) db).d.execSQL("CREATE TABLE IF NOT EXISTS `augmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
                b.t.a.g.a_2 frameworkDb = (b.t.a.g.a_2) db;
                frameworkDb.d.execSQL("CREATE TABLE IF NOT EXISTS `apps` (`name` TEXT NOT NULL, `packageName` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `isSaveNoti` INTEGER NOT NULL, `isBlockNotification` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` TEXT NOT NULL, `updateDate` TEXT NOT NULL)");
                frameworkDb.d.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`name` TEXT NOT NULL, `position` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` TEXT NOT NULL, `updateDate` TEXT NOT NULL)");
                // groupId and appId carry no foreign keys, so deleting a group or an app leaves
                // its rows here in place.
                frameworkDb.d.execSQL("CREATE TABLE IF NOT EXISTS `groupApp` (`groupId` INTEGER NOT NULL, `appId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` TEXT NOT NULL, `updateDate` TEXT NOT NULL)");
                frameworkDb.d.execSQL("CREATE TABLE IF NOT EXISTS `receiveNotification` (`packageName` TEXT NOT NULL, `title` TEXT NOT NULL, `subTitle` TEXT NOT NULL, `message` TEXT NOT NULL, `notificationColor` INTEGER NOT NULL, `attachmentImage` TEXT NOT NULL, `time` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isReply` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` TEXT NOT NULL, `updateDate` TEXT NOT NULL)");
                // The fixed id together with INSERT OR REPLACE keeps a single row holding the
                // identity hash.
                frameworkDb.d.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                frameworkDb.d.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ac74abb2e0950b449910663424cadc5c\")");
            }
        }, "ac74abb2e0950b449910663424cadc5c", "0d339e589cdaf7b5d32a2df4c5811a7c");
        // A null context is rejected before the helper is wrapped.
        Context context = configuration.b;
        String str = configuration.c;
        if (context != null) {
            return configuration.a.a(new b.t.a.c_2.b_2(context, str, openHelper));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override // b.r.h
    public f_2 d() {
        // Lists the same five tables that the schema creates and drops.
        return new f_2(this, "augmentedSkuDetails", "apps", "groups", "groupApp", "receiveNotification");
    }

    @Override // com.prilavex.notisaver.database.NotisaverDatabase
    public AugmentedSkuDaoApi getAugmentedSkuDao() {
        AugmentedSkuDaoApi augmentedSkuDaoApi;
        // An unlocked read returns a DAO that is already set. The recheck under the lock makes
        // sure only one instance is ever created. The other getters follow the same pattern.
        if (this.augmentedSkuDao != null) {
            return this.augmentedSkuDao;
        }
        synchronized (this) {
            if (this.augmentedSkuDao == null) {
                this.augmentedSkuDao = new AugmentedSkuDetailsDao(this);
            }
            augmentedSkuDaoApi = this.augmentedSkuDao;
        }
        return augmentedSkuDaoApi;
    }

    @Override // com.prilavex.notisaver.database.NotisaverDatabase
    public GroupDaoApi getGroupDao() {
        GroupDaoApi groupDaoApi;
        if (this.groupDao != null) {
            return this.groupDao;
        }
        synchronized (this) {
            if (this.groupDao == null) {
                this.groupDao = new GroupDao(this);
            }
            groupDaoApi = this.groupDao;
        }
        return groupDaoApi;
    }

    @Override // com.prilavex.notisaver.database.NotisaverDatabase
    public AppDao getAppsDao() {
        AppDao appDao;
        if (this.appsDao != null) {
            return this.appsDao;
        }
        synchronized (this) {
            if (this.appsDao == null) {
                this.appsDao = new AppDaoImpl(this);
            }
            appDao = this.appsDao;
        }
        return appDao;
    }

    @Override // com.prilavex.notisaver.database.NotisaverDatabase
    public GroupAppDaoApi getGroupAppDao() {
        GroupAppDaoApi appDao;
        if (this.groupAppDao != null) {
            return this.groupAppDao;
        }
        synchronized (this) {
            // Stored as GroupAppDao but returned as GroupAppDaoApi. SplashActivity casts it back to
            // GroupAppDao before insertAll.
            if (this.groupAppDao == null) {
                this.groupAppDao = new GroupAppDao(this);
            }
            appDao = this.groupAppDao;
        }
        return appDao;
    }

    @Override // com.prilavex.notisaver.database.NotisaverDatabase
    public NotificationDaoApi getReceiveNotificationDao() {
        NotificationDaoApi notificationDaoApi;
        if (this.receiveNotificationDao != null) {
            return this.receiveNotificationDao;
        }
        synchronized (this) {
            if (this.receiveNotificationDao == null) {
                this.receiveNotificationDao = new NotificationDaoImpl(this);
            }
            notificationDaoApi = this.receiveNotificationDao;
        }
        return notificationDaoApi;
    }
}
