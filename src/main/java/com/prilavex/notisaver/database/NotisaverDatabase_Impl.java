/*
 * Concrete Room database that NotisaverDatabase loads by name. createOpenHelper wraps a
 * schema-version-1 delegate: it creates the five tables and the room_master_table identity row,
 * drops the five tables on a destructive reset, and on open keeps the database handle and starts
 * invalidation tracking. The helper itself comes from the configuration's factory. Each DAO getter
 * builds its DAO at most once, using a volatile field and a lock, so every caller shares one DAO
 * of each type. clearAllTables empties every table in one transaction, then checkpoints the
 * write-ahead log and vacuums.
 */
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

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class NotisaverDatabase_Impl extends NotisaverDatabase {
    /**
     * volatile lets a thread that skips the lock see a fully built DAO.
     */
    public volatile AppDao appsDao;
    public volatile AugmentedSkuDaoApi augmentedSkuDao;
    public volatile GroupDaoApi groupDao;
    public volatile GroupAppDaoApi groupAppDao;
    public volatile NotificationDaoApi receiveNotificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version. The first string after the delegate is the identity hash
        // that createAllTables stores in room_master_table, and RoomOpenHelper checks the stored
        // value against it when it opens the file.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only the five entity tables. room_master_table stays and is rewritten by
                // createAllTables.
                db.execSQL("DROP TABLE IF EXISTS `augmentedSkuDetails`");
                db.execSQL("DROP TABLE IF EXISTS `apps`");
                db.execSQL("DROP TABLE IF EXISTS `groups`");
                db.execSQL("DROP TABLE IF EXISTS `groupApp`");
                db.execSQL("DROP TABLE IF EXISTS `receiveNotification`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Each table uses an AUTOINCREMENT integer id or, for augmentedSkuDetails, sku as
                // its key. groupApp stores groupId and appId as plain integers with no foreign key
                // or unique constraint, so its rows do not change when apps or groups are deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `augmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `apps` (`name` TEXT NOT NULL, `packageName` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `isSaveNoti` INTEGER NOT NULL, `isBlockNotification` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` TEXT NOT NULL, `updateDate` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`name` TEXT NOT NULL, `position` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` TEXT NOT NULL, `updateDate` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `groupApp` (`groupId` INTEGER NOT NULL, `appId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` TEXT NOT NULL, `updateDate` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `receiveNotification` (`packageName` TEXT NOT NULL, `title` TEXT NOT NULL, `subTitle` TEXT NOT NULL, `message` TEXT NOT NULL, `notificationColor` INTEGER NOT NULL, `attachmentImage` TEXT NOT NULL, `time` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isReply` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` TEXT NOT NULL, `updateDate` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored string must equal the identity hash passed to RoomOpenHelper below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ac74abb2e0950b449910663424cadc5c\")");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before invalidation tracking starts, so the tracker works on
                // this handle.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "ac74abb2e0950b449910663424cadc5c", "0d339e589cdaf7b5d32a2df4c5811a7c");
        // The configuration's builder rejects a null context before the helper is wrapped.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the tables created above, because observers are notified by table
        // name.
        return new InvalidationTracker(this, "augmentedSkuDetails", "apps", "groups", "groupApp", "receiveNotification");
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread guard, which Room skips when main-thread queries are allowed, as the
        // configuration built in NotisaverDatabase does.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // The five DELETE statements commit together or not at all.
            beginTransaction();
            db.execSQL("DELETE FROM `augmentedSkuDetails`");
            db.execSQL("DELETE FROM `apps`");
            db.execSQL("DELETE FROM `groups`");
            db.execSQL("DELETE FROM `groupApp`");
            db.execSQL("DELETE FROM `receiveNotification`");
            setTransactionSuccessful();
        } finally {
            // The transaction is ended first. SQLite refuses VACUUM inside a transaction, so it
            // runs only if none is still open.
            endTransaction();
            // The cursor is closed straight away, because only the checkpoint's effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.prilavex.notisaver.database.NotisaverDatabase
    public AugmentedSkuDaoApi getAugmentedSkuDao() {
        AugmentedSkuDaoApi augmentedSkuDaoApi;
        // Fast path without the lock. The second check inside the lock means that two threads
        // racing here still end up with one AugmentedSkuDetailsDao.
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
