/*
 * Runs the real launcher activity under Robolectric and checks how the address field, the
 * suggestion list and the clipboard work together. It finds the views by position in the content
 * root, field first and list second, so it depends on the order in which onCreate adds them.
 */
package mark.via;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import mark.via.storage.BookmarkStore;
import mark.via.suggest.SuggestAdapter;
import mark.via.z.BrowserActivity;
import mark.via.z.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher activity, as the README's start command opens it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clearing the singletons lets the bookmark store start fresh for this test's application.
        TestSupport.resetSingletons();
    }

    @Test
    public void addressFieldDrivesTheSuggestionList() {
        // The bookmark is stored before the activity is built, because onCreate loads bookmarks
        // only once.
        BookmarkStore.getInstance(app).add(app, TestSupport.bookmark("Kotlin docs", "https://kotlinlang.org/docs", "", 0));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The content frame's first child is the LinearLayout passed to setContentView.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        EditText addressField = (EditText) root.getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        SuggestAdapter adapter = (SuggestAdapter) list.getAdapter();

        // Setting the text fires the watcher, which filters at once; only the stored bookmark
        // matches kotlin.
        addressField.setText("kotlin");
        assertEquals(1, adapter.getCount());
        assertEquals("Kotlin docs", adapter.getItemAt(0).getTitle());

        // The row's arrow puts its URL into the field.
        adapter.getView(0, null, list).findViewById(R.id.w).performClick();
        assertEquals("https://kotlinlang.org/docs", addressField.getText().toString());

        TestSupport.copy(app, "https://example.org/page");
        // The field held a URL, so clearing it takes the watcher's empty branch, which reads the
        // clip copied just before.
        addressField.setText("");
        assertEquals(1, adapter.getCount());
        // R.string.bt is the title given to an address clip; plain text gets R.string.c_, as the
        // adapter test shows.
        assertEquals(app.getString(R.string.bt), adapter.getItemAt(0).getTitle());
        assertEquals("https://example.org/page", adapter.getItemAt(0).getUrl());
    }
}
