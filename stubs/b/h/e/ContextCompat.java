/*
 * Stand-in for androidx.core's ContextCompat under the half-short name that some files import: the
 * same calls as a_2.
 */
package b.h.e;

public final class ContextCompat extends a_2 {
    private ContextCompat() {
    }
}
