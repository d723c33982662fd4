/*
 * Finds the history pages that match a typed query, for the suggestion list. One lazily created
 * instance holds the file's location, and every lookup reopens and scans the whole file, so
 * nothing is cached between calls and a new line is seen on the next query. Lookups are
 * synchronized on the instance, so two lookups never read the file at the same time.
 */
package mark.via.z.history;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mark.via.z.BrowserApp;
import mark.via.z.model.Bookmark;

import org.json.JSONObject;

/**
 * The visited pages, kept in history.dat in the files folder, one JSON object per line with the
 * keys title and url, oldest first.
 */
public class SearchHistory {

    /**
     * Static, so it outlives a test's application; the tests clear it by reflection under this
     * exact name.
     */
    private static SearchHistory instance;
    private final File dataFile;

    /**
     * Whichever context is passed first fixes the file location for the life of the instance.
     */
    public static synchronized SearchHistory getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistory(context);
        }

        return instance;
    }

    private SearchHistory(Context context) {
        dataFile = new File(BrowserApp.getAppContext(context).getFilesDir(), "history.dat");
    }

    /**
     * Pages whose title or URL contains the query, case ignored, newest first. A missing file
     * gives no pages; a line that is not JSON ends the read and keeps what came before it.
     */
    public synchronized List<Bookmark> findByQuery(String query) {
        List<Bookmark> pages = new ArrayList<>();
        if (!dataFile.exists()) {
            return pages;
        }

        // Both sides are lowered with the same locale so that case is ignored; an empty query
        // matches every line.
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        try (BufferedReader reader = new BufferedReader(new FileReader(dataFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line that lacks the title or url key throws here too, which also ends the
                // read.
                JSONObject jsonObj = new JSONObject(line);
                String title = jsonObj.getString("title");
                String url = jsonObj.getString("url");
                if (title.toLowerCase(Locale.getDefault()).contains(lowerQuery) || url.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                    Bookmark page = new Bookmark();
                    page.setTitle(title);
                    page.setUrl(url);
                    // Inserting at the front reverses the file order: lines old then new come back
                    // as new, old.
                    pages.add(0, page);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pages;
    }
}
