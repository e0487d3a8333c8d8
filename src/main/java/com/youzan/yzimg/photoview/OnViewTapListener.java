package com.youzan.yzimg.photoview;

import android.view.View;

/**
 * A tap on the view outside the photo (or where no photo listener is set), in view pixels.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
