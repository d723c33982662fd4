/*
 * Keeps bookmarks in "bookmarks.dat" in the app's files directory, one JSON object per line with
 * title, url, folder and order. A case-insensitive index of stored URLs lets add and addAll refuse
 * duplicates. Adding appends lines, while remove and saveAll rewrite the whole file. Readers parse
 * each line into a Bookmark and skip lines that fail to parse. getAllWithFolders builds the
 * top-level view of folder entries followed by unfiled bookmarks, and getBookmarksInFolder lists
 * one folder behind a back entry. Every public instance method is synchronized on the one
 * instance, and the data file is created empty on first access.
 */
package mark.via.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import lib.common.util.res.ResourceUtils;
import mark.via.z.R;
import mark.via.z.model.Bookmark;
import mark.via.z.sort.BookmarkComparator;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkStore {

    /**
     * volatile is what makes the double-checked locking below work: without it another thread
     * could see a non-null reference before construction has finished.
     */
    private volatile static BookmarkStore instance;
    private SortedMap<String, Integer> bookmarkUrls = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

    public static BookmarkStore getInstance(Context context) {
        if (instance == null) {
            synchronized (BookmarkStore.class) {
                if (instance == null) {
                    instance = new BookmarkStore(context);
                }
            }
        }

        return instance;
    }

    private BookmarkStore(Context context) {
        bookmarkUrls = loadUrlIndex(context);
    }

    public synchronized boolean add(Context context, Bookmark item) {
        boolean added = true;
        File dataFile = getStorageFile(context);
        // A duplicate (case-insensitive) returns false without touching the file.
        if (bookmarkUrls.containsKey(item.getUrl())) {
            // Item already exists
            added = false;
        } else {
            // Opened in append mode, so the existing lines are kept and the new line goes at the
            // end.
            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(dataFile, true))) {
                // Only these four fields are persisted; the image id is not stored and is set by
                // the readers when each line is loaded.
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("title", item.getTitle());
                jsonObj.put("url", item.getUrl());
                jsonObj.put("folder", item.getFolder());
                jsonObj.put("order", item.getOrder());
                bufferedWriter.write(jsonObj.toString());
                bufferedWriter.newLine();
                bufferedWriter.close();

                // The URL is indexed only after its line is written and the file closed. If
                // anything before this throws, add returns false and the URL can still be added
                // later.
                bookmarkUrls.put(item.getUrl(), 1);
            } catch (Exception e) {
                e.printStackTrace();
                added = false;
            }
        }

        return added;
    }

    public synchronized void addAll(Context context, List<Bookmark> items) {
        File dataFile = getStorageFile(context);
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(dataFile, true))) {
            for (Bookmark item : items) {
                // The index is updated inside the loop, so a URL appearing twice in the list is
                // written once: ["a.com", "A.com"] yields one line. Errors are printed and
                // swallowed, and no result is returned.
                if (!bookmarkUrls.containsKey(item.getUrl())) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("title", item.getTitle());
                    jsonObj.put("url", item.getUrl());
                    jsonObj.put("folder", item.getFolder());
                    jsonObj.put("order", item.getOrder());
                    bufferedWriter.write(jsonObj.toString());
                    bufferedWriter.newLine();
                    bookmarkUrls.put(item.getUrl(), 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean remove(Context context, String url) {
        boolean found = false;
        bookmarkUrls.remove(url);
        if (url.endsWith("/")) {
            bookmarkUrls.remove(url.substring(0, url.length() - 1));
        }

        // The list is read unsorted, so the remaining lines keep their file order. A line that
        // fails to parse is not in it, and is not written back.
        List<Bookmark> bookmarks = getSortedBookmarks(context, false);

        File dataFile = getStorageFile(context);
        // append=false empties the file when the writer opens, so the bookmarks must be read into
        // memory first, as above; if the order were reversed, every bookmark would be lost.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(dataFile, false))) {
            for (Bookmark bookmark : bookmarks) {
                // A URL ending in "/" also drops the form without it, as in the index above.
                if (!bookmark.getUrl().equalsIgnoreCase(url) && !(bookmark.getUrl() + "/").equalsIgnoreCase(url)) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("title", bookmark.getTitle());
                    jsonObj.put("url", bookmark.getUrl());
                    jsonObj.put("folder", bookmark.getFolder());
                    jsonObj.put("order", bookmark.getOrder());
                    bufferedWriter.write(jsonObj.toString());
                    bufferedWriter.newLine();
                } else {
                    // found becomes true if at least one line is left out, whether it matched
                    // exactly or as the form without the trailing "/".
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return found;
    }

    public synchronized List<Bookmark> getAllWithFolders(Context context, boolean sorted) {
        AppSettings appSettings = AppSettings.getInstance(context);
        List<Bookmark> items = new ArrayList<>();
        List<Bookmark> children = new ArrayList<>();
        SortedMap<String, Integer> folders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        File dataFile = getStorageFile(context);

        // The secret folder entry is added first and is sorted with the folder entries, but only
        // when showing is enabled and guide code 10 has been set. Its title falls back to a string
        // resource when no name is stored.
        if (appSettings.isShowSecret() && appSettings.isGuided(10)) {
            String secretName = appSettings.getSecretName();
            Bookmark secretFolder = new Bookmark();
            if (secretName.isEmpty()) {
                secretName = ResourceUtils.getString(context, R.string.ao);
            }

            secretFolder.setTitle(secretName);
            secretFolder.setUrl("folder://secret");

            items.add(secretFolder);
        }

        // Because the map ignores case, lines in "Secret" or "SECRET" are left out as well.
        folders.put("secret", 1); // Implicitly omit the 'secret' folder
        try (BufferedReader reader = new BufferedReader(new FileReader(dataFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    // A line that is not JSON, or lacks a key, throws and is skipped. The lines
                    // after it are still read.
                    JSONObject jsonObj = new JSONObject(line);
                    String folderName = jsonObj.getString("folder");
                    // A line with an empty folder becomes a top-level bookmark. For any other
                    // folder, only the folder name is read, so a line lacking title or order still
                    // produces a folder entry.
                    if (folderName.isEmpty()) {
                        Bookmark bookmark = new Bookmark();
                        bookmark.setTitle(jsonObj.getString("title"));
                        bookmark.setUrl(jsonObj.getString("url"));
                        bookmark.setFolder(jsonObj.getString("folder"));
                        bookmark.setOrder(jsonObj.getInt("order"));
                        bookmark.setImageId(R.drawable.u);

                        children.add(bookmark);
                    } else if (!folders.containsKey(folderName)) {
                        Bookmark folder = new Bookmark();
                        folder.setTitle(folderName);
                        folder.setUrl("folder://" + folderName);

                        folders.put(folderName, 1);
                        items.add(folder);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Folders and unfiled bookmarks are sorted separately, so the folder entries stay ahead of
        // the bookmarks after the addAll below.
        if (sorted) {
            Collections.sort(items, new BookmarkComparator());
            Collections.sort(children, new BookmarkComparator());
        }

        items.addAll(children); // Add standalone bookmarks at the end
        return items;
    }

    /**
     * Returns every line, including bookmarks in folder "secret", as bookmarks. They are sorted
     * only when sorted is true. A line that fails to parse is skipped.
     */
    public synchronized List<Bookmark> getSortedBookmarks(Context context, boolean sorted) {
        List<Bookmark> bookmarks = new ArrayList<>();
        File dataFile = getStorageFile(context);

        // An I/O failure ends the read, and the bookmarks parsed so far are returned.
        try (BufferedReader reader = new BufferedReader(new FileReader(dataFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    JSONObject jsonObj = new JSONObject(line);
                    Bookmark bookmark = new Bookmark();
                    bookmark.setTitle(jsonObj.getString("title"));
                    bookmark.setUrl(jsonObj.getString("url"));
                    bookmark.setFolder(jsonObj.getString("folder"));
                    bookmark.setOrder(jsonObj.getInt("order"));
                    bookmark.setImageId(R.drawable.u);

                    bookmarks.add(bookmark);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sorted) {
            Collections.sort(bookmarks, new BookmarkComparator());
        }

        return bookmarks;
    }

    public synchronized List<Bookmark> getBookmarksInFolder(Context context, String folderName) {
        List<Bookmark> bookmarks;
        // A null or empty name gives the sorted top-level view, with no back entry.
        if (TextUtils.isEmpty(folderName)) {
            bookmarks = getAllWithFolders(context, true);
        } else {
            bookmarks = new ArrayList<>();
            File dataFile = getStorageFile(context);

            try (BufferedReader reader = new BufferedReader(new FileReader(dataFile))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(line);
                        // Matching is exact and case-sensitive, so a request for "Work" skips
                        // lines saved under "work". Passing "secret" lists the bookmarks that
                        // getAllWithFolders hides.
                        if (jsonObj.getString("folder").equals(folderName)) {
                            Bookmark bookmark = new Bookmark();
                            bookmark.setTitle(jsonObj.getString("title"));
                            bookmark.setUrl(jsonObj.getString("url"));
                            bookmark.setFolder(jsonObj.getString("folder"));
                            bookmark.setOrder(jsonObj.getInt("order"));
                            bookmark.setImageId(R.drawable.u);

                            bookmarks.add(bookmark);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sorting happens before the back entry is inserted, so that entry stays at index 0.
            Collections.sort(bookmarks, new BookmarkComparator());

            // Prepend an entry pointing to the folder root
            Bookmark btnBack = new Bookmark();
            btnBack.setTitle(ResourceUtils.getString(context, R.string.d0));
            btnBack.setUrl("folder://");
            bookmarks.add(0, btnBack);
        }

        return bookmarks;
    }

    /**
     * A line that fails to parse is skipped.
     */
    private synchronized SortedMap<String, Integer> loadUrlIndex(Context context) {
        SortedMap<String, Integer> bookmarkUrls = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
        File dataFile = getStorageFile(context);
        try (BufferedReader reader = new BufferedReader(new FileReader(dataFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    JSONObject jsonObj = new JSONObject(line);
                    // Only "url" is required here, so a line without the other keys is still
                    // indexed.
                    bookmarkUrls.put(jsonObj.getString("url"), 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookmarkUrls;
    }

    public synchronized void saveAll(Context context, List<Bookmark> bookmarks) {
        File dataFile = getStorageFile(context);
        // Overwrites the whole file with the given list, in list order; a bookmark not in the list
        // is gone from disk afterwards.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(dataFile, false))) {
            for (Bookmark bookmark : bookmarks) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("title", bookmark.getTitle());
                jsonObj.put("url", bookmark.getUrl());
                jsonObj.put("folder", bookmark.getFolder());
                jsonObj.put("order", bookmark.getOrder());
                bufferedWriter.write(jsonObj.toString());
                bufferedWriter.newLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File getStorageFile(Context context) {
        // Creating the directory and an empty file lets readers open the file on first run without
        // throwing. If createNewFile fails, the reader's FileReader throws, and its outer catch
        // returns an empty result.
        if (!context.getFilesDir().exists()) {
            context.getFilesDir().mkdirs();
        }

        File file = new File(context.getFilesDir(), "bookmarks.dat");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {

            }
        }

        return file;
    }

}
