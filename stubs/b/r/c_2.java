/*
 * Stand-in for Room's EntityInsertionAdapter (androidx.room), under its short name: binds an
 * entity to the subclass's INSERT and runs it.
 */
package b.r;

import b.t.a.f_2;

public abstract class c_2 extends l {
    public c_2(h database) {
        super(database);
    }

    /** bind */
    public abstract void a(f_2 statement, Object entity);

    /** insertAndReturnId */
    public final long b(Object entity) {
        f_2 statement = a();
        try {
            a(statement, entity);
            return statement.executeInsert();
        } finally {
            a(statement);
        }
    }
}
