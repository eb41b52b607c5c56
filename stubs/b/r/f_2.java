/*
 * Stand-in for Room's InvalidationTracker (androidx.room), under its short name. The app observes
 * no tables, so the stand-in only keeps their names.
 */
package b.r;

public class f_2 {
    public final String[] tables;

    public f_2(h database, String... tables) {
        this.tables = tables;
    }
}
