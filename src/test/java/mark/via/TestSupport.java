/*
 * Gives the tests three tools: a reflective reset of the static singleton fields, a Bookmark
 * factory that sets every sortable field, and a way to put plain text on the emulated clipboard.
 * Tests call resetSingletons in setUp, before they fetch any instance.
 */
package mark.via;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.lang.reflect.Field;

import mark.via.storage.AppSettings;
import mark.via.storage.BookmarkStore;
import mark.via.z.history.SearchHistory;
import mark.via.z.model.Bookmark;

/** Shared by the tests: fresh singletons for each test's app, bookmarks and the clipboard. */
public final class TestSupport {

    /** The singletons' static instances outlive a Robolectric test's application. */
    public static void resetSingletons() throws Exception {
        // Each listed class must declare a static field named exactly instance, or
        // getDeclaredField throws and the test fails in setUp.
        for (Class<?> type : new Class<?>[] {AppSettings.class, BookmarkStore.class, SearchHistory.class}) {
            Field instance = type.getDeclaredField("instance");
            // The field is private, so access is opened before writing.
            instance.setAccessible(true);
            // A null receiver writes the static field, so the next getInstance builds a new object
            // for the current application.
            instance.set(null, null);
        }
    }

    /**
     * Leaves imageId at 0 so the store or adapter can assign it.
     */
    public static Bookmark bookmark(String title, String url, String folder, int order) {
        Bookmark bookmark = new Bookmark();
        bookmark.setTitle(title);
        bookmark.setUrl(url);
        bookmark.setFolder(folder);
        bookmark.setOrder(order);
        return bookmark;
    }

    public static void copy(Context context, String text) {
        // The clip's label is empty; only its text matters to the readers, which take the first
        // item.
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", text));
    }
}
