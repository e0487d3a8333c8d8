/*
 * Builds a search bar from an inflated layout with a text input, a submit icon, a scanner icon and
 * a cancel label, styled from XML attributes. Taps on the three controls go through onClick to one
 * OnSearchBarCallback, and so does the keyboard's search action. The scanner icon shows only while
 * the input is empty and the device passes the camera check. It is recomputed by a text watcher
 * and by setSearchText. Both constructors call initView, so every child reference is set before
 * any public method runs.
 */
package com.youzan.mobile.biz.retail.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.DeviceUtil;
import com.youzan.mobile.biz.retail.common.base.utils.KeyboardUtil;
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil;
import com.youzan.mobile.biz.retail.common.base.widget.textwatcher.BaseWatcher;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class SearchBarView extends ConstraintLayout implements
        View.OnClickListener {
    private ClearableEditText clearableEditText;
    private ImageView submitIcon;
    private ImageView scannerIcon;
    private TextView searchCancel;
    /**
     * Optional receiver of submit, scan and close events. Each branch checks it for null, so taps
     * before a callback is set do nothing beyond the empty-text toast.
     */
    public SearchBarView.OnSearchBarCallback searchBarCallback;
    private boolean scannerHidden = false;
    /**
     * Cleared in initView when DeviceUtil.hasCamera returns false. Once false,
     * updateScannerVisibility keeps the scanner icon gone whatever the text.
     */
    private boolean deviceSupported = true;

    public ClearableEditText getClearableEditText() {
        return this.clearableEditText;
    }

    public TextView getSearchCancel() {
        return this.searchCancel;
    }

    /**
     * Dispatches by view id. The tracking call runs first for every click, including ids that
     * match none of the branches.
     */
    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);

        int id = v.getId();
        if (id == R.id.search_submit) {
            String searchKey = this.clearableEditText.getText().toString();
            // Empty input never reaches the callback, and the user sees a toast instead.
            // Whitespace-only text is not empty and is passed through unchanged.
            if (TextUtils.isEmpty(searchKey)) {
                ToastUtil.show(this.getContext(), "搜索内容不能为空");
            } else if (this.searchBarCallback != null) {
                this.searchBarCallback.searchSubmit(v, searchKey);
            }
        } else if (id == R.id.search_scanner) {
            if (this.searchBarCallback != null) {
                this.searchBarCallback.searchScanner(v);
            }
        } else if (id == R.id.search_cancel) {
            if (this.searchBarCallback != null) {
                this.searchBarCallback.searchClose(v);
            }
        }

    }

    public void setSearchBarCallback(@NonNull SearchBarView.OnSearchBarCallback callback) {
        this.searchBarCallback = callback;
    }

    /**
     * An empty string shows the scanner icon and any other text hides it, subject to the camera
     * and hidden flags.
     */
    public void setSearchText(@NonNull String text) {
        this.clearableEditText.setText(text);
        this.updateScannerVisibility(TextUtils.isEmpty(text));
    }

    public void setSearchTextHint(@StringRes int textId) {
        this.clearableEditText.setHint(textId);
    }

    public void setSearchTextHint(String text) {
        this.clearableEditText.setHint(text);
    }

    /**
     * Order matters: the layout is inflated into this view before the child lookups, and every
     * attribute read happens before typedArray.recycle.
     */
    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as parent attaches the layout's views to this ConstraintLayout. root
        // is therefore this view, and the background applies to the whole bar.
        View root = ViewGroup.inflate(context, R.layout.item_sdk_retail_view_search_bar_view, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_SearchBarView);
        Drawable background = typedArray.getDrawable(R.styleable.item_sdk_retail_SearchBarView_item_sdk_retail_search_background);
        if (background != null) {
            root.setBackground(background);
        }

        this.setFocusableInTouchMode(true);

        this.clearableEditText = (ClearableEditText) this.findViewById(R.id.search_input);
        this.submitIcon = (ImageView) this.findViewById(R.id.search_submit);
        this.scannerIcon = (ImageView) this.findViewById(R.id.search_scanner);
        this.searchCancel = (TextView) this.findViewById(R.id.search_cancel);
        // The cancel label defaults to visible when the attribute is absent.
        boolean cancelVisible = typedArray.getBoolean(R.styleable.item_sdk_retail_SearchBarView_item_sdk_retail_search_cancel_visible, true);
        this.searchCancel.setVisibility(cancelVisible ? VISIBLE : GONE);
        // With no colour attribute set, the layout's own cancel text colour is kept.
        int cancelColor = typedArray.getColor(R.styleable.item_sdk_retail_SearchBarView_item_sdk_retail_search_cancel_text_color, this.searchCancel.getCurrentTextColor());
        this.searchCancel.setTextColor(cancelColor);
        Drawable drawable = typedArray.getDrawable(R.styleable.item_sdk_retail_SearchBarView_item_sdk_retail_search_edit_bg);
        if (drawable != null) {
            this.clearableEditText.setBackground(drawable);
        }

        // The right-margin attribute is applied only when the scanner has ConstraintLayout params.
        // Without the attribute, the current margin is kept.
        ViewGroup.LayoutParams params = this.scannerIcon.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) params;
            p.rightMargin = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_SearchBarView_item_sdk_retail_search_scan_icon_right_margin, p.rightMargin);
        }

        this.clearableEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action submits through the same path as tapping the icon,
                // then drops focus and hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchBarView.this.submitIcon.performClick();
                    SearchBarView.this.clearableEditText.clearFocus();
                    KeyboardUtil.hideKeyboard(SearchBarView.this.clearableEditText);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Re-evaluates the scanner icon after every edit, so it appears when the input is cleared
        // and disappears on the first typed character.
        this.clearableEditText.addTextChangedListener(new BaseWatcher() {

            public void afterTextChanged(Editable s) {
                boolean isEmpty = TextUtils.isEmpty(s.toString());
                SearchBarView.this.updateScannerVisibility(isEmpty);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        typedArray.recycle();
        this.submitIcon.setOnClickListener(this);
        this.scannerIcon.setOnClickListener(this);
        this.searchCancel.setOnClickListener(this);
        if (!DeviceUtil.hasCamera(context)) {
            this.deviceSupported = false;
        }

        // Runs last, once deviceSupported is known, to set the initial icon state for an empty
        // input.
        this.updateScannerVisibility(true);
    }

    public SearchBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs);
    }

    public SearchBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    /**
     * Visible only when all three hold: empty text, not hidden, device supported. For example,
     * with a camera and text "abc", isEmpty is false, so the icon is GONE and takes no layout
     * space.
     */
    private void updateScannerVisibility(boolean isEmpty) {
        this.scannerIcon.setVisibility(isEmpty && !this.scannerHidden && this.deviceSupported ? VISIBLE : GONE);
    }

    /**
     * Each method receives the tapped view: the submit icon for searchSubmit (also when the
     * keyboard search action fires), the scanner icon, or the cancel label.
     */
    public interface OnSearchBarCallback {
        void searchSubmit(View view, String searchKey);

        void searchScanner(View view);

        void searchClose(View view);
    }
}
