/*
 * Static shortcuts that read a string or colour resource through the given context.
 */
package lib.common.util.res;

import android.content.Context;

public class ResourceUtils {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }
}
