/*
 * Wraps a text field and a clear button inflated from a layout, and forwards the field's events to
 * one OnQueryTextListener. Each text change shows the clear button only when text is present and
 * reports the new text. The keyboard search action submits the current text, and focus changes are
 * passed on. Clearing goes through setQuery(""), so it follows the same change path as typing.
 */
package com.youzan.mobile.zui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.R;

/**
 * 搜索控件
 *
 */
public class ZanSearchView extends RelativeLayout {
    /**
     * 编辑框
     */
    private EditText searchEditor;

    /**
     * 清空按钮
     */
    private ImageView cleanButton;

    /**
     * A single listener; every notify method checks it for null, so events arriving with none set
     * are dropped.
     */
    private OnQueryTextListener queryListener;

    public ZanSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public ZanSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * 提交内容
     */
    protected void submitQuery(String query) {
        if (queryListener != null) {
            queryListener.onQueryTextSubmit(query);
        }
    }

    /**
     * 提供 Inflate 的布局，子类实现后可以改变扩展
     *
     * @return The layout that ZanSearchView uses as its layout.
     */
    protected int getInflateLayout() {
        // Called from the constructor, so an override runs before subclass fields are set. Its
        // layout needs views with the ids search_editor and btn_clean, because the lookups are
        // used without null checks.
        return R.layout.zui_search_view;
    }

    public String getQuery() {
        return searchEditor.getText().toString();
    }

    public void setHint(int id) {
        if (searchEditor != null) {
            searchEditor.setHint(id);
        }
    }

    /**
     * 设置内容
     */
    @SuppressWarnings("unused")
    public void setQuery(String text) {
        searchEditor.setText(text);
        // Moves the cursor to the end of the new text.
        searchEditor.setSelection(searchEditor.getText().length());
    }

    /**
     * 设置监听器
     */
    public void setQueryListener(OnQueryTextListener listener) {
        this.queryListener = listener;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Inflates with the application context's inflater and attaches the layout straight to
        // this view.
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getInflateLayout(), this, true);

        searchEditor = (EditText) findViewById(R.id.search_editor);
        cleanButton = (ImageView) findViewById(R.id.btn_clean);

        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Clearing the text triggers afterTextChanged, which hides this button again.
                setQuery("");
            }
        });

        searchEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false, so the editor
                // handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitQuery(searchEditor.getText().toString());
                    return true;
                }

                return false;
            }
        });

        searchEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for programmatic changes such as setQuery too, not only for typing.
                notifyQueryChanged(s.toString());
            }
        });

        searchEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                notifyFocusChanged(hasFocus);
            }
        });

        setFocusable(true);
    }

    /**
     * 通知内容发生改变
     */
    protected void notifyQueryChanged(String text) {
        // Empty text sets the clear button to GONE, so it takes no space.
        cleanButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);

        if (queryListener != null) {
            // The listener's boolean result is ignored.
            queryListener.onQueryTextChange(text);
        }
    }

    /**
     * 通知焦点发生改变
     */
    protected void notifyFocusChanged(boolean isFocused) {
        if (queryListener != null) {
            queryListener.onQueryFocusChange(isFocused);
        }
    }

    /**
     * 查询接口监听
     */
    public interface OnQueryTextListener {
        /**
         * 当文字输入框的内容发生变化
         */
        boolean onQueryTextChange(String newText);

        /**
         * 当用户按下搜索按钮
         */
        boolean onQueryTextSubmit(String query);

        /**
         * 当输入框焦点发生变化
         */
        void onQueryFocusChange(boolean isFocused);
    }
}
