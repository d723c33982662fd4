/*
 * Checks SuggestAdapter's filtering and rows without an activity: the order of sources, the cap on
 * each source, the one-time clipboard offer, row views and their night colours, and the choice
 * between mobile and desktop built-in sites. History is written straight to history.dat, bookmarks
 * are passed in with setAllItems, and the built-in sites come from SearchEngines.
 */
package mark.via.suggest;

import static mark.via.TestSupport.bookmark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mark.via.TestSupport;
import mark.via.storage.AppSettings;
import mark.via.z.R;
import mark.via.z.model.Bookmark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SuggestAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Writes one JSON line for each title and URL pair, oldest first, as SearchHistory reads them.
     * The values are not escaped, so they must contain no quotes or backslashes.
     */
    private void writeHistory(String... titleUrlPairs) throws Exception {
        try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), "history.dat"))) {
            for (int i = 0; i < titleUrlPairs.length; i += 2) {
                writer.write("{\"title\":\"" + titleUrlPairs[i] + "\",\"url\":\"" + titleUrlPairs[i + 1] + "\"}\n");
            }
        }
    }

    /**
     * Collects the URLs in row order, which identifies each row more exactly than its title.
     */
    private static List<String> urls(SuggestAdapter adapter) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            urls.add(adapter.getItemAt(i).getUrl());
        }
        return urls;
    }

    @Test
    public void historyThenBuiltInThenBookmarksWithSecretAndShownUrlsLeftOut() throws Exception {
        writeHistory("wiki old", "https://old.example/",
                "wiki secret", "https://secret.example/",
                "wiki notes again", "https://notes.example/",
                "wiki new", "https://new.example/");
        SuggestAdapter adapter = new SuggestAdapter(app);
        adapter.setAllItems(Arrays.asList(bookmark("Secret wiki", "https://secret.example", "secret", 0),
                bookmark("My wiki", "https://notes.example", "", 0)));

        // Query Wiki with case ignored. Only new and old remain of the four history lines, newest
        // first. The two lines whose URLs match the bookmarks' URLs apart from a trailing slash
        // are left out. Wikipedia is the only built-in match. The secret bookmark gets no row, so
        // My wiki comes last.
        adapter.updateSuggestions("Wiki");
        assertEquals(Arrays.asList("https://new.example/", "https://old.example/", "https://en.m.wikipedia.org/",
                "https://notes.example"), urls(adapter));
    }

    @Test
    public void atMostFiveBuiltInAndFiveBookmarkRows() {
        List<Bookmark> bookmarks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            bookmarks.add(bookmark("site " + i, "https://site" + i + ".com/", "", 0));
        }
        SuggestAdapter adapter = new SuggestAdapter(app);
        adapter.setAllItems(bookmarks);

        // The query com matches seven built-in sites, all except Wikipedia, and all seven
        // bookmarks.
        adapter.updateSuggestions("com");
        List<String> urls = urls(adapter);
        // Each source is cut to five rows, so 5 + 5 = 10.
        assertEquals(10, urls.size());
        // YouTube leads because the table order is kept and Wikipedia's addresses contain no com.
        assertEquals("https://m.youtube.com/", urls.get(0));
        // The last row is site4, the fifth bookmark, so the first five are kept in the order
        // given.
        assertEquals("https://site4.com/", urls.get(9));
    }

    @Test
    public void clipboardTextIsOfferedOnce() {
        SuggestAdapter adapter = new SuggestAdapter(app);
        adapter.showClipboardSuggestion();
        // An empty clipboard offers nothing.
        assertEquals(0, adapter.getCount());

        // The spaces around the copied text are trimmed from the offered URL.
        TestSupport.copy(app, "  https://example.org/a  ");
        adapter.showClipboardSuggestion();
        assertEquals(1, adapter.getCount());
        assertEquals(app.getString(R.string.bt), adapter.getItemAt(0).getTitle());
        assertEquals("https://example.org/a", adapter.getItemAt(0).getUrl());
        // The clipboard row uses the R.drawable.v icon.
        assertEquals(R.drawable.v, adapter.getItemAt(0).getImageId());

        // The same clip is not offered a second time, so the list empties.
        adapter.showClipboardSuggestion();
        assertEquals(0, adapter.getCount());

        TestSupport.copy(app, "fresh bread recipe");
        // New text is offered again, and text that is not an address gets the c_ title instead of
        // bt.
        adapter.showClipboardSuggestion();
        assertEquals(app.getString(R.string.c_), adapter.getItemAt(0).getTitle());
    }

    @Test
    public void rowShowsEntryRecoloursAtNightAndHandsUrlToListener() {
        SuggestAdapter adapter = new SuggestAdapter(app);
        adapter.setAllItems(Arrays.asList(bookmark("Kotlin docs", "https://kotlinlang.org/docs", "", 0)));
        String[] clicked = new String[1];
        // The listener receives the clicked arrow, whose tag carries the row's URL.
        adapter.setClickListener(view -> clicked[0] = (String) view.getTag());
        adapter.updateSuggestions("kotlin");
        FrameLayout parent = new FrameLayout(app);

        // A null convertView makes the adapter build a new row.
        View row = adapter.getView(0, null, parent);
        TextView title = row.findViewById(R.id.u);
        assertEquals("Kotlin docs", title.getText().toString());
        assertEquals("https://kotlinlang.org/docs", ((TextView) row.findViewById(R.id.v)).getText().toString());
        // In day mode the title uses colour a4.
        assertEquals(app.getColor(R.color.a4), title.getCurrentTextColor());
        row.findViewById(R.id.w).performClick();
        assertEquals("https://kotlinlang.org/docs", clicked[0]);

        // Night mode is read when a row is bound, so the same adapter recolours on the next
        // getView.
        AppSettings.getInstance(app).setNightMode(true);
        // Passing the old row back reuses it, so the title view fetched earlier now shows a6 and
        // the URL shows a1.
        adapter.getView(0, row, parent);
        assertEquals(app.getColor(R.color.a6), title.getCurrentTextColor());
        assertEquals(app.getColor(R.color.a1), ((TextView) row.findViewById(R.id.v)).getCurrentTextColor());
    }

    @Test
    public void uaChoiceTwoSelectsDesktopSitesOnReload() {
        SuggestAdapter adapter = new SuggestAdapter(app);
        adapter.updateSuggestions("wikipedia");
        // By default the mobile address is offered.
        assertEquals(Arrays.asList("https://en.m.wikipedia.org/"), urls(adapter));

        AppSettings.getInstance(app).setUaChoose(2);
        // The user-agent choice is read when the built-in list is loaded, so reloadDefaults is
        // needed after changing it; choice 2 selects desktop addresses.
        adapter.reloadDefaults();
        adapter.updateSuggestions("wikipedia");
        assertEquals(Arrays.asList("https://en.wikipedia.org/"), urls(adapter));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletSelectsDesktopSites() {
        SuggestAdapter adapter = new SuggestAdapter(app);
        adapter.updateSuggestions("wikipedia");
        assertEquals(Arrays.asList("https://en.wikipedia.org/"), urls(adapter));
    }

    @Test
    public void clearEmptiesTheList() {
        SuggestAdapter adapter = new SuggestAdapter(app);
        adapter.updateSuggestions("com");
        assertTrue(adapter.getCount() > 0);
        adapter.clear();
        // clear removes every row, whichever sources supplied them.
        assertEquals(0, adapter.getCount());
    }
}
