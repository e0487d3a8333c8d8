package com.youzan.yzimg.photoview;

import android.view.View;

/**
 * A tap on the photo itself, at a place given as fractions (0-1) of the shown image's width and
 * height.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
