/*
 * Stand-in for androidx.sqlite's FrameworkSQLiteOpenHelperFactory, under its short name.
 */
package b.t.a.g;

import b.t.a.c_2;

public class d_2 implements c_2.c_3 {
    @Override
    public c_2 a(c_2.b_2 configuration) {
        return new c_2(configuration);
    }
}
