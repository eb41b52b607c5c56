/*
 * Stand-in for a shared utility library that no registry serves (lib.shared...StringUtils): the
 * calls the app makes, each handing on to EasyPermissions or kotlin-stdlib. Where Kotlin passed a
 * mask of defaulted parameters, a set bit gives that parameter its default.
 */
package lib.shared.android.common.base.util;

import android.content.Context;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import pub.devrel.easypermissions.EasyPermissions;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    /** mask bit 2: ignoreCase */
    public static boolean endsWith(String text, String suffix, boolean ignoreCase, int defaults) {
        return StringsKt.endsWith(text, suffix, (defaults & 2) == 0 && ignoreCase);
    }

    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }
}
