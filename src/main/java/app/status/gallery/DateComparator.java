/*
 * Compares two objects as Files by modification time; any element that is not a File throws
 * ClassCastException.
 */
package app.status.gallery;

import java.io.File;
import java.util.Comparator;

/** Orders files by last-modified time, oldest first. */
public final class DateComparator<T> implements Comparator<T> {
    public static final DateComparator<Object> BY_DATE = new DateComparator<>();

    @Override
    public int compare(T first, T second) {
        File f1 = (File)first;
        File f2 = (File)second;
        long diff = f1.lastModified() - f2.lastModified();
        // Maps the long difference to -1, 0 or 1 instead of narrowing it to int.
        return diff > 0L ? 1 : (diff == 0L ? 0 : -1);
    }
}
