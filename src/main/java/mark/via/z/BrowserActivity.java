/*
 * Builds the launcher screen in code: a single-line address field stacked above a list backed by
 * SuggestAdapter. The adapter is filled once with every stored bookmark, and after that the
 * field's text drives it. Empty text brings back the clipboard offer, and any other text filters
 * the suggestions. Tapping a row's arrow writes that row's URL into the field, which fires the
 * watcher again and refilters the list for the new text.
 */
package mark.via.z;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import mark.via.storage.BookmarkStore;
import mark.via.suggest.SuggestAdapter;

/**
 * The launcher: an address field above the suggestion list.
 */
public class BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText addressField = new EditText(this);
        addressField.setSingleLine(true);
        final SuggestAdapter adapter = new SuggestAdapter(this);
        // Bookmarks are loaded only here, so one added after the activity starts is not offered
        // until it is created again; the store tests show that true returns them sorted rather
        // than in file order.
        adapter.setAllItems(BookmarkStore.getInstance(this).getSortedBookmarks(this, true));
        // The arrow's tag is its row's URL.
        adapter.setClickListener(view -> addressField.setText((String) view.getTag()));
        addressField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Any change that empties the field, typed or set by code, returns to the
                // clipboard offer instead of filtering on an empty query.
                if (text.length() == 0) {
                    adapter.showClipboardSuggestion();
                } else {
                    adapter.updateSuggestions(text.toString());
                }
            }
        });

        ListView suggestionList = new ListView(this);
        suggestionList.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(addressField);
        layout.addView(suggestionList);
        setContentView(layout);
        // The watcher fires only on changes, so without this call the empty field would start with
        // an empty list.
        adapter.showClipboardSuggestion();
    }
}
