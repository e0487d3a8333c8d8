/*
 * A search bar view that inflates its layout, finds its input field and its submit, scanner and
 * cancel buttons, and forwards user actions to one OnSearchBarClickListener. A search can start
 * from the submit button or from the keyboard search action; both read the field text and stop
 * with a toast on empty text, so searchSubmit never receives an empty string. The scanner button
 * is visible only while the text is empty and the module reports mode one or two, a rule applied
 * on each text change and in setSearchText. Every callback checks the listener for null, so it can
 * be attached at any time after construction.
 */
package com.youzan.mobile.biz.retail.ui.phone.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil;
import com.youzan.mobile.biz.retail.common.base.widget.textwatcher.BaseWatcher;
import com.youzan.mobile.biz.retail.common.widget.ClearableEditText;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class GoodsSearchBar extends FrameLayout implements View.OnClickListener {

    private ClearableEditText searchInput;
    private ImageView submitButton;
    private ImageView scannerButton;
    private TextView cancelButton;
    /**
     * Public and also set through setSearchBarClickListener; while it is null, clicks and text
     * changes still update the view but notify no one.
     */
    public OnSearchBarClickListener clickListener;

    /**
     * Each of the three constructors ends in initView, so the child view fields are filled before
     * any other method can use them.
     */
    public GoodsSearchBar(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public GoodsSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GoodsSearchBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        // Tracking runs for every click before the branch on the view id, including clicks that
        // end in the empty-text toast.
        AutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        if (id == R.id.search_submit) {
            String name = searchInput.getText().toString();
            // Empty text shows a toast and returns early, so the listener is not called.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(getContext(), "搜索内容不能为空");
                return;
            }
            if (null != clickListener) {
                clickListener.searchSubmit(view, name);
            }
        } else if (id == R.id.search_scanner) {
            if (null != clickListener) {
                clickListener.searchScanner(view);
            }
        } else if (id == R.id.search_cancel) {
            // The bar hides itself before notifying, so searchClose sees it already gone.
            setVisibility(GONE);
            if (null != clickListener) {
                clickListener.searchClose(view);
            }
        }
    }

    public void setSearchBarClickListener(@NonNull OnSearchBarClickListener onSearchBarClickListener) {
        this.clickListener = onSearchBarClickListener;
    }


    public void setSearchText(String text) {
        searchInput.setText(text);
        // Uses the same visibility rule as the text watcher: shown only for empty text in mode one
        // or two, otherwise GONE.
        scannerButton.setVisibility(TextUtils.isEmpty(text) && MobileItemModule.INSTANCE.isModeOneOrTwo() ? View.VISIBLE : GONE);
    }

    public void setSearchTextHint(@StringRes int text) {
        searchInput.setHint(text);
    }

    public void setSearchTextHint(String text) {
        searchInput.setHint(text);
    }

    /**
     * Must run before the setters, which dereference the fields found here; every lookup depends
     * on the ids in the inflated layout.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.item_sdk_retail_goods_search_bar_view, this);
        searchInput = (ClearableEditText) findViewById(R.id.search_input);
        submitButton = (ImageView) findViewById(R.id.search_submit);
        scannerButton = (ImageView) findViewById(R.id.search_scanner);
        cancelButton = (TextView) findViewById(R.id.search_cancel);
        View searchContent = findViewById(R.id.search_out_layout);
        // Mode zero hides the scanner at setup and swaps the bar and field backgrounds; later
        // visibility changes come only from the mode one or two check.
        if (MobileItemModule.INSTANCE.isModeZero()) {
            scannerButton.setVisibility(View.GONE);
            searchContent.setBackgroundColor(getResources().getColor(R.color.item_sdk_retail_red));
            //noinspection deprecation
            searchInput.setBackground(getResources().getDrawable(R.drawable.item_sdk_wsc_edit_text_gray));
        }
        searchInput.addTextChangedListener(new BaseWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed on every edit, so the scanner reappears once the field is cleared.
                boolean isEmpty = TextUtils.isEmpty(editable.toString());
                scannerButton.setVisibility(isEmpty && MobileItemModule.INSTANCE.isModeOneOrTwo() ? VISIBLE : GONE);
                if (null != clickListener) {
                    clickListener.onTextChange(searchInput, editable.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning true consumes it; returning false
                // for empty text or other actions leaves them to the editor's default handling.
                // The field, not a button, is passed as the view.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String name = searchInput.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.show(getContext(), "搜索内容不能为空");
                        return false;
                    }
                    if (null != clickListener) {
                        clickListener.searchSubmit(searchInput, name);
                    }
                    return true;
                }
                return false;
            }
        });
        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The clear icon is refreshed on both gaining and losing focus.
                searchInput.refreshClearIcon();
            }
        });
        // All three buttons share this class's onClick, which branches on the view id.
        submitButton.setOnClickListener(this);
        scannerButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Callbacks for submit, scanner, text change and close; onTextChange fires on every edit,
     * including text set through setSearchText.
     */
    public interface OnSearchBarClickListener {
        void searchSubmit(View view, String text);

        void searchScanner(View view);

        void onTextChange(View view, String text);

        void searchClose(View view);
    }
}
