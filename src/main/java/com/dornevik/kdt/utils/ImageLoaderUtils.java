package com.dornevik.kdt.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youzan.yzimg.YzImgView;

/**
 * Loads a picture from its address into an image view: a YzImgView loads it itself, any other
 * ImageView through Glide. An empty address leaves the view as it is.
 */
public final class ImageLoaderUtils {

    private ImageLoaderUtils() {
    }

    /**
     * @param options the old loader's display options or listener; callers pass null
     * @param type    the old loader's display type; callers pass 1, the plain display
     */
    public static void loadImage(Context context, ImageView view, String uri, Object options, int type) {
        if (view == null || uri == null || uri.length() == 0) {
            return;
        }
        if (view instanceof YzImgView) {
            ((YzImgView) view).load(uri);
        } else {
            Glide.with(context).load(uri).into(view);
        }
    }
}
