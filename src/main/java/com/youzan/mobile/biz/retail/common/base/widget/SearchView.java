/*
 * A search bar made of a left icon and a clearable edit text, which reports searches and text
 * changes to a single SearchListener. A search fires on an icon tap or the keyboard search action
 * when the trimmed text is non-empty or empty searches are enabled. Clearing through the edit
 * text's clear listener fires a search only when empty searches are enabled. onSearch always
 * receives trimmed text, while every edit goes untrimmed to onTextChange. The callbacks read
 * mListener and mEmptyEnableSearch when they fire, so both can be set at any time.
 */
package com.youzan.mobile.biz.retail.common.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.widget.ClearableEditText;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

@Keep
public class SearchView extends RelativeLayout {

    private ImageView mSearchLeftIcon;

    private ClearableEditText mEditText;

    /**
     * Defaults to false. When true, a blank query searches with an empty string, and clearing the
     * field also searches.
     */
    private boolean mEmptyEnableSearch;

    private SearchListener mListener;

    public void clear() {
        // setText(null) empties the field and notifies the text watcher, so the listener gets
        // onTextChange(""). This method does not itself call performSearch.
        mEditText.setText(null);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setEmptyEnable(boolean emptyEnableSearch) {
        this.mEmptyEnableSearch = emptyEnableSearch;
    }

    public void setListener(SearchListener listener) {
        this.mListener = listener;
    }

    public interface SearchListener {

        void onSearch(String query);

        void onTextChange(String query);
    }

    public SearchView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_view_search, this, true);
        mSearchLeftIcon = findViewById(R.id.search_icon);
        mEditText = findViewById(R.id.search_text);

        mSearchLeftIcon.setOnClickListener(new OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Example: text "  " trims to length 0, so with mEmptyEnableSearch false the tap
                // does nothing.
                if (mEditText.getText().toString().trim().length() > 0 || mEmptyEnableSearch) {
                    performSearch();
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both conditions must hold. Any other IME action, or a blank query while empty
                // search is off, returns false so the editor's default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        && (mEditText.getText().toString().trim().length() > 0 || mEmptyEnableSearch)) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        mEditText.setClearTextListener(new ClearableEditText.OnClearTextListener() {

            @Override
            public void onClear() {
                // Clearing leaves the text empty, so it is treated like a blank search and only
                // allowed when empty searches are enabled.
                if (mEmptyEnableSearch) {
                    performSearch();
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != mListener) {
                    // Sent for every edit, including clear(), before any search condition is
                    // checked, and without trimming.
                    mListener.onTextChange(s.toString());
                }
            }
        });

        // Each attribute overrides the layout only when present: a non-empty hint, a non-null
        // drawable, or a size above 0.
        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_SearchView);
            String hint = typedArray.getString(R.styleable.item_sdk_retail_SearchView_item_sdk_retail_searchHint);
            if (!TextUtils.isEmpty(hint)) {
                mEditText.setHint(hint);
            }
            Drawable drawable = typedArray.getDrawable(R.styleable.item_sdk_retail_SearchView_item_sdk_retail_searchLeftIcon);
            if (drawable != null) {
                mSearchLeftIcon.setImageDrawable(drawable);
            }
            int textSize = typedArray
                    .getDimensionPixelSize(R.styleable.item_sdk_retail_SearchView_item_sdk_retail_searchTextSize, 0);
            if (textSize > 0) {
                // getDimensionPixelSize already returns pixels, so the unit must be PX. Example:
                // 14sp at a scale of 2 arrives as 28 and is shown at 28 px.
                mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            typedArray.recycle();
        }
    }

    /**
     * Does nothing without a listener. The query is trimmed here, so "  shoes " is searched as
     * "shoes".
     */
    private void performSearch() {
        if (null != mListener) {
            mListener.onSearch(mEditText.getText().toString().trim());
        }
    }
}
