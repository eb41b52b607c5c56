/*
 * Room database base class with one getter for each of its five DAOs. A single instance is kept in
 * a static field. Companion.getInstance(context) builds it under a lock on the first call: it
 * makes a DatabaseConfiguration for the file "notisaverdatabase", resolves the journal mode, loads
 * the generated NotisaverDatabase_Impl by reflection, initialises it with the configuration and
 * stores it. Later calls, the static init, and the no-argument getters all return the stored
 * instance. The no-argument getters return null until a build has happened.
 */
package com.prilavex.notisaver.database;

import app.data.dao.AppDao;
import app.data.dao.GroupAppDaoApi;
import app.data.dao.AugmentedSkuDaoApi;
import app.data.dao.GroupDaoApi;
import app.data.dao.NotificationDaoApi;

import android.app.ActivityManager;
import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class NotisaverDatabase extends RoomDatabase {
    /**
     * Written only after a successful build inside Companion.getInstance(context). The other
     * getters read it as it is.
     */
    public static NotisaverDatabase instance;
    public static final Companion Companion = new Companion(null);

    /**
     * Implemented by NotisaverDatabase_Impl, which creates each DAO once and then reuses it.
     */
    public abstract AppDao getAppsDao();

    public abstract GroupAppDaoApi getGroupAppDao();

    public abstract AugmentedSkuDaoApi getAugmentedSkuDao();

    public abstract GroupDaoApi getGroupDao();

    public abstract NotificationDaoApi getReceiveNotificationDao();

    /** Builds the database; the app does so once, when it starts. */
    public static NotisaverDatabase init(Context context) {
        return Companion.getInstance(context);
    }

    /** The database that init built. */
    public static NotisaverDatabase getInstance() {
        return instance;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Synchronized on the single Companion object, so threads that race on the first call
         * build only one database.
         */
        public final synchronized NotisaverDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (NotisaverDatabase.instance == null) {
                // The configuration keeps the application context, not the context that was passed
                // in.
                Context applicationContext = context.getApplicationContext();
                if ("notisaverdatabase".trim().length() == 0) {
                    throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                }
                RoomDatabase.JournalMode mode = RoomDatabase.JournalMode.AUTOMATIC;
                RoomDatabase.MigrationContainer container = new RoomDatabase.MigrationContainer();
                // A null application context fails here with IllegalArgumentException, before
                // anything is built.
                if (applicationContext == null) {
                    throw new IllegalArgumentException("Cannot provide null context for the database.");
                }
                // The same IO executor serves as both the query executor and the transaction
                // executor.
                Executor executor = ArchTaskExecutor.getIOThreadExecutor();
                FrameworkSQLiteOpenHelperFactory factory = new FrameworkSQLiteOpenHelperFactory();
                // The arguments follow Room's DatabaseConfiguration order. The sixth, true, is
                // allowMainThreadQueries. The later false, true, false are multi-instance
                // invalidation, require-migration and destructive-migration-on-downgrade. The
                // migration container is empty.
                DatabaseConfiguration configuration = new DatabaseConfiguration(applicationContext, "notisaverdatabase", factory, container, null, true,
                        resolve(mode, applicationContext), executor, executor, false, true, false, null, null, null);
                // Load the generated implementation class by name
                String name = NotisaverDatabase.class.getPackage().getName();
                String canonicalName = NotisaverDatabase.class.getCanonicalName();
                // Strips the package, turns nested-class dots into '_' and adds "_Impl". For
                // example, com.prilavex.notisaver.database.NotisaverDatabase gives
                // "NotisaverDatabase_Impl", loaded as
                // com.prilavex.notisaver.database.NotisaverDatabase_Impl.
                String implName = (!name.isEmpty() ? canonicalName.substring(name.length() + 1) : canonicalName)
                        .replace('.', '_') + "_Impl";
                Object implInstance;
                try {
                    // With an empty package, the class is loaded by its bare name; otherwise the
                    // package is put in front of it.
                    implInstance = Class.forName(name.isEmpty() ? implName : name + "." + implName).newInstance();
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(new StringBuilder("cannot find implementation for ")
                            .append(NotisaverDatabase.class.getCanonicalName()).append(". ").append(implName)
                            .append(" does not exist").toString());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(new StringBuilder("Cannot access the constructor")
                            .append(NotisaverDatabase.class.getCanonicalName()).toString());
                } catch (InstantiationException e) {
                    throw new RuntimeException(new StringBuilder("Failed to create an instance of ")
                            .append(NotisaverDatabase.class.getCanonicalName()).toString());
                }
                NotisaverDatabase roomDatabase = (NotisaverDatabase) implInstance;
                // This calls RoomDatabase's init(DatabaseConfiguration), not the static
                // init(Context) above. Room then asks the implementation for its open helper and
                // invalidation tracker.
                roomDatabase.init(configuration);
                // Stored only after init returns, so a failed build leaves the field null and the
                // next call tries again.
                NotisaverDatabase.instance = roomDatabase;
            }
            NotisaverDatabase database = NotisaverDatabase.instance;
            if (database == null) {
                Intrinsics.throwNpe();
            }
            return database;
        }

        /**
         * RoomDatabase.JournalMode.resolve, which Room keeps to its own package: AUTOMATIC becomes
         * write-ahead logging, or TRUNCATE on a device with little memory.
         */
        private static RoomDatabase.JournalMode resolve(RoomDatabase.JournalMode mode, Context context) {
            // Only AUTOMATIC is rewritten; any explicit mode is returned unchanged.
            if (mode != RoomDatabase.JournalMode.AUTOMATIC) {
                return mode;
            }
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A missing ActivityManager is treated like a low-memory device and gets TRUNCATE.
            if (manager != null && !manager.isLowRamDevice()) {
                return RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
            }
            return RoomDatabase.JournalMode.TRUNCATE;
        }

        /** The database that init built. */
        public final NotisaverDatabase getInstance() {
            return NotisaverDatabase.instance;
        }

        /**
         * Returns the same field as getInstance, and callers check it for null themselves.
         */
        public final NotisaverDatabase getInstanceOrNull() {
            return NotisaverDatabase.instance;
        }
    }
}
