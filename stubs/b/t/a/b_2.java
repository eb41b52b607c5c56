/*
 * Stand-in for androidx.sqlite's SupportSQLiteDatabase, under its short name: the database handed
 * to the table-creating callbacks.
 */
package b.t.a;

public interface b_2 {
}
