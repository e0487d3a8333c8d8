/*
 * Adds pinch zoom, taps and scale control to YzImgView. applyConfig installs a
 * PhotoViewController, turns autoResize off in the given config, and links that controller to an
 * Attacher bound to this view. The scale, tap and listener methods go straight to the Attacher, so
 * they need applyConfig to have run. onDraw draws through the Attacher's draw matrix, which shows
 * the image scaled and panned. When the view is attached again, a new Attacher is made if the old
 * one has lost its view, and it is linked to the controller again.
 */
package com.youzan.yzimg;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import com.youzan.yzimg.impls.FrescoController;
import com.youzan.yzimg.impls.PhotoViewController;
import com.youzan.yzimg.photoview.Attacher;
import com.youzan.yzimg.photoview.IAttacher;
import com.youzan.yzimg.photoview.OnPhotoTapListener;
import com.youzan.yzimg.photoview.OnScaleChangeListener;
import com.youzan.yzimg.photoview.OnViewTapListener;

public class YzPhotoView extends YzImgView implements IAttacher {

    /**
     * Created in applyConfig and possibly replaced in onAttachedToWindow; each replacement must be
     * passed to the PhotoViewController.
     */
    private Attacher attacher;

    public YzPhotoView(Context context) {
        super(context);
    }

    public YzPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public YzPhotoView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YzPhotoView(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
    }

    public YzPhotoView(Context context, YzImgConfig config) {
        super(context, config);
    }

    @Override
    protected final void applyConfig(YzImgConfig config) {
        PhotoViewController controller = new PhotoViewController();
        setImageController(controller);
        config.autoResize = false;
        super.applyConfig(config);
        ensureAttacher();
        controller.setAttacher(attacher);
    }

    protected void ensureAttacher() {
        // A new Attacher is made only when none exists or the current one no longer refers to a
        // view; otherwise the existing one is kept.
        if (attacher == null || attacher.getDraweeView() == null) {
            attacher = new Attacher(this);
        }
    }

    public float getMaximumScale() {
        return attacher.getMaximumScale();
    }

    public float getMediumScale() {
        return attacher.getMediumScale();
    }

    public float getMinimumScale() {
        return attacher.getMinimumScale();
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return attacher.getOnPhotoTapListener();
    }

    public OnViewTapListener getOnViewTapListener() {
        return attacher.getOnViewTapListener();
    }

    @Deprecated
    @Override
    public final FrescoController getOrCreateImageController() {
        return super.getOrCreateImageController();
    }

    public float getScale() {
        return attacher.getScale();
    }

    @Override
    protected void onAttachedToWindow() {
        if (!isInEditMode()) {
            // The reference is kept only to see whether ensureAttacher replaced it. In edit mode
            // this is skipped, because no controller or Attacher exists there.
            Attacher previous = attacher;
            ensureAttacher();
            if (attacher != previous) {
                FrescoController controller = getOrCreateImageController();
                if (controller instanceof PhotoViewController) {
                    ((PhotoViewController) controller).setAttacher(attacher);
                }
            }
        }
        // Runs after relinking, so a pending URL is loaded while the controller already holds the
        // current Attacher.
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The Attacher is told about the detach before the superclass runs.
        attacher.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Saving and restoring the canvas keeps the zoom matrix limited to this view's own
        // drawing.
        int save = canvas.save();
        canvas.concat(attacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        attacher.setAllowParentInterceptOnEdge(allow);
    }

    @Deprecated
    @Override
    public final void setImageController(FrescoController imageController) {
        // Final, so subclasses can't override how applyConfig installs the controller.
        super.setImageController(imageController);
    }

    public void setMaximumScale(float maximumScale) {
        attacher.setMaximumScale(maximumScale);
    }

    public void setMediumScale(float mediumScale) {
        attacher.setMediumScale(mediumScale);
    }

    public void setMinimumScale(float minimumScale) {
        attacher.setMinimumScale(minimumScale);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        attacher.setOnDoubleTapListener(onDoubleTapListener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        // Goes to the Attacher instead of View's own long-click handling, so long presses are
        // handled along with the zoom gestures.
        attacher.setOnLongClickListener(onLongClickListener);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        attacher.setOnPhotoTapListener(onPhotoTapListener);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
        attacher.setOnScaleChangeListener(onScaleChangeListener);
    }

    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        attacher.setOnViewTapListener(onViewTapListener);
    }

    public void setOrientation(int orienation) {
        // Passes the value to the Attacher unchanged.
        attacher.setOrientation(orienation);
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public void setZoomTransitionDuration(long milliseconds) {
        // Passed to the Attacher in milliseconds.
        attacher.setZoomTransitionDuration(milliseconds);
    }

}
