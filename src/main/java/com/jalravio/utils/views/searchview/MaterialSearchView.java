/*
 * Builds a one-row search bar in code: a back button, a single-line AutoCompleteTextView that
 * takes the spare width, and a clear button. Typing goes through a TextWatcher that shows or hides
 * the clear button and passes each new text to the OnQueryTextListener. The keyboard action and a
 * picked suggestion both end in submitQuery, which closes the bar unless the listener returns
 * true. showSearch and closeSearch keep mSearchOpen, the view's visibility and the keyboard in
 * step. Each returns early if the bar is already in that state, so SearchViewListener hears of
 * each real change only once.
 */
package com.jalravio.utils.views.searchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalravio.R;
import com.jalravio.utils.AndroidUtilities;

/**
 * A search bar: a back arrow that closes it, the query field with suggestions dropping down from
 * it, and a clear button while there is text. Every change of the query and every submit go to the
 * {@link OnQueryTextListener}; a submit it does not handle closes the search. This bar starts open.
 */
public class MaterialSearchView extends FrameLayout {

    private final AutoCompleteTextView mSearchSrcTextView;
    private final ImageButton mClearButton;
    private OnQueryTextListener mOnQueryTextListener;
    private SearchViewListener mSearchViewListener;
    /**
     * Starts true to match the view, which is visible once built; closeSearch must run before
     * showSearch can do anything.
     */
    private boolean mSearchOpen = true;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(context.getColor(R.color.colorPrimary));
        // The back arrow goes through closeSearch rather than just hiding the view, so the query
        // is cleared as well.
        ImageButton backButton = createButton(R.drawable.abc_ic_ab_back_material);
        backButton.setOnClickListener(v -> closeSearch());
        mSearchSrcTextView = new AutoCompleteTextView(context);
        mSearchSrcTextView.setBackground(null);
        mSearchSrcTextView.setSingleLine(true);
        mSearchSrcTextView.setTextColor(context.getColor(android.R.color.white));
        mSearchSrcTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A threshold of 1 lets the suggestion list drop down after the first typed character.
        mSearchSrcTextView.setThreshold(1);
        // Any editor action submits, not only the search key, and returning true marks the action
        // as handled.
        mSearchSrcTextView.setOnEditorActionListener((v, actionId, event) -> {
            submitQuery();
            return true;
        });
        mSearchSrcTextView.setOnItemClickListener((parent, view, position, id) -> {
            // Setting the text fires the TextWatcher first, so the listener sees the picked
            // suggestion as a text change before it is submitted.
            mSearchSrcTextView.setText(String.valueOf(parent.getItemAtPosition(position)));
            submitQuery();
        });
        mSearchSrcTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mClearButton is assigned later in the constructor, but this only runs on text
                // changes after the constructor, by which time it is set.
                mClearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                if (mOnQueryTextListener != null) {
                    mOnQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mClearButton = createButton(R.drawable.abc_ic_clear_material);
        mClearButton.setVisibility(View.GONE);
        // Clearing goes through setText, so the listener also receives an empty query change.
        mClearButton.setOnClickListener(v -> mSearchSrcTextView.setText(""));
        bar.addView(backButton);
        // Zero width with weight 1 makes the query field fill whatever width the two buttons
        // leave.
        bar.addView(mSearchSrcTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mClearButton);
        bar.setGravity(android.view.Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private ImageButton createButton(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackground(null);
        int padding = AndroidUtilities.dp(12);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private void submitQuery() {
        String query = mSearchSrcTextView.getText().toString();
        // With no listener, or one that returns false, the submit closes the bar, and that also
        // clears the query.
        if (mOnQueryTextListener == null || !mOnQueryTextListener.onQueryTextSubmit(query)) {
            closeSearch();
        }
    }

    public EditText getSearchSrcTextView() {
        return mSearchSrcTextView;
    }

    public boolean isSearchOpen() {
        return mSearchOpen;
    }

    public void showSearch(boolean animate) {
        if (mSearchOpen) {
            return;
        }
        mSearchOpen = true;
        setVisibility(View.VISIBLE);
        if (animate) {
            // With animate the bar fades in from transparent over 200 ms; otherwise its alpha is
            // left untouched.
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
        // Focus is requested before the keyboard is shown so that the keyboard attaches to the
        // query field.
        mSearchSrcTextView.requestFocus();
        AndroidUtilities.showKeyboard(mSearchSrcTextView);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    /**
     * Clears the query, hides the bar and tells the listener.
     */
    public void closeSearch() {
        if (!mSearchOpen) {
            return;
        }
        // The text is cleared while the bar is still open, so the query listener gets an empty
        // change before onSearchViewClosed is called.
        mSearchSrcTextView.setText("");
        AndroidUtilities.hideKeyboard(mSearchSrcTextView);
        mSearchOpen = false;
        setVisibility(View.GONE);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    /**
     * The texts offered below the query; null offers none.
     */
    public void setSuggestions(String[] suggestions) {
        // A new ArrayAdapter is built on each call; null removes the adapter, so no list drops
        // down.
        mSearchSrcTextView.setAdapter(suggestions == null ? null
                : new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
    }

    /**
     * This bar has no voice input, so only typing searches.
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    public void setEllipsize(boolean ellipsize) {
        // Passing false gives null, which turns truncation off.
        mSearchSrcTextView.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setHint(CharSequence hint) {
        mSearchSrcTextView.setHint(hint);
    }

    public void setHintTextColor(int color) {
        mSearchSrcTextView.setHintTextColor(color);
    }

    public void setCursorDrawable(int drawable) {
        mSearchSrcTextView.setTextCursorDrawable(drawable);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
