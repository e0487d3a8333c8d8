/*
 * A TextWatcher that undoes an edit when the inserted characters include a char outside the ranges
 * accepted by isValidChar. beforeTextChanged saves a snapshot of the text. onTextChanged checks
 * only the inserted span and, on a hit, puts the snapshot back. The restoring flag stops the
 * restore's own callbacks from overwriting the snapshot or being checked again. editText must be
 * set through attachEditText before any callback runs.
 */
package com.youzan.mobile.zui.edittext;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;

/**
 * 输入过滤，过滤 Emoji
 */

public class ExcludeEmojiWatcher extends BaseWatcher {
    private int selectionEnd;
    private String previousText;
    /**
     * Set just before the snapshot is written back; the onTextChanged call caused by that setText
     * takes the else branch and clears it again.
     */
    private boolean restoring;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!restoring) {
            selectionEnd = editText.getSelectionEnd();
            previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Checks only the inserted chars, from start to start + count. Two chars are the minimum
        // for a surrogate pair. Example: one emoji typed after "ab" gives start 2 and count 2.
        if (!restoring && count >= 2) {
            if (containsEmoji(s.subSequence(start, start + count).toString())) {
                // Set before setText because setText fires beforeTextChanged and onTextChanged
                // again synchronously, and both must skip their normal work for that pass.
                restoring = true;
                editText.setText(previousText);
                Editable e = editText.getText();
                if (e instanceof Spannable) {
                    // The cursor goes to the end of the restored text, not to where it was before
                    // the edit.
                    Selection.setSelection(e, e.length());
                }
            }
        } else {
            // Also reached for every edit of fewer than two chars, such as a deletion (count 0) or
            // a single typed letter, so those are never checked.
            restoring = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            // Example: an emoji arrives as two chars in 0xD800–0xDFFF, which fall between the
            // accepted ranges, so the method returns true at the first of them.
            if (!isValidChar(codePoint)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isValidChar(char codePoint) {
        // Accepted chars are 0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD; every other control
        // char, every surrogate half, 0xFFFE and 0xFFFF are rejected.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||                            // <U+0009>
                (codePoint == 0xA) ||                            // <U+000A>
                (codePoint == 0xD) ||                            // <U+000D>
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
