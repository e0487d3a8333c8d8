/*
 * Edit text with a clear icon at its right edge and optional digit grouping. The right compound
 * drawable is remembered as the clear icon, shown only while the field has text and hidden on
 * losing focus. A touch released over the right padding area clears the text. For edit types 1 and
 * 2 a TextWatcher reformats the text after each length change, stripping spaces, reinserting them
 * at fixed positions and shifting the caret for added spaces.
 */
package com.youzan.mobile.zui;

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

public class DeleteEditText extends EditText {

    /**
     * 0 by default; 1 groups digits as 3-4-4 and 2 in fours, both handled in init.
     */
    private int editType;
    /**
     * Last non-null right drawable, kept while the icon is hidden so showClearIcon can restore it.
     */
    private Drawable clearDrawable;

    public DeleteEditText(Context context) {
        this(context, null);
    }

    /**
     * Removes all four compound drawables, not just the right one; the icon itself survives
     * because setCompoundDrawables ignores a null right drawable.
     */
    private void hideClearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void showClearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Gaining focus with text moves the caret to the end and shows the icon; losing focus, or
        // focusing an empty field, hides it.
        if (focused && getText().toString().length() > 0) {
            setSelection(getText().toString().length());
            showClearIcon();
        } else {
            hideClearIcon();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (getText().toString().length() > 0) {
            showClearIcon();
        } else {
            hideClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right drawable. Clearing goes through setText, whose onTextChanged
            // hides the icon, and the event still reaches super.
            Drawable icon = getCompoundDrawables()[2];
            if (icon != null && isClearIconTouched(event) && isTouchInView(event)) {
                if (!TextUtils.isEmpty(getText().toString())) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // clearDrawable has no initializer, so a right drawable set while the superclass
        // constructor runs is kept.
        if (null != right) {
            clearDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeleteEditText);
        try {
            editType = a.getInt(R.styleable.DeleteEditText_editType, 0);
        } finally {
            a.recycle();
        }
    }

    private boolean isTouchInView(MotionEvent event) {
        return event.getX() < getWidth();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    private void init() {
        if (1 == editType || 2 == editType) {
            addTextChangedListener(new TextWatcher() {

                int previousLength = 0;
                int currentLength = 0;
                boolean needsFormat = false;
                int selection = 0;
                private StringBuilder digits = new StringBuilder();
                int spaceCount = 0;
                private char chars[];

                // This runs only when onTextChanged flagged a change. setText below re-enters the
                // watcher while needsFormat is still true, so the nested onTextChanged resets it
                // and the nested call does nothing, which prevents endless reformatting.
                @Override
                public void afterTextChanged(Editable s) {
                    if (needsFormat) {
                        selection = getSelectionEnd();
                        // remove original space.
                        for (int i = 0; i < digits.length(); ) {
                            char curChar = digits.charAt(i);
                            if (curChar == ' ') {
                                digits.deleteCharAt(i);
                            } else {
                                i++;
                            }
                        }
                        int newSpaceCount = 0;
                        // insert spaces at the fixed group positions of the edit type
                        if (2 == editType) {
                            // Positions are checked in the growing string, so each space lands
                            // after four digits: 12345678 becomes 1234 5678.
                            for (int i = 0; i < digits.length(); i++) {
                                if (i == 4 || i == 9 || i == 14 || i == 19) {
                                    digits.insert(i, ' ');
                                    newSpaceCount++;
                                }
                            }
                        } else if (1 == editType) {
                            // Spaces at 3 and 8 give a 3-4-4 pattern: 12345678901 becomes 123 4567
                            // 8901.
                            for (int i = 0; i < digits.length(); i++) {
                                if (i == 3 || i == 8) {
                                    digits.insert(i, ' ');
                                    newSpaceCount++;
                                }
                            }
                        }

                        // Typing 5 after 1234 leaves the caret at 5 while the text becomes 1234 5
                        // with one new space, so the caret moves to 6; deletions never move it.
                        if (newSpaceCount > spaceCount) {
                            selection += (newSpaceCount - spaceCount);
                        }

                        chars = new char[digits.length()];

                        digits.getChars(0, digits.length(), chars, 0);

                        String str = digits.toString();

                        // setText resets the selection, so the saved position is clamped to a
                        // valid index in the new text before it is restored.
                        if (selection < 0) {
                            selection = 0;
                        } else if (selection > str.length()) {
                            selection = str.length();
                        }

                        setText(str);

                        Editable etable = getText();
                        Selection.setSelection(etable, selection);

                        needsFormat = false;

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Counts spaces in the old text so afterTextChanged can tell how many it
                    // added.
                    previousLength = s.length();
                    if (digits.length() > 0) {
                        digits.delete(0, digits.length());
                    }
                    spaceCount = 0;
                    for (int i = 0; i < s.length(); i++) {
                        if (s.charAt(i) == ' ') {
                            spaceCount++;
                        }
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentLength = s.length();
                    digits.append(s.toString());
                    // Formatting needs a length change and more than three characters; a
                    // same-length replacement is left as is.
                    if (currentLength != previousLength && 3 < currentLength && !needsFormat) {
                        needsFormat = true;
                    } else {
                        needsFormat = false;
                    }
                }
            });
        }
    }

    /**
     * The hit area is the drawable plus right padding: with width 600 and total right padding 80,
     * any x above 520 counts.
     */
    private boolean isClearIconTouched(MotionEvent event) {
        return event.getX() > getWidth() - getTotalPaddingRight();
    }
}
