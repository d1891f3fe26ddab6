// Stand-in for MaterialSearchBar (com.mancj.materialsearchbar), which no registry here serves: a search field over a list of suggestions.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mancj.materialsearchbar.adapter.SuggestionsAdapter;

/**
 * An EditText with the suggestions under it. The list shows while the adapter holds
 * suggestions, at most maxSuggestionCount rows high.
 */
public class MaterialSearchBar extends LinearLayout {

    private final EditText searchEdit;
    private final RecyclerView suggestionsList;
    private SuggestionsAdapter adapter;
    private int maxSuggestionCount = 5;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        // The attributes reach only LinearLayout here, so the library's own mt_ XML attributes,
        // such as its hint, are never read; the library reads them.
        super(context, attrs);
        setOrientation(VERTICAL);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        addView(searchEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        suggestionsList = new RecyclerView(context);
        suggestionsList.setLayoutManager(new LinearLayoutManager(context));
        addView(suggestionsList, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setMaxSuggestionCount(int count) {
        maxSuggestionCount = count;
        fitSuggestions();
    }

    public void setCustomSuggestionAdapter(SuggestionsAdapter suggestionsAdapter) {
        adapter = suggestionsAdapter;
        suggestionsList.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                fitSuggestions();
            }
        });
        fitSuggestions();
    }

    public void addTextChangeListener(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }

    public String getText() {
        return searchEdit.getText().toString();
    }

    private void fitSuggestions() {
        if (adapter == null) {
            return;
        }
        int rows = Math.min(adapter.getItemCount(), maxSuggestionCount);
        float density = getResources().getDisplayMetrics().density;
        suggestionsList.getLayoutParams().height = (int) (rows * adapter.getSingleViewHeight() * density);
        suggestionsList.requestLayout();
    }
}
