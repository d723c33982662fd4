/*
 * Exercises BookmarkStore against its bookmarks.dat file: duplicate checks that ignore URL case,
 * removal, grouping into folder rows at the top level, the hidden secret folder and the settings
 * that reveal it, folder listings with a back row, sorted against file order, full replacement,
 * and recovery from a bad line. The store is fetched after resetting the singletons. One test
 * writes the file by hand and then resets again, so the store it fetches next starts from that
 * file.
 */
package mark.via.storage;

import static mark.via.TestSupport.bookmark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mark.via.TestSupport;
import mark.via.z.R;
import mark.via.z.model.Bookmark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BookmarkStore store;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        store = BookmarkStore.getInstance(app);
    }

    /**
     * Compares lists by title alone, since folder rows and the back row are synthesized and only
     * their titles and URLs are checked.
     */
    private static List<String> titles(List<Bookmark> bookmarks) {
        List<String> titles = new ArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            titles.add(bookmark.getTitle());
        }
        return titles;
    }

    private void addAll(Bookmark... bookmarks) {
        store.addAll(app, Arrays.asList(bookmarks));
    }

    @Test
    public void addRefusesStoredUrlInAnyCase() {
        Bookmark plain = new Bookmark();
        plain.setTitle("Example");
        plain.setUrl("https://example.org/");
        // A bookmark built without a folder or an order is accepted, because Bookmark starts its
        // folder empty and its order at 0.
        assertTrue(store.add(app, plain));
        // URLs are compared with case ignored, so the upper-case repeat is refused and add returns
        // false.
        assertFalse(store.add(app, bookmark("Again", "HTTPS://EXAMPLE.ORG/", "", 0)));

        List<Bookmark> all = store.getAllWithFolders(app, true);
        assertEquals(Arrays.asList("Example"), titles(all));
        // The stored entry comes back with an empty folder and the R.drawable.u icon, which the
        // store assigns to a plain bookmark.
        assertEquals("", all.get(0).getFolder());
        assertEquals(R.drawable.u, all.get(0).getImageId());
    }

    @Test
    public void addAllSkipsStoredUrlsAndRepeats() {
        store.add(app, bookmark("A", "https://a.example/", "", 0));
        // Within one addAll, the upper-case copy of the stored A and the second B are both
        // dropped; the first copy wins.
        addAll(bookmark("A upper", "https://A.EXAMPLE/", "", 0), bookmark("B", "https://b.example/", "", 0),
                bookmark("B again", "https://b.example/", "", 0));
        // False gives file order, so A then B.
        assertEquals(Arrays.asList("A", "B"), titles(store.getSortedBookmarks(app, false)));
    }

    @Test
    public void removeKeepsTheOthersInOrder() {
        addAll(bookmark("C", "https://c.example/", "", 0), bookmark("A", "https://a.example/", "", 0),
                bookmark("B", "https://b.example/", "", 0));
        // Remove returns true only when a stored URL matched; an unknown URL returns false and
        // changes nothing.
        assertTrue(store.remove(app, "https://a.example/"));
        assertFalse(store.remove(app, "https://missing.example/"));
        // The remaining entries keep their file order, C then B.
        assertEquals(Arrays.asList("C", "B"), titles(store.getSortedBookmarks(app, false)));
        // A removed URL may be added again.
        assertTrue(store.add(app, bookmark("A", "https://a.example/", "", 0)));
    }

    @Test
    public void topLevelGroupsFoldersAndHidesSecret() {
        addAll(bookmark("loose z", "https://z.example/", "", 0), bookmark("w1", "https://w1.example/", "Work", 0),
                bookmark("w2", "https://w2.example/", "work", 0), bookmark("s", "https://s.example/", "Secret", 0),
                bookmark("loose a", "https://a.example/", "", 0), bookmark("p", "https://p.example/", "Play", 0));

        List<Bookmark> top = store.getAllWithFolders(app, true);
        // Folders come first and loose bookmarks after, each group alphabetical; Work and work
        // merge into one Work row, and with true the Secret folder gets no row.
        assertEquals(Arrays.asList("Play", "Work", "loose a", "loose z"), titles(top));
        assertEquals("folder://Work", top.get(1).getUrl());
    }

    @Test
    public void secretEntryNeedsShowSecretAndGuideFlag() {
        AppSettings settings = AppSettings.getInstance(app);
        store.add(app, bookmark("hidden", "https://h.example/", "secret", 0));
        // Without guide flag 10 the secret folder stays hidden, even though showSecret defaults to
        // true.
        assertTrue(store.getAllWithFolders(app, false).isEmpty());

        settings.setGuided(10);
        List<Bookmark> top = store.getAllWithFolders(app, false);
        // Once flag 10 is set the secret folder appears, titled by the R.string.ao resource while
        // no secret name is set.
        assertEquals(Arrays.asList(app.getString(R.string.ao)), titles(top));
        assertEquals("folder://secret", top.get(0).getUrl());

        settings.setSecretName("Private");
        // A custom secret name replaces the resource title.
        assertEquals(Arrays.asList("Private"), titles(store.getAllWithFolders(app, false)));

        settings.setShowSecret(false);
        // Turning showSecret off hides the folder again, whatever the guide flag says.
        assertTrue(store.getAllWithFolders(app, false).isEmpty());
    }

    @Test
    public void folderIsSortedBehindItsBackEntry() {
        addAll(bookmark("b", "https://b.example/", "Work", 2), bookmark("Z", "https://z.example/", "Work", 1),
                bookmark("a", "https://a.example/", "Work", 2), bookmark("x", "https://x.example/", "work", 0),
                bookmark("loose", "https://l.example/", "", 0));

        List<Bookmark> folder = store.getBookmarksInFolder(app, "Work");
        // The folder's name must match exactly: x in lower-case work is left out, although the top
        // level merges both spellings. A back row titled R.string.d0 leads, then the entries sort
        // by order and then title: Z (1), a (2), b (2).
        assertEquals(Arrays.asList(app.getString(R.string.d0), "Z", "a", "b"), titles(folder));
        assertEquals("folder://", folder.get(0).getUrl());
        // An empty folder name lists the top level, the same rows getAllWithFolders gives with
        // true.
        assertEquals(titles(store.getAllWithFolders(app, true)), titles(store.getBookmarksInFolder(app, "")));
    }

    @Test
    public void listsAllSortedOrInFileOrder() {
        addAll(bookmark("B", "https://b.example/", "", 1), bookmark("c", "https://c.example/", "Work", 0),
                bookmark("a", "https://a.example/", "secret", 1));
        // False keeps file order, and the secret-folder entry a is listed, so this listing does
        // not hide it.
        assertEquals(Arrays.asList("B", "c", "a"), titles(store.getSortedBookmarks(app, false)));
        // True sorts by order then title: c (0) first, then a before B (both 1), since case is
        // ignored.
        assertEquals(Arrays.asList("c", "a", "B"), titles(store.getSortedBookmarks(app, true)));
    }

    @Test
    public void saveAllReplacesTheFileInGivenOrder() {
        store.add(app, bookmark("old", "https://old.example/", "", 0));
        store.saveAll(app, Arrays.asList(bookmark("z", "https://z.example/", "", 0), bookmark("a", "https://a.example/", "", 0)));
        // saveAll drops the earlier old entry and writes z then a as given, without sorting.
        assertEquals(Arrays.asList("z", "a"), titles(store.getSortedBookmarks(app, false)));
    }

    @Test
    public void lineThatIsNotJsonIsSkippedAndRemoveKeepsTheLaterLines() throws Exception {
        try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), "bookmarks.dat"))) {
            writer.write("{\"title\":\"first\",\"url\":\"https://1.example/\",\"folder\":\"\",\"order\":0}\n"
                    + "not json\n"
                    + "{\"title\":\"third\",\"url\":\"https://3.example/\",\"folder\":\"\",\"order\":0}\n");
        }
        // The singleton is reset again after writing, so the store fetched next starts from this
        // hand-written file.
        TestSupport.resetSingletons();
        store = BookmarkStore.getInstance(app);
        // The bad middle line is skipped and reading goes on to third, whereas SearchHistory stops
        // at such a line.
        assertEquals(Arrays.asList("first", "third"), titles(store.getAllWithFolders(app, true)));
        // The entry after the bad line still counts in duplicate checks.
        assertFalse(store.add(app, bookmark("third again", "https://3.example/", "", 0)));
        assertTrue(store.remove(app, "https://1.example/"));
        // After first is removed, third survives, so lines after the bad one are kept.
        assertEquals(Arrays.asList("third"), titles(store.getSortedBookmarks(app, false)));
    }
}
