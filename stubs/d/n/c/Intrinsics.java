/*
 * Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics under the half-short name that some files
 * import: the same calls as g_2, and two more that hand on to kotlin-stdlib.
 */
package d.n.c;

public final class Intrinsics extends g_2 {
    private Intrinsics() {
    }

    /** areEqual */
    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /** A lateinit property was read before it was set: throws the exception naming it. */
    public static void b(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
