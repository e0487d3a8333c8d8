package com.youzan.mobile.live.util.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the bracketed face tags of a chat line ("[微笑]") into face images sized to the text.
 */
public class ZanLiveTextFaceLoader {

    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Finds the face tags in text and sets an image span over each known one in target (the same
     * characters as text); unknown tags stay as written.
     *
     * @param size the images' edge in pixels, e.g. the text size
     */
    public static void loadFaces(Context context, CharSequence text, int size, Spannable target) {
        if (context == null || text == null || target == null) {
            return;
        }
        Matcher matcher = FACE.matcher(text);
        while (matcher.find()) {
            int resId = ZanLiveFaceManager.getInstance().getEmojiResId(matcher.group());
            if (resId == -1) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            target.setSpan(new ZanLiveRelativeImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
