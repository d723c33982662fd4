/*
 * Holds a shared fixed value: the default search address that AppSettings returns before another
 * is set.
 */
package mark.via.z.config;

public class Constants {
    /** The search address used until another is chosen; the query is appended to it. */
    public static final String SEARCH_ENGINE_DEFAULT = "https://duckduckgo.com/?q=";
}
