/*
 * Reads the current text from the system clipboard for the clipboard suggestion.
 */
package mark.via.z.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    /**
     * The primary clip's text, or "" when the clipboard holds none.
     */
    public static String getText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // No clip or an empty clip gives an empty string, so callers test for emptiness instead of
        // null.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }

        // Only the first item is read; coerceToText also turns a non-text item, such as a URI,
        // into text.
        return clip.getItemAt(0).coerceToText(context).toString();
    }
}
