/*
 * Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics under a short name: each call hands on to
 * kotlin-stdlib.
 */
package d.n.c;

import kotlin.jvm.internal.Intrinsics;

public class g_2 {
    protected g_2() {
    }

    /** A non-null parameter was given null: throws the NullPointerException naming it. */
    public static void a(String parameterName) {
        Intrinsics.checkNotNullParameter(null, parameterName);
    }

    /** throwNpe */
    public static void a() {
        Intrinsics.throwNpe();
    }

    /** checkNotNullExpressionValue */
    public static void a(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
