/*
 * Stand-in for androidx.sqlite's SupportSQLiteStatement, under its short name: a compiled
 * android.database.sqlite statement with its bindings.
 */
package b.t.a;

import android.database.sqlite.SQLiteStatement;

public class f_2 {
    private final SQLiteStatement statement;

    public f_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** bindNull */
    public void a(int index) {
        statement.bindNull(index);
    }

    /** bindString */
    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    /** bindLong */
    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /** executeUpdateDelete */
    public int b() {
        return statement.executeUpdateDelete();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
