package com.dornevik.kdt.medium.module.cropper.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Utility class to get the displayed image rectangle in the image view.
 */
public class ImageViewUtil {

    /**
     * Get the actual rectangle of the bitmap in the image view (taking scale
     * and offsets)
     *
     * @param bitmap    The loaded bitmap the image view is displaying
     * @param imageView The image view
     */
    public static Rect fitBitmapToView(Bitmap bitmap, View imageView) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int imageViewWidth = imageView.getWidth();
        int imageViewHeight = imageView.getHeight();

        return computeFitRect(bitmapWidth, bitmapHeight, imageViewWidth, imageViewHeight);
    }

    /**
     * Only shrinks. A bitmap that fits the view on both axes keeps its own size and is centered.
     * The result is in view coordinates.
     */
    private static Rect computeFitRect(int bitmapWidth, int bitmapHeight, int imageViewWidth, int imageViewHeight) {
        // the scale that were used to move the bitmap to match the view
        double widthScale = Double.POSITIVE_INFINITY;
        // A scale stays infinite when the bitmap already fits on that axis, so the other axis
        // decides the fit.
        if (imageViewWidth < bitmapWidth) {
            widthScale = (double) imageViewWidth / (double) bitmapWidth;
        }

        double heightScale = Double.POSITIVE_INFINITY;
        if (imageViewHeight < bitmapHeight) {
            heightScale = (double) imageViewHeight / (double) bitmapHeight;
        }

        double w;
        double h;
        if (widthScale == Double.POSITIVE_INFINITY && heightScale == Double.POSITIVE_INFINITY) {
            // not scaled, then the fit rect will be the entire bitmap
            h = bitmapHeight;
            w = bitmapWidth;
        } else if (widthScale <= heightScale) {
            // the scale for the width were smaller, so the width is the one who will decide how to fit
            w = imageViewWidth;
            // Example: a 2000x1000 bitmap in a 1000x800 view gives w 1000, h 500, t 150, so the
            // result is Rect(0, 150, 1000, 650).
            h = bitmapHeight * w / bitmapWidth;
        } else {
            h = imageViewHeight;
            w = bitmapWidth * h / bitmapHeight;
        }

        int l = 0;
        int t = 0;
        // The exact comparison holds because the fitting branch copied the int view size into w or
        // h.
        if (w == imageViewWidth) {
            // the width is match to the image view, so the image in the middle, compute the y
            t = (int) Math.round(((double) imageViewHeight - h) / 2.0);
        } else if (h == imageViewHeight) {
            l = (int) Math.round(((double) imageViewWidth - w) / 2.0);
        } else {
            l = (int) Math.round(((double) imageViewWidth - w) / 2.0);
            t = (int) Math.round(((double) imageViewHeight - h) / 2.0);
        }

        // Ceil keeps a fractional size from shrinking the rect by a pixel.
        return new Rect(l, t, l + (int) Math.ceil(w), t + (int) Math.ceil(h));
    }

    public static Rect getFitRect(int bitmapWidth, int bitmapHeight, int imageViewWidth, int imageViewHeight) {
        return computeFitRect(bitmapWidth, bitmapHeight, imageViewWidth, imageViewHeight);
    }

}
