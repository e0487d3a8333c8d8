/*
 * An EditText that runs an ExcludeEmojiWatcher only while it is attached to a window. When the
 * layout sets android:maxLength, it uses a LengthOfMixStringFilter built from that value. The
 * watcher attaches in onAttachedToWindow and detaches in onDetachedFromWindow, so it never
 * outlives the view's time on screen.
 */
package com.youzan.mobile.zui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 过滤 Emoji 的 EditText
 */
public class ExcludeEmojiEditText extends EditText {
    private final ExcludeEmojiWatcher watcher = new ExcludeEmojiWatcher();

    public ExcludeEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMaxLength(attrs);
    }

    public ExcludeEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyMaxLength(attrs);
    }

    private void applyMaxLength(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
        // -1 stands for the attribute being absent; in that case the existing filters are left as
        // they are.
        int maxLength = a.getInt(0, -1);
        a.recycle();
        if (maxLength > -1) {
            // setFilters replaces the whole filter array, so the plain length filter that
            // android:maxLength sets up is dropped in favour of the mixed-width one.
            setFilters(new InputFilter[]{new LengthOfMixStringFilter(getContext(), maxLength)});
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watcher.attachEditText(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        watcher.detachEditText();
    }
}
