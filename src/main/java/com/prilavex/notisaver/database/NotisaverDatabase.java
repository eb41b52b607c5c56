package com.prilavex.notisaver.database;

import app.data.dao.AppDao;
import app.data.dao.GroupAppDaoApi;
import app.data.dao.AugmentedSkuDaoApi;
import app.data.dao.GroupDaoApi;
import app.data.dao.NotificationDaoApi;

import android.content.Context;

import b.r.h;
import b.t.a.g.d_2;

import d.n.c.g_2;

import java.util.concurrent.Executor;

/**
 * Room database base class. The concrete class is found at runtime by name and kept in one static
 * field.
 */
public abstract class NotisaverDatabase extends h {
    /**
     * Set only by Companion.getInstance and returned as is by getInstanceOrNull.
     */
    public static NotisaverDatabase instance;
    public static final Companion Companion = new Companion(null);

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
        public Companion(d.n.c.e_2 marker) {
        }

        public final synchronized NotisaverDatabase getInstance(Context context) {
            if (context == null) {
                g_2.a("context");
                throw null;
            }
            // Built only on the first call. Later calls return the stored instance and ignore the
            // context passed in.
            if (NotisaverDatabase.instance == null) {
                // The application context is kept, not the caller's context, so the database does
                // not hold on to an activity.
                Context applicationContext = context.getApplicationContext();
                if ("notisaverdatabase".trim().length() == 0) {
                    throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                }
                h.b_2 mode = h.b_2.AUTOMATIC;
                h.c_2 container = new h.c_2();
                if (applicationContext == null) {
                    throw new IllegalArgumentException("Cannot provide null context for the database.");
                }
                Executor executor = b.c.a.a.a_2.d;
                d_2 factory = new d_2();
                b.r.a_2 configuration = new b.r.a_2(applicationContext, "notisaverdatabase", factory, container, null, true,
                        mode.a(applicationContext), executor, executor, false, true, false, null, null, null);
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
                    // newInstance needs an accessible no-argument constructor on the
                    // implementation class. Each of the three failures is rethrown as a
                    // RuntimeException naming this class.
                    implInstance = Class.forName(name.isEmpty() ? implName : name + "." + implName).newInstance();
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(a.b.b.a.a_2.a("cannot find implementation for ")
                            .append(NotisaverDatabase.class.getCanonicalName()).append(". ").append(implName)
                            .append(" does not exist").toString());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(a.b.b.a.a_2.a("Cannot access the constructor")
                            .append(NotisaverDatabase.class.getCanonicalName()).toString());
                } catch (InstantiationException e) {
                    throw new RuntimeException(a.b.b.a.a_2.a("Failed to create an instance of ")
                            .append(NotisaverDatabase.class.getCanonicalName()).toString());
                }
                h roomDatabase = (h) implInstance;
                // The configuration is applied before the instance is stored in the static field.
                roomDatabase.b(configuration);
                NotisaverDatabase.instance = (NotisaverDatabase) roomDatabase;
            }
            NotisaverDatabase database = NotisaverDatabase.instance;
            if (database == null) {
                g_2.a();
                throw null;
            }
            return database;
        }

        /** The database that init built. */
        public final NotisaverDatabase getInstance() {
            return NotisaverDatabase.instance;
        }

        /**
         * Returns null until getInstance has run at least once. It never creates the database.
         */
        public final NotisaverDatabase getInstanceOrNull() {
            return NotisaverDatabase.instance;
        }
    }
}
