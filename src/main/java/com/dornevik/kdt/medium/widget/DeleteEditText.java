/*
 * An EditText that shows a clear icon at its right edge while it holds text, and clears the text
 * when that icon is tapped. A styled attribute can switch on live grouping: mode 1 spaces digits
 * as 3-4-4, mode 2 as groups of four. The formatter strips all spaces, reinserts them and shifts
 * the cursor by the number of spaces added.
 */
package com.dornevik.kdt.medium.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dornevik.kdt.R;

/**
 * 具有删除与格式化功能的EditText
 */
public class DeleteEditText extends EditText {
    private Drawable clearDrawable;

    /**
     * 0, the default when the attribute is absent, disables formatting; only 1 and 2 install the
     * watcher.
     */
    private int formatMode;

    public DeleteEditText(Context context) {
        this(context, null);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setupFormatting();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DeleteEditText);
        try {
            // Reads index 0 of the DeleteEditText styleable.
            formatMode = attributes.getInt(0, 0);
        } finally {
            attributes.recycle();
        }
    }

    private void setupFormatting() {
        if (1 == this.formatMode || 2 == this.formatMode) {
            addTextChangedListener(new TextWatcher() {

                int previousLength = 0;
                int currentLength = 0;
                boolean formatting = false;
                int cursorPos = 0;
                // Cleared before each edit and refilled with the complete new text in
                // onTextChanged.
                private StringBuilder buffer = new StringBuilder();
                private char[] chars;
                int spaceCount = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Counts spaces in the text before the edit so afterTextChanged can tell how
                    // many separators its reformat added.
                    previousLength = s.length();
                    if (buffer.length() > 0) {
                        buffer.delete(0, buffer.length());
                    }

                    /*
                     * 考虑到类似银行卡号(不带空格)等中空格分隔的字符串, 需要在格式化后更新光标位置; 而不带特定格式的字符串没有空格, 不影响.
                     */
                    spaceCount = 0;
                    for (int k = 0; k < s.length(); ++k) {
                        if ((s.charAt(k)) == ' ') {
                            ++spaceCount;
                        }
                    }

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentLength = s.length();
                    buffer.append(s.toString());
                    // Formats only when the length changed and exceeds 3. The setText in
                    // afterTextChanged re-enters this watcher while formatting is still true, so
                    // this branch flips it false and the nested afterTextChanged does nothing.
                    if (currentLength != previousLength && 3 < currentLength && !formatting) {
                        formatting = true;
                    } else {
                        formatting = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (formatting) {
                        cursorPos = getSelectionEnd();

                        // Remove spacing char
                        int index = 0;
                        while (index < buffer.length()) {
                            if (buffer.charAt(index) == ' ')
                                buffer.deleteCharAt(index);
                            else
                                index++;
                        }

                        int spaceCount0 = 0;

                        // Example for mode 2: "6222020200112233" gets spaces at indices 4, 9 and
                        // 14, becoming "6222 0202 0011 2233". Index 19 is never reached because
                        // the length is then 19.
                        if (2 == formatMode) {
                            // insert spacing char again
                            for (int i = 0; i < buffer.length(); i++) {
                                if (i == 4 || i == 9 || i == 14 || i == 19) {
                                    buffer.insert(i, ' ');
                                    spaceCount0++;
                                }
                            }
                        } else if (1 == formatMode) {
                            // insert spacing char again
                            for (int i = 0; i < buffer.length(); i++) {
                                // Example for mode 1: "13812345678" becomes "138 1234 5678". Each
                                // insert lengthens the buffer, and the next i skips past the new
                                // space.
                                if (i == 3 || i == 8) {
                                    buffer.insert(i, ' ');
                                    spaceCount0++;
                                }
                            }
                        }

                        if (spaceCount0 > spaceCount) {
                            // Typing the fourth digit of "138" gives "138 1" with one new space,
                            // so the cursor moves from 4 to 5.
                            cursorPos += (spaceCount0 - spaceCount);
                        }

                        chars = new char[buffer.length()];
                        buffer.getChars(0, buffer.length(), chars, 0);
                        String str = buffer.toString();
                        // The cursor is clamped to the new text, because removing spaces can
                        // shorten it below the old cursor position.
                        if (cursorPos > str.length()) {
                            cursorPos = str.length();
                        } else if (cursorPos < 0) {
                            cursorPos = 0;
                        }

                        setText(str);
                        Selection.setSelection(getText(), cursorPos);
                        formatting = false;
                    }
                }
            });
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right,
                                     Drawable bottom) {
        // Only a non-null right drawable is stored, so hideClearIcon's all-null call keeps the
        // icon for showClearIcon to restore later.
        if (right != null) {
            clearDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before,
                                 int count) {
        super.onTextChanged(s, start, before, count);
        if (getText().toString().length() > 0) {
            showClearIcon();
        } else {
            hideClearIcon();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getText().toString().length() > 0) {
            // On gaining focus with text present the cursor jumps to the end. Losing focus always
            // hides the icon.
            setSelection(getText().toString().length());
            showClearIcon();
        } else {
            hideClearIcon();
        }
    }


    private void hideClearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void showClearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Clears only on finger lift, and only while the icon is shown and text exists. The event
        // still reaches super afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                if (isClearTapped(event)
                        && isTapInsideView(event)
                        && !TextUtils.isEmpty(getText().toString())) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isClearTapped(MotionEvent event) {
        // Any x inside the right total padding, which includes the icon width, counts as an icon
        // tap.
        return event.getX() > (getWidth() - getTotalPaddingRight());
    }

    /*
     * 点击位置在输入框范围内
     */
    private boolean isTapInsideView(MotionEvent event) {
        return event.getX() < getWidth();
    }
}
