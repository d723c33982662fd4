/*
 * Feeds a list view with suggestion rows built from bookmarks, built-in suggestions from
 * SearchEngines and search history from SearchHistory. setAllItems supplies the bookmark list.
 * updateSuggestions rebuilds the rows for a query, while showClipboardSuggestion replaces them
 * with at most one row for new clipboard text. A set of excluded URLs is shared across the phases
 * of one rebuild: URLs taken by a bookmark match, or belonging to secret bookmarks, are kept out
 * of the built-in and history phases. getView binds rows through a ViewHolder that recolours only
 * when night mode changes.
 */
package mark.via.suggest;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lib.common.util.res.DeviceUtils;
import lib.common.util.res.ResourceUtils;
import mark.via.z.R;
import mark.via.z.config.SearchEngines;
import mark.via.z.history.SearchHistory;
import mark.via.z.model.Bookmark;
import mark.via.storage.AppSettings;
import mark.via.z.util.ClipboardHelper;
import mark.via.z.util.UrlUtils;

public class SuggestAdapter extends BaseAdapter {

    private Context context;
    private List<Bookmark> items;
    private List<Bookmark> historyItems;
    /**
     * Empty until setAllItems is called; it then holds the caller's list itself, not a copy.
     */
    private List<Bookmark> allItems;
    private List<Bookmark> defaultSuggestions;
    private List<Bookmark> sourceMatches;
    private List<Bookmark> defaultMatches;
    /**
     * Compared with exact case through a HashSet; each added URL is also entered with a trailing
     * "/", so both forms are blocked.
     */
    private Set<String> excludedUrls;

    private AppSettings settings;
    private SearchHistory historyStore;

    private View.OnClickListener clickListener;

    public SuggestAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        historyItems = new ArrayList<>();
        sourceMatches = new ArrayList<>();
        defaultMatches = new ArrayList<>();
        excludedUrls = new HashSet<>();

        settings = AppSettings.getInstance(context);
        // Passes true when the device is a tablet or the UA choice is 2; reloadDefaults repeats
        // this so that a changed setting takes effect.
        defaultSuggestions = SearchEngines.getSuggestions((DeviceUtils.isTablet(context) || settings.getUaChoose() == 2));
        historyStore = SearchHistory.getInstance(context);
        allItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Returns null outside 0..size-1, and getView then binds nothing.
     */
    public Bookmark getItemAt(int position) {
        if ((position < items.size()) && (position >= 0)) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        Bookmark entry = getItemAt(position);

        // A new row is inflated only when no recycled view is offered; its holder is kept in the
        // view's tag for reuse.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.b, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (entry != null) {
            viewHolder.applyTheme(settings.isNightMode());
            viewHolder.setTitle(entry.getTitle());
            viewHolder.setUrl(entry.getUrl());
            viewHolder.setIconResource(entry.getImageId());
            if (clickListener != null) {
                viewHolder.setActionListener(clickListener);
            }
        }

        return view;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void updateSuggestions(String query) {
        excludedUrls.clear();
        sourceMatches.clear();
        defaultMatches.clear();
        historyItems.clear();

        // The query is lowercased, and bookmark URLs are matched in lower case too.
        query = query.toLowerCase(Locale.getDefault());

        // j counts matches, and the scan stops after the fifth, so at most five bookmarks are
        // listed.
        int j = 0;
        for (int i = 0; i < allItems.size(); i++) {
            if (j >= 5) {
                break;
            }

            String title = allItems.get(i).getTitle().toLowerCase(Locale.getDefault());
            String url = allItems.get(i).getUrl();
            String folder = allItems.get(i).getFolder();

            // A URL already excluded is skipped, so two bookmarks with the same URL give one row.
            if (url != null && !excludedUrls.contains(url)) {
                String lowerUrl = url.toLowerCase(Locale.getDefault());
                // Checked before any matching, so a secret bookmark is never listed, and its URL
                // is also blocked from the built-in and history results.
                if ("secret".equals(folder)) {
                    excludedUrls.add(url); // Exclude secret bookmarks
                    excludedUrls.add(url + "/");
                } else if (query.contains("://") && query.length() > 10) {
                    if (lowerUrl.contains(query)) {
                        sourceMatches.add(allItems.get(i));
                        excludedUrls.add(url);
                        excludedUrls.add(url + "/");
                        j++;
                    }
                } else if (((title.contains(query)) && !title.contains("://")) || lowerUrl.contains("." + query) || lowerUrl.contains("/" + query) || lowerUrl.contains("?" + query) || lowerUrl.contains("%" + query) || lowerUrl.contains("-" + query) || lowerUrl.contains("=" + query)) {
                    sourceMatches.add(allItems.get(i));
                    excludedUrls.add(url);
                    excludedUrls.add(url + "/");
                    j++;
                }
            }
        }

        j = 0;
        for (int i = 0; i < defaultSuggestions.size(); i++) {
            if (j >= 5) {
                break;
            }

            String title = defaultSuggestions.get(i).getTitle().toLowerCase(Locale.getDefault());
            String url = defaultSuggestions.get(i).getUrl();

            if (url != null && !excludedUrls.contains(url)) {
                // The same tests as the bookmark loop, but the URL is not lowercased, so uppercase
                // letters in a built-in URL do not match the lowercased query. Built-in matches
                // are not added to excludedUrls.
                if (query.contains("://") && query.length() > 10) {
                    if (url.contains(query)) {
                        defaultMatches.add(defaultSuggestions.get(i));
                        j++;
                    }
                } else if (((title.contains(query)) && !title.contains("://")) || url.contains("." + query) || url.contains("/" + query) || url.contains("?" + query) || url.contains("%" + query) || url.contains("-" + query) || url.contains("=" + query)) {
                    defaultMatches.add(defaultSuggestions.get(i));
                    j++;
                }
            }
        }

        historyItems = historyStore.findByQuery(query);
        int historyMax = historyItems.size();
        // historyMax shrinks with each removal so the loop stops at the new end. Example: [A
        // excluded, B] removes A, sets historyMax to 1, steps i back to -1, then checks B at index
        // 0.
        for (int i = 0; i < historyMax; i++) {
            if (excludedUrls.contains(historyItems.get(i).getUrl()) || historyItems.get(i).getTitle().contains("://")) {
                historyItems.remove(i);
                historyMax--;
                // Re-check the element that moved into this position
                i--;
            }
        }

        // Display order is history first, then built-in suggestions, then bookmarks.
        items.clear();
        items.addAll(historyItems);
        items.addAll(defaultMatches);
        items.addAll(sourceMatches);

        notifyDataSetChanged();
    }

