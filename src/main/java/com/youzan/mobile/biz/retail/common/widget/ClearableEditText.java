/*
 * Edit text that shows a clear icon at its right edge and empties itself when that icon is tapped.
 * The icon is shown when alwaysShowIcon is set, or while the field has focus and holds text. A
 * text watcher and a focus listener both call refreshClearIcon to keep that state current.
 * onTouchEvent hit-tests taps against the right drawable's area, and an optional
 * OnClearTextListener is told once the text has been cleared. An emoji-excluding watcher is also
 * attached unless the exclude_emoji attribute is false.
 */
package com.youzan.mobile.biz.retail.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.DensityUtil;
import com.youzan.mobile.biz.retail.common.base.widget.textwatcher.BaseWatcher;
import com.youzan.mobile.biz.retail.common.base.widget.textwatcher.ExcludeEmojiWatcher;

public class ClearableEditText extends AppCompatEditText {

    /**
     * Icon drawn on the right. It comes from the XML right drawable or, if none is set, from a
     * default image; initView sets its bounds.
     */
    private Drawable clearIcon;
    @Nullable
    private OnClearTextListener clearTextListener;
    private boolean excludeEmoji;
    private boolean alwaysShowIcon;
    // 文本变化时刷新清除图标
    private BaseWatcher textWatcher = new BaseWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshClearIcon();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    };
    private View.OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the icon on focus loss, then refreshes so that alwaysShowIcon can bring it
            // back.
            if (!hasFocus) {
                setClearIconVisible(false);
            }
            refreshClearIcon();
        }
    };
    // 排除emoji表情输入
    private ExcludeEmojiWatcher excludeEmojiWatcher;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        excludeEmojiWatcher = new ExcludeEmojiWatcher(context, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ClearableEditText);
        // When the attributes are absent, emoji filtering defaults to on and the always-visible
        // icon defaults to off.
        boolean excludeEmoji = typedArray.getBoolean(R.styleable.item_sdk_retail_ClearableEditText_item_sdk_retail_exclude_emoji, true);
        boolean alwaysShowIcon = typedArray.getBoolean(R.styleable.item_sdk_retail_ClearableEditText_item_sdk_retail_always_show_icon, false);
        this.alwaysShowIcon = alwaysShowIcon;
        this.excludeEmoji = excludeEmoji;
        typedArray.recycle();
        initView();
    }

    private void initView() {
        int defaultPadding = (int) getContext().getResources().getDimension(R.dimen.dp_10);
        // If any side's padding is zero, the horizontal padding becomes the default and the
        // vertical padding becomes zero.
        if (getPaddingLeft() == 0 || getPaddingRight() == 0 || getPaddingBottom() == 0 || getPaddingTop() == 0) {
            setPadding(defaultPadding, 0, defaultPadding, 0);
        }

        if (getCompoundDrawablePadding() == 0) {
            this.setCompoundDrawablePadding(defaultPadding);
        }

        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.item_sdk_retail_common_icon_close, null);
        }

        if (getGravity() == Gravity.NO_GRAVITY) {
            setGravity(Gravity.CENTER_VERTICAL);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they must be set before
        // the icon is first shown. Here the icon is scaled to four fifths: a 30x30 image becomes
        // 24x24.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() * 4 / 5, clearIcon.getIntrinsicHeight() * 4 / 5);
        setOnFocusChangeListener(focusChangeListener);
        refreshClearIcon();
    }

    public void setClearIconVisible(boolean visible) {
        // Index 2 of getCompoundDrawables is the right drawable; the other three drawables are
        // passed through unchanged.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Watchers are hooked up only while the view is attached and are released on detach. The
        // emoji watcher is attached only when excludeEmoji is true.
        textWatcher.attach(this);
        if (excludeEmoji && excludeEmojiWatcher != null) {
            excludeEmojiWatcher.attach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        textWatcher.detach();
        if (excludeEmojiWatcher != null) {
            excludeEmojiWatcher.detach();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (getCompoundDrawables()[2] == null) {
                    return super.onTouchEvent(event);
                }
                // getTotalPaddingRight adds the right padding, the icon width and the drawable
                // padding, so this range covers exactly the icon. For example, width 300, right
                // padding 20, icon width 24 and drawable padding 10 give a total of 54, so a tap
                // with x between 256 and 280 clears the text.
                int edLeft = getWidth() - (getTotalPaddingRight() - getCompoundDrawablePadding());
                int edRight = getWidth() - getPaddingRight();
                boolean isInnerWidth = (event.getX() > edLeft) && event.getX() < edRight;
                if (isInnerWidth) {
                    // setText(null) fires the text watcher, which then refreshes the icon for the
                    // now empty text.
                    setText(null);
                    if (clearTextListener != null) {
                        clearTextListener.onClear();
                    }
                }
                break;
        }
        // ACTION_UP also falls through to the superclass, so the normal focus and cursor handling
        // still happens after a clear.
        return super.onTouchEvent(event);
    }

    public void setClearTextListener(@Nullable OnClearTextListener clearTextListener) {
        this.clearTextListener = clearTextListener;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void refreshClearIcon() {
        int height = getHeight();
        // Before layout the height is 0 and this check is skipped. Once the view is laid out, an
        // icon at least as tall as the view is resized to a dp_15 square.
        if (height != 0 && clearIcon.getIntrinsicHeight() >= height) {
            clearIcon.setBounds(0, 0, (int) getContext().getResources().getDimension(R.dimen.dp_15),
                    (int) getContext().getResources().getDimension(R.dimen.dp_15));
        }
        setClearIconVisible(alwaysShowIcon || (hasFocus() && !TextUtils.isEmpty(getText().toString())));
    }

    /**
     * Notified after a tap on the icon has cleared the text.
     */
    public interface OnClearTextListener {
        void onClear();
    }
}
