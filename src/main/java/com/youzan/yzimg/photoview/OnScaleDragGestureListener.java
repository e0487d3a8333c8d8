package com.youzan.yzimg.photoview;

/**
 * scale and drag gesture listener.
 */
public interface OnScaleDragGestureListener {

    /**
     * drag event.
     * @param dx displacement in x direction since the last call of this method.
     * @param dy displacement in y direction since the last call of this method.
     */
    void onDrag(float dx, float dy);

    /**
     * scale event.
     * @param scaleFactor Ratio of old axis value of two points and
     *                    new value of the two points at a certain time.
     * @param focusX      x-coordinate of the “current” center point between two pointers.
     * @param focusY      y-coordinate of the “current” center point between two pointers.
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * fling event.
     * @param startX start x position.
     * @param startY start y position.
     * @param velocityX recent moving speed in the x direction.
     * @param velocityY recent moving speed in the y direction.
     */
    void onFling(float startX, float startY, float velocityX,
            float velocityY);

    /**
     * on scale end.
     */
    void onScaleEnd();
}
