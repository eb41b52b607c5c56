/*
 * Stand-in for Kotlin's kotlin.jvm.internal.DefaultConstructorMarker under a short name.
 */
package d.n.c;

public final class e_2 {
    private e_2() {
    }
}
