package com.youzan.yzimg.photoview;

/**
 * The photo's scale changed by this factor around the focus point.
 */
public interface OnScaleChangeListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
