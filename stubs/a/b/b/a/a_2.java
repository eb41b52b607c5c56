/*
 * Stand-in for a shrinker's outlined helper under a short name: a StringBuilder that starts with
 * the given text.
 */
package a.b.b.a;

public final class a_2 {
    private a_2() {
    }

    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
