/*
 * Stand-in for Room's SharedSQLiteStatement (androidx.room), under its short name: compiles the
 * subclass's SQL into a statement on the database and closes it on release.
 */
package b.r;

import b.t.a.f_2;

public abstract class l {
    private final h database;

    public l(h database) {
        this.database = database;
    }

    /** createQuery */
    public abstract String c();

    /** acquire */
    public f_2 a() {
        return new f_2(database.database().compileStatement(c()));
    }

    /** release */
    public void a(f_2 statement) {
        statement.close();
    }
}
