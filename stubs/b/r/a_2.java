/*
 * Stand-in for Room's DatabaseConfiguration (androidx.room), under its short name: keeps the
 * open-helper factory, the context and the file name that the database implementation reads.
 */
package b.r;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class a_2 {
    /** sqliteOpenHelperFactory */
    public final b.t.a.c_2.c_3 a;
    /** context */
    public final Context b;
    /** name */
    public final String c;

    public a_2(Context context, String name, b.t.a.c_2.c_3 factory, h.c_2 migrationContainer,
            List<?> callbacks, boolean allowMainThreadQueries, h.b_2 journalMode, Executor queryExecutor,
            Executor transactionExecutor, boolean multiInstanceInvalidation, boolean requireMigration,
            boolean allowDestructiveMigrationOnDowngrade, Set<Integer> migrationNotRequiredFrom,
            String copyFromAssetPath, File copyFromFile) {
        this.a = factory;
        this.b = context;
        this.c = name;
    }
}
