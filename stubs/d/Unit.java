/*
 * Stand-in for Kotlin's kotlin.Unit under a short package: a is its one instance.
 */
package d;

public final class Unit {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private Unit() {
    }
}
