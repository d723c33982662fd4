/*
 * Decides whether the device counts as a tablet from the resource configuration's smallest screen
 * width.
 */
package lib.common.util.res;

import android.content.Context;

public class DeviceUtils {

    /**
     * A tablet has a smallest screen width of at least 600dp.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
