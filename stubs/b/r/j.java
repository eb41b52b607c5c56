/*
 * Stand-in for Room's RoomSQLiteQuery (androidx.room), under its short name: SQL with bound
 * arguments, run as a query on android.database.sqlite.
 */
package b.r;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

public final class j {
    private final String sql;
    private final Object[] arguments;

    private j(String sql, int argumentCount) {
        this.sql = sql;
        this.arguments = new Object[argumentCount];
    }

    /** acquire */
    public static j a(String sql, int argumentCount) {
        return new j(sql, argumentCount);
    }

    /** bindNull */
    public void a(int index) {
        arguments[index - 1] = null;
    }

    /** bindString */
    public void a(int index, String value) {
        arguments[index - 1] = value;
    }

    /** bindLong */
    public void a(int index, long value) {
        arguments[index - 1] = value;
    }

    /** release */
    public void b() {
        Arrays.fill(arguments, null);
    }

    Cursor query(SQLiteDatabase db) {
        return db.rawQueryWithFactory((database, driver, editTable, query) -> {
            for (int index = 1; index <= arguments.length; index++) {
                Object value = arguments[index - 1];
                if (value == null) {
                    query.bindNull(index);
                } else if (value instanceof Long) {
                    query.bindLong(index, (Long) value);
                } else {
                    query.bindString(index, (String) value);
                }
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }
}
