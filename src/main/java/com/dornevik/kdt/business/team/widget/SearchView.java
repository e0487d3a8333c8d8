/*
 * Search box with two states: iconified shows a tip area, and expanded shows the keyword EditText.
 * Tapping the tip expands the box, and tapping the close view either clears the text or collapses
 * the box. Text edits and the IME action are forwarded to an OnQueryTextListener, and collapsing
 * asks an OnCloseListener first. Every state change goes through setIconifiedState, which also
 * updates the close view, and the clearingFocus flag stops requestFocus from taking focus back
 * while clearFocus runs.
 */
package com.dornevik.kdt.business.team.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class SearchView extends RelativeLayout {
    private boolean iconified;
    private TextView tipView;
    private View tipLayout;
    private View closeView;
    private EditText keywordView;
    private boolean imeShowPending;
    private View.OnClickListener searchClickListener;
    private CharSequence previousQuery;
    private CharSequence currentKeyword;
    private boolean clearingFocus;
    private OnCloseListener closeListener;
    private OnQueryTextListener queryListener;

    /**
     * One listener serves both the tip layout and the close view, and the identity of the clicked
     * view picks the action.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @AutoTrackInstrumented
        @Override
        public void onClick(View v) {
            AutoTrackHelper.trackViewOnClick(v);
            if (v == tipLayout) {
                expandSearch();
            } else if (v == closeView) {
                handleClearOrClose();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onSearchTextChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Every editor action, whatever its id, submits the query and is reported as handled.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            submitQuery();
            return true;
        }
    };

    public SearchView(Context context) {
        this(context, null);
    }

    private void updateClearVisibility() {
        // The close view hides only when the box is iconified and empty; while expanded it stays
        // visible even with no text, acting as a collapse button.
        boolean clearShow = !TextUtils.isEmpty(keywordView.getText()) || !isIconified();
        closeView.setVisibility(clearShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Hiding always clears the pending flag. Showing works immediately only when the keyword field
     * is the IME's active view; otherwise it is only marked pending.
     */
    private void setImeVisibility(boolean visible) {
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (!visible) {
            imeShowPending = false;
            imm.hideSoftInputFromWindow(keywordView.getWindowToken(), 0);
        } else if (imm.isActive(keywordView)) {
            imeShowPending = false;
            imm.showSoftInput(keywordView, 0);
        } else {
            imeShowPending = true;
        }
    }

    @Override
    public void clearFocus() {
        // super.clearFocus can make the framework hand focus to another focusable view, including
        // this one, so the flag makes requestFocus refuse during that window.
        clearingFocus = true;
        super.clearFocus();
        keywordView.clearFocus();
        setImeVisibility(false);
        clearingFocus = false;
    }

    public CharSequence getKeyword() {
        return keywordView.getText();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining window focus while focused and visible marks the keyboard as pending.
        if (hasWindowFocus && hasFocus() && this.getVisibility() == View.VISIBLE) {
            imeShowPending = true;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (clearingFocus) return false;
        // initViews calls setFocusable(true), so this check passes unless a caller turns
        // focusability off.
        if (!isFocusable()) return false;

        // While expanded, focus goes to the keyword field; while iconified, the view itself takes
        // it.
        if (!isIconified()) {
            boolean result = keywordView.requestFocus(direction, previouslyFocusedRect);
            // A successful focus request confirms the expanded state, while a refused one leaves
            // the state unchanged.
            if (result) {
                setIconifiedState(false);
            }
            return result;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    /**
     * true acts like the close button, so with text present it only clears the text and does not
     * collapse; false acts like tapping the tip, including the search click callback.
     */
    public void setIconified(boolean iconified) {
        if (iconified) {
            handleClearOrClose();
        } else {
            expandSearch();
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnQueryChangeListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchClickListener(View.OnClickListener onSearchClickListener) {
        searchClickListener = onSearchClickListener;
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void handleClearOrClose() {
        if (TextUtils.isEmpty(keywordView.getText())) { //close
            // A close listener that returns true vetoes the collapse; with no listener, or a false
            // return, the keyboard hides and the box iconifies.
            if (closeListener == null || !closeListener.onClose()) {
                clearFocus();
                setIconifiedState(true);
            }
        } else { //clear
            // Clearing the text fires the text watcher, so the query listener receives an empty
            // change; the box stays expanded with the keyboard requested.
            keywordView.setText("");
            requestFocus();
            setImeVisibility(true);
        }
    }

    private void expandSearch() {
        setIconifiedState(false);
        requestFocus();
        setImeVisibility(true);
        if (searchClickListener != null) {
            // The callback runs last, after the box is expanded and focused, and receives this
            // SearchView.
            searchClickListener.onClick(this);
        }
    }

    void submitQuery() {
        CharSequence query = keywordView.getText();
        // Empty or whitespace-only queries are ignored; "  " has a trimmed length of 0.
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            // The keyboard hides unless the listener returns true to say it handled the submit.
            if (queryListener == null
                    || !queryListener.onQueryTextSubmit(query.toString())) {
                setImeVisibility(false);
            }
        }
    }

    void onSearchTextChanged(CharSequence newText) {
        CharSequence text = keywordView.getText();
        currentKeyword = text;
        updateClearVisibility();
        // Repeats are skipped: the listener hears a change only when the text differs from the
        // last recorded value, which starts null, so the first change always passes.
        if (queryListener != null && !TextUtils.equals(newText, previousQuery)) {
            queryListener.onQueryTextChange(newText.toString());
        }
        // Record the query string in text field.
        previousQuery = newText.toString();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public SearchView(Context context, AttributeSet attrs,
                      int defStyleAttr, int defStyleRes) {
        // Every shorter constructor ends here, so the layout is inflated once per instance.
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true places the layout's children directly inside this RelativeLayout, so
        // findViewById on this view finds them.
        inflater.inflate(R.layout.wsc_shop_search_view, this, true);
        setFocusable(true);

        keywordView = (EditText) findViewById(R.id.keyword_view);
        tipView = (TextView) findViewById(R.id.tip_view);
        tipLayout = findViewById(R.id.tip_layout);
        closeView = findViewById(R.id.close_view);

        tipLayout.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        keywordView.addTextChangedListener(textWatcher);
        keywordView.setOnEditorActionListener(editorActionListener);
        keywordView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // This call must come after the views are looked up because it touches them; the box
        // starts collapsed.
        setIconifiedState(true);
    }

    private void setIconifiedState(boolean iconified) {
        this.iconified = iconified;
        tipView.setVisibility(iconified ? VISIBLE : GONE);
        tipLayout.setVisibility(iconified ? VISIBLE : GONE);
        keywordView.setVisibility(iconified ? GONE : VISIBLE);
        updateClearVisibility();
    }

    public boolean isIconified() {
        return iconified;
    }

    /**
     * onQueryTextSubmit returns true to keep the keyboard open after a submit.
     */
    public interface OnQueryTextListener {
        void onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }

    /**
     * onClose returns true to keep the box expanded.
     */
    public interface OnCloseListener {
        boolean onClose();
    }
}
