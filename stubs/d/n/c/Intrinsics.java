/*
 * Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics under the half-short name that some files
 * import: the same calls as g_2.
 */
package d.n.c;

public final class Intrinsics extends g_2 {
    private Intrinsics() {
    }
}
