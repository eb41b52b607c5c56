/*
 * Stand-in for Kotlin's kotlin.text.Charsets under a short name: a is UTF-8.
 */
package d.r;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class a_2 {
    public static final Charset a = Charsets.UTF_8;

    private a_2() {
    }
}
