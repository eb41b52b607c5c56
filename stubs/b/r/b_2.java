/*
 * Stand-in for Room's EntityDeletionOrUpdateAdapter (androidx.room), under its short name: binds
 * an entity to the subclass's UPDATE or DELETE and runs it.
 */
package b.r;

import b.t.a.f_2;

public abstract class b_2 extends l {
    public b_2(h database) {
        super(database);
    }

    /** bind */
    public abstract void a(f_2 statement, Object entity);

    /** handle: the number of rows changed */
    public final int a(Object entity) {
        f_2 statement = a();
        try {
            a(statement, entity);
            return statement.b();
        } finally {
            a(statement);
        }
    }
}
