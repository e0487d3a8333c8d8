package com.youzan.mobile.zanim.picker.core.listener;

import android.content.Context;
import android.widget.ImageView;

/**
 * Draws a picked image or thumbnail into a view; the IM's picker screens call it, the host
 * (FactoryImpl) supplies it.
 */
public interface ImageLoader {

    void loadImage(Context context, ImageView imageView, String path, int type);
}
