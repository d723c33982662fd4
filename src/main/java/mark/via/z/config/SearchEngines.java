/*
 * Turns a fixed table of well-known sites into Bookmark rows for the suggestion list, taking
 * either the mobile or the desktop address for each site. Every call builds new Bookmark objects,
 * and the table order becomes the order of the built-in suggestions.
 */
package mark.via.z.config;

import java.util.ArrayList;
import java.util.List;

import mark.via.z.model.Bookmark;

/**
 * The built-in site suggestions offered while an address is typed.
 */
public class SearchEngines {

    // Title, mobile site, desktop site.
    private static final String[][] SITES = {
            {"Wikipedia", "https://en.m.wikipedia.org/", "https://en.wikipedia.org/"},
            {"YouTube", "https://m.youtube.com/", "https://www.youtube.com/"},
            {"Facebook", "https://m.facebook.com/", "https://www.facebook.com/"},
            {"Amazon", "https://www.amazon.com/gp/aw/", "https://www.amazon.com/"},
            {"eBay", "https://m.ebay.com/", "https://www.ebay.com/"},
            {"Reddit", "https://m.reddit.com/", "https://www.reddit.com/"},
            {"IMDb", "https://m.imdb.com/", "https://www.imdb.com/"},
            {"BBC News", "https://www.bbc.com/news", "https://www.bbc.co.uk/news"},
    };

    /**
     * Desktop takes the third column and otherwise the second; the adapter tests show desktop is
     * requested on a tablet or when the user-agent choice is 2.
     */
    public static List<Bookmark> getSuggestions(boolean desktop) {
        List<Bookmark> suggestions = new ArrayList<>();
        for (String[] site : SITES) {
            Bookmark suggestion = new Bookmark();
            suggestion.setTitle(site[0]);
            suggestion.setUrl(desktop ? site[2] : site[1]);
            suggestions.add(suggestion);
        }

        // Table order is kept, so for the query com the first built-in row is YouTube, because
        // neither of Wikipedia's addresses contains com.
        return suggestions;
    }
}
