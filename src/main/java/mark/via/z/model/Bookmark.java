/*
 * A plain mutable record that the bookmark store, the history lookup, the built-in sites and the
 * suggestion rows all use, carrying a title, URL, folder name, sort order and icon resource.
 */
package mark.via.z.model;

/**
 * One bookmark, folder entry or suggestion row. Title and folder start empty, as every stored line
 * needs both keys.
 */
public class Bookmark {
    private String title = "";
    /**
     * Starts null; every producer shown in this document sets it.
     */
    private String url;
    private String folder = "";
    /**
     * Smaller values sort first in BookmarkComparator; it is 0 unless set.
     */
    private int order;
    /**
     * A drawable resource for the row's icon; it stays 0 until the store or the adapter assigns
     * one, for example R.drawable.u or R.drawable.v.
     */
    private int imageId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
