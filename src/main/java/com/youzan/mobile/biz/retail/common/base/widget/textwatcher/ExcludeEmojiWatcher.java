/*
 * Blocks input containing emoji or other disallowed characters by putting back the field's
 * previous text. beforeTextChanged takes a snapshot of the text. onTextChanged tests the newly
 * inserted characters with containsEmoji. On a hit it shows the optional toast, restores the
 * snapshot and moves the cursor to the end. The suppressChange flag keeps the watcher from
 * reacting to its own setText, and attach must run first so that editText is set.
 */
package com.youzan.mobile.biz.retail.common.base.widget.textwatcher;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;

import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil;

/**
 * Do not allow inputting emoji watcher
 */
public class ExcludeEmojiWatcher extends BaseWatcher {
    /**
     * The text as it was before the latest edit; this is what a rejected edit restores.
     */
    private String previousText;
    private int lastSelection;
    private final String toastMessage;
    /**
     * True only during the watcher's own setText, so the nested callbacks neither overwrite the
     * snapshot nor test the restored text again.
     */
    private boolean suppressChange;
    private Context context;

    /**
     * Constructor with custom toast message
     *
     * @param toastMessage custom toast message that will toast when emoji is found and not empty
     */
    public ExcludeEmojiWatcher(Context context, final String toastMessage) {
        this.toastMessage = toastMessage;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!suppressChange) {
            // The snapshot is taken before each edit, so a rejected paste restores exactly the
            // text that was there before it.
            lastSelection = editText.getSelectionEnd();
            previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!suppressChange) {
            // Checks only the inserted chars, and only when there are at least two; start 5,
            // count 3 checks chars 5 to 7.
            final int patternLength = count;
            if (patternLength >= 2) {
                final String newlyTyped = s.subSequence(start, start + count).toString();
                boolean containOfEmoji = containsEmoji(newlyTyped);
                if (containOfEmoji) {
                    suppressChange = true;
                    if (!TextUtils.isEmpty(toastMessage) && context != null) {
                        ToastUtil.show(context, toastMessage);
                    }
                    // setText runs this watcher's callbacks again. With suppressChange set, that
                    // nested beforeTextChanged keeps previousText, and that nested onTextChanged
                    // only clears the flag.
                    editText.setText(previousText);
                    Editable editable = editText.getText();
                    // The cursor goes to the end of the restored text, not back to its earlier
                    // place.
                    if (editable instanceof Spannable) {
                        Selection.setSelection(editable, editable.length());
                    }
                }
            }
        } else {
            suppressChange = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Tests each UTF-16 unit on its own, because charCount of a single char is 1. It returns true
     * at the first rejected unit and false for an empty string. For "a" followed by a surrogate
     * pair, it stops at index 1.
     */
    public static boolean containsEmoji(final String input) {
        final int length = input.length();
        for (int offset = 0; offset < length; ) {
            final char c = input.charAt(offset);
            if (!isAllowedChar(c)) {
                return true;
            }
            offset += Character.charCount(c);
        }

        return false;
    }


    /**
     * Rejects control characters below 0x20 other than tab, line feed, carriage return and 0. It
     * also rejects 0xFFFE, 0xFFFF and both surrogate halves (0xD800 to 0xDFFF), which UTF-16 uses
     * to store characters above U+FFFF, such as most emoji.
     */
    public static boolean isAllowedChar(final char codePoint) {
        return (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

}