    /**
     * Only the shown rows and exclusions are reset; the bookmark and built-in lists are kept.
     */
    public void clear() {
        items.clear();
        excludedUrls.clear();
        notifyDataSetChanged();
    }

    public void showClipboardSuggestion() {
        // Clearing first means the clipboard row replaces every other row, and the list is left
        // empty when there is no new text.
        items.clear();
        excludedUrls.clear();

        AppSettings appSettings = AppSettings.getInstance(context);
        String clipboardText = ClipboardHelper.getText(context).trim();
        String lastClipboard = appSettings.getClipboard().trim();

        // Both sides are trimmed, and a row is shown only for non-empty text that differs from the
        // stored value. The text is then saved with setClipboard, so the next call compares
        // against it.
        if (!TextUtils.isEmpty(clipboardText) && !clipboardText.equals(lastClipboard)) {
            Bookmark suggestion = new Bookmark();
            suggestion.setUrl(clipboardText);
            suggestion.setImageId(R.drawable.v);

            // UrlUtils.isUrl picks one of two resource titles; the clipboard text itself goes in
            // the URL slot.
            if (UrlUtils.isUrl(clipboardText)) {
                suggestion.setTitle(ResourceUtils.getString(context, R.string.bt));
            } else {
                suggestion.setTitle(ResourceUtils.getString(context, R.string.c_));
            }

            items.add(suggestion);
            excludedUrls.add(clipboardText);
            appSettings.setClipboard(clipboardText);
        }

        notifyDataSetChanged();
    }

    public void setAllItems(List<Bookmark> bookmarks) {
        allItems = bookmarks;
    }

    public void reloadDefaults() {
        defaultSuggestions = SearchEngines.getSuggestions((DeviceUtils.isTablet(context) || settings.getUaChoose() == 2));
    }

    /**
     * nightMode starts false, so applyTheme(false) leaves a freshly inflated row's colours as they
     * are; colours are set only when the mode differs from the last one applied.
     */
    static class ViewHolder {
        boolean nightMode = false;
        TextView titleView;
        TextView urlView;
        ImageView iconView;
        ImageView actionView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.u);
            urlView = view.findViewById(R.id.v);
            iconView = view.findViewById(R.id.t);
            actionView = view.findViewById(R.id.w);
        }

        public void applyTheme(boolean isNight) {
            if (isNight != nightMode) {
                nightMode = isNight;
                Context context = titleView.getContext();
                titleView.setTextColor(ResourceUtils.getColor(context, nightMode ? R.color.a6 : R.color.a4));
                urlView.setTextColor(ResourceUtils.getColor(context, nightMode ? R.color.a1 : R.color.a0));
                iconView.setColorFilter(ResourceUtils.getColor(context, nightMode ? R.color.h : R.color.g));
                actionView.setColorFilter(ResourceUtils.getColor(context, nightMode ? R.color.h : R.color.g));
            }
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        /**
         * The action icon carries the row's URL as its tag, so the one shared click listener can
         * read which row was tapped from the clicked view.
         */
        public void setUrl(String url) {
            urlView.setText(url);
            actionView.setTag(url);
        }

        public void setIconResource(int resId) {
            iconView.setImageResource(resId);
        }

        public void setActionListener(View.OnClickListener listener) {
            // A null listener is ignored, so the icon keeps whatever listener it already had.
            if (listener != null) {
                actionView.setOnClickListener(listener);
            }
        }
    }
}
