/*
 * Stand-in for Room's StringUtil (androidx.room.util), under its short name.
 */
package b.r.o;

public final class b_2 {
    private b_2() {
    }

    /** appendPlaceholders: count question marks separated by commas */
    public static void a(StringBuilder builder, int count) {
        for (int index = 0; index < count; index++) {
            builder.append(index == 0 ? "?" : ",?");
        }
    }
}
