/*
 * Stand-in for androidx.sqlite's SupportSQLiteOpenHelper, under its short name, with its
 * Callback (a_2), Configuration (b_2) and Factory (c_3): an android.database.sqlite open helper
 * that hands creation and upgrades to the callback.
 */
package b.t.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class c_2 extends SQLiteOpenHelper {
    private final a_2 callback;

    public c_2(b_2 configuration) {
        super(configuration.context, configuration.name, null, configuration.callback.version);
        this.callback = configuration.callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(new b.t.a.g.a_2(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(new b.t.a.g.a_2(db), oldVersion, newVersion);
    }

    /** Callback */
    public abstract static class a_2 {
        public final int version;

        public a_2(int version) {
            this.version = version;
        }

        public abstract void onCreate(b.t.a.b_2 db);

        public abstract void onUpgrade(b.t.a.b_2 db, int oldVersion, int newVersion);
    }

    /** Configuration */
    public static class b_2 {
        final Context context;
        final String name;
        final a_2 callback;

        public b_2(Context context, String name, a_2 callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }
    }

    /** Factory */
    public interface c_3 {
        /** create */
        c_2 a(b_2 configuration);
    }
}
