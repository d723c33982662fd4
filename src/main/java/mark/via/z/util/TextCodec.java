/*
 * Encode and decode form an exact round trip: decode(encode(t)) returns t for any text, non-Latin
 * characters included. It is an encoding, not encryption.
 */
package mark.via.z.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reversible encoding of text kept in the preferences file: Base64 of its UTF-8 bytes.
 */
public class TextCodec {

    /**
     * A null text stays null, so the setting that receives it keeps its old value.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }

        // NO_WRAP keeps the result on one line with no breaks, and decode uses the same flag.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        // Uses the same flag and charset as encode so the original characters come back.
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
