/*
 * Stand-in for Room's RoomDatabase (androidx.room), under the short name that the app's database
 * code calls. Transactions and queries run on the android.database.sqlite database of the open
 * helper that the subclass creates.
 */
package b.r;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class h {
    private b.t.a.c_2 openHelper;

    /** createOpenHelper */
    public abstract b.t.a.c_2 a(a_2 configuration);

    /** createInvalidationTracker */
    public abstract f_2 d();

    /** init: creates the open helper from the configuration. */
    public void b(a_2 configuration) {
        openHelper = a(configuration);
        d();
    }

    SQLiteDatabase database() {
        return openHelper.getWritableDatabase();
    }

    /** beginTransaction */
    public void c() {
        database().beginTransaction();
    }

    /** setTransactionSuccessful */
    public void k() {
        database().setTransactionSuccessful();
    }

    /** endTransaction */
    public void e() {
        database().endTransaction();
    }

    /** query */
    public Cursor a(j query) {
        return query.query(database());
    }

    /** JournalMode: the stand-in leaves the journal to SQLite's default. */
    public enum b_2 {
        AUTOMATIC;

        /** resolve */
        public b_2 a(Context context) {
            return this;
        }
    }

    /** MigrationContainer: version 1 has no migrations. */
    public static class c_2 {
    }
}
