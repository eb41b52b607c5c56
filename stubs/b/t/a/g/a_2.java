/*
 * Stand-in for androidx.sqlite's FrameworkSQLiteDatabase, under its short name: wraps the
 * android.database.sqlite database in field d.
 */
package b.t.a.g;

import android.database.sqlite.SQLiteDatabase;

public class a_2 implements b.t.a.b_2 {
    public final SQLiteDatabase d;

    public a_2(SQLiteDatabase database) {
        this.d = database;
    }
}
