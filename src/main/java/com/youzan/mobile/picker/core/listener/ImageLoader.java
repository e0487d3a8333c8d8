/*
 * Contract for showing the image at a path in an ImageView, with a placeholder resource and two
 * int arguments x and y.
 */
package com.youzan.mobile.picker.core.listener;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, ImageView imageView, String path, int placeHolder, int x, int y);

}
