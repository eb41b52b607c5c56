/*
 * Stand-in for Room's RoomOpenHelper (androidx.room), under its short name: the open helper's
 * callback that creates the tables through the delegate, and drops and creates them again on a
 * version change.
 */
package b.r;

public class i extends b.t.a.c_2.a_2 {
    private final a_2 delegate;

    public i(b.r.a_2 configuration, a_2 delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.delegate = delegate;
    }

    @Override
    public void onCreate(b.t.a.b_2 db) {
        delegate.a(db);
    }

    @Override
    public void onUpgrade(b.t.a.b_2 db, int oldVersion, int newVersion) {
        delegate.b(db);
        delegate.a(db);
    }

    /** Delegate */
    public abstract static class a_2 {
        public final int version;

        public a_2(int version) {
            this.version = version;
        }

        /** dropAllTables */
        public abstract void b(b.t.a.b_2 db);

        /** createAllTables */
        public abstract void a(b.t.a.b_2 db);
    }
}
