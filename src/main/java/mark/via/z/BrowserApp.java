/*
 * Offers a static helper that returns the application-wide context of any context; SearchHistory
 * uses it to find its files folder.
 */
package mark.via.z;

import android.app.Application;
import android.content.Context;

public class BrowserApp extends Application {

    public static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }
}
