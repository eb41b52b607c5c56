/*
 * Converts between Date and text in the fixed pattern yyyy-MM-dd HH:mm:ss with English locale; a
 * null Date becomes an empty string, empty or null text becomes null, and text that does not parse
 * throws its ParseException.
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateConverter {

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public final String format(final Date value) {
        // Milliseconds are dropped, so parse(format(d)) can differ from d by up to 999 ms.
        return value == null ? "" : dateFormat.format(value.getTime());
    }

    public final Date parse(final String value) {
        try {
            return TextUtils.isEmpty(value) ? null : dateFormat.parse(value);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
