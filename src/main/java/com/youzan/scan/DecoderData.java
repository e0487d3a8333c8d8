/*
 * Carries one preview frame and the geometry needed to decode it, from the fragment's frame
 * callback to the view model. It is built through Builder, with fields set once from the builder
 * and only read afterward.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;

public class DecoderData {
    private byte[] frame;
    private Point viewSize;

    private Point previewSize;
    /**
     * Sensor-to-display orientation in quarter turns, as computed by CameraPreview.
     */
    private int orientation;

    private Rect previewRect;
    private int displayRotation;

    /**
     * Copies the builder's references, so the frame array and the Point and Rect objects are
     * shared, not cloned; any value never set on the builder stays null or zero.
     */
    public DecoderData(@NonNull Builder builder) {
        frame = builder.frame;
        previewSize = builder.previewSize;
        orientation = builder.orientation;
        viewSize = builder.viewSize;
        previewRect = builder.previewRect;
        displayRotation = builder.displayRotation;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] getFrame() {
        return frame;
    }

    public int getOrientation() {
        return orientation;
    }

    public Point getPreviewSize() {
        return previewSize;
    }

    public Rect getPreviewRect() {
        return previewRect;
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    public Point getViewSize() {
        return viewSize;
    }

    public static final class Builder {
        private byte[] frame;

        private Point viewSize;

        private Point previewSize;
        private int orientation;

        private Rect previewRect;
        private int displayRotation;

        /**
         * Private, so instances start from newBuilder; build can be called more than once, each
         * time making a new DecoderData from the current values.
         */
        private Builder() {

        }

        public Builder setFrame(byte[] val) {
            frame = val;
            return this;
        }

        public Builder setViewSize(Point val) {
            viewSize = val;
            return this;
        }

        public Builder setPreviewSize(Point val) {
            previewSize = val;
            return this;
        }

        public Builder setDisplayRotation(int val) {
            displayRotation = val;
            return this;
        }

        public Builder setOrientation(int val) {
            orientation = val;
            return this;
        }

        public Builder setPreviewRect(Rect val) {
            previewRect = val;
            return this;
        }

        public DecoderData build() {
            return new DecoderData(this);
        }

    }
}
