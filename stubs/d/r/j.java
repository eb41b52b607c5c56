/*
 * Stand-in for Kotlin's kotlin.text.StringsKt under a short name: hands on to kotlin-stdlib.
 */
package d.r;

import kotlin.text.StringsKt;

public final class j {
    private j() {
    }

    /** StringsKt.contains; mask bit 2: ignoreCase */
    public static boolean a(CharSequence text, CharSequence other, boolean ignoreCase, int defaults) {
        return StringsKt.contains(text, other, (defaults & 2) == 0 && ignoreCase);
    }
}
