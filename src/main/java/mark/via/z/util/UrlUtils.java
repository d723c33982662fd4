/*
 * Checks text against Android's built-in web-address pattern, and the whole text must match, not
 * only part of it.
 */
package mark.via.z.util;

import android.util.Patterns;

public class UrlUtils {

    /**
     * Whether the whole text is a web address, with or without a scheme.
     */
    public static boolean isUrl(String text) {
        return Patterns.WEB_URL.matcher(text).matches();
    }
}
