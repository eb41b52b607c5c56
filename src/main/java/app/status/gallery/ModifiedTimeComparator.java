/*
 * Orders objects, cast to File, by last-modified time ascending, so older files sort first; a
 * non-File element throws ClassCastException.
 */
package app.status.gallery;

import java.io.File;
import java.util.Comparator;

public final class ModifiedTimeComparator<T> implements Comparator<T> {
    public static final ModifiedTimeComparator INSTANCE = new ModifiedTimeComparator();

    public ModifiedTimeComparator() {
    }

    @Override
    public int compare(T first, T second) {
        File file = (File) first;
        File otherFile = (File) second;
        // File.lastModified returns 0 for a missing file, so such files sort as oldest.
        long lastModified = file.lastModified();
        long otherModified = otherFile.lastModified();
        if (lastModified > otherModified) {
            return 1;
        }
        return lastModified == otherModified ? 0 : -1;
    }
}
