package com.youzan.yzimg.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * A Extend of GestureDetector.OnDoubleTapListener for receive tap click event.
 */
public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    protected Attacher attacher;

    public DefaultOnDoubleTapListener(Attacher attacher) {
        setAttacher(attacher);
    }

    /**
     * Allows to change Attacher used. A null value will make this class disable.
     * @param newAttacher Attacher to use
     */
    public void setAttacher(Attacher newAttacher) {
        this.attacher = newAttacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {

        if (attacher == null) return false;

        try {
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // Double tap cycles the zoom. Below medium it goes to medium, from medium up to just
            // under maximum it goes to maximum, and at or above maximum it returns to minimum.
            // Each step is animated around the tap point.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if ((scale >= attacher.getMediumScale()) && (scale < attacher.getMaximumScale())) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }

        } catch (Exception e) {
            // Failures while scaling are ignored
        }

        // Returns true even when scaling threw, so the double tap still counts as handled.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        // Wait for the confirmed onDoubleTap() instead
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {

        if (attacher == null) return false;

        DraweeView<GenericDraweeHierarchy> imageView = attacher.getDraweeView();

        if (null != imageView) {

            // Report a photo tap only when the tap lies inside the display rect.
            if (attacher.getOnPhotoTapListener() != null) {

                RectF displayRect = attacher.getDisplayRect();

                if (null != displayRect) {
                    float x = ev.getX(), y = ev.getY();

                    // Check to see if the user tapped on the photo
                    if (displayRect.contains(x, y)) {

                        // Tap position as a fraction of the shown image. For example, with left
                        // 100, width 400 and tap x 300 the result is 0.5.
                        float xResult = (x - displayRect.left)
                                / displayRect.width();
                        float yResult = (y - displayRect.top)
                                / displayRect.height();

                        attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                        return true;
                    }
                }
            }

            // Reached when there is no photo listener, no display rect, or the tap lies outside
            // the image.
            if (attacher.getOnViewTapListener() != null) {
                // Pass along the motion event
                attacher.getOnViewTapListener().onViewTap(imageView, ev.getX(), ev.getY());
                return true;
            }
        }
        return false;
    }
}
