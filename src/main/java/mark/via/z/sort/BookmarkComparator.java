/*
 * Sorts bookmark lists such as a folder's contents: Z with order 1 comes before a and b with order
 * 2, and a comes before b.
 */
package mark.via.z.sort;

import java.util.Comparator;

import mark.via.z.model.Bookmark;

/**
 * Smallest order first, then by title with case ignored.
 */
public class BookmarkComparator implements Comparator<Bookmark> {

    @Override
    public int compare(Bookmark first, Bookmark second) {
        // Integer.compare cannot overflow, as subtracting two extreme orders could.
        int byOrder = Integer.compare(first.getOrder(), second.getOrder());
        if (byOrder != 0) {
            return byOrder;
        }

        // Title starts as an empty string, so an untitled bookmark compares without error and
        // sorts first within its order.
        return first.getTitle().compareToIgnoreCase(second.getTitle());
    }
}
