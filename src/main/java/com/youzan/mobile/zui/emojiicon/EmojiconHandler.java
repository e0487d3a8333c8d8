package com.youzan.mobile.zui.emojiicon;

import android.content.Context;
import android.text.Spannable;

/**
 * Replaces emoji characters in a text with image spans. An emoji's image is the drawable named
 * after its code points in hex ("emoji_1f604", "emoji_1f1e8_1f1f3" for a pair, "emoji_0031" for a
 * keycap digit); characters with no such drawable are left as text.
 */
public final class EmojiconHandler {

    private EmojiconHandler() {
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize) {
        if (context == null || text == null) {
            return;
        }
        int length = text.length();
        // drop spans left from an earlier pass
        EmojiconSpan[] old = text.getSpans(0, length, EmojiconSpan.class);
        for (EmojiconSpan span : old) {
            text.removeSpan(span);
        }
        int i = 0;
        while (i < length) {
            int first = Character.codePointAt(text, i);
            int firstCount = Character.charCount(first);
            int skip = firstCount;
            int icon = 0;
            if (i + firstCount < length) {
                // a pair of code points (flags, keycaps) has its own image
                int second = Character.codePointAt(text, i + firstCount);
                // a keycap's image is named after its digit alone
                icon = drawableFor(context, second == 0x20e3 ? hex(first) : hex(first) + "_" + hex(second));
                if (icon != 0) {
                    skip = firstCount + Character.charCount(second);
                }
            }
            if (icon == 0 && first > 0xff) {
                icon = drawableFor(context, hex(first));
            }
            if (icon != 0) {
                text.setSpan(new EmojiconSpan(context, icon, emojiSize), i, i + skip,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += skip;
        }
    }

    private static String hex(int codePoint) {
        String h = Integer.toHexString(codePoint);
        while (h.length() < 4) {
            h = "0" + h;
        }
        return h;
    }

    private static int drawableFor(Context context, String hex) {
        return context.getResources().getIdentifier("emoji_" + hex, "drawable", context.getPackageName());
    }
}
