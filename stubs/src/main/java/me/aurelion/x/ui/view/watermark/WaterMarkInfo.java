// Stand-in for WaterMarkView (com.github.AurelionX:WaterMarkView, JitPack only, not served): how the watermark
// text is drawn (angle, size in px, color, bold, spacing in px, alignment).
package me.aurelion.x.ui.view.watermark;

import android.graphics.Paint;

public class WaterMarkInfo {
    private int degrees = -30;
    private int textColor = 0x33000000;
    private int textSize = 42;
    private boolean textBold;
    private int dx = 100;
    private int dy = 240;
    private Paint.Align align = Paint.Align.CENTER;

    private WaterMarkInfo() {
    }

    public static Builder create() {
        return new Builder();
    }

    public int getDegrees() {
        return degrees;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isTextBold() {
        return textBold;
    }

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public static class Builder {
        private final WaterMarkInfo info = new WaterMarkInfo();

        public Builder setDegrees(int degrees) {
            info.degrees = degrees;
            return this;
        }

        public Builder setTextColor(int color) {
            info.textColor = color;
            return this;
        }

        public Builder setTextSize(int size) {
            info.textSize = size;
            return this;
        }

        public Builder setTextBold(boolean bold) {
            info.textBold = bold;
            return this;
        }

        public Builder setDx(int dx) {
            info.dx = dx;
            return this;
        }

        public Builder setDy(int dy) {
            info.dy = dy;
            return this;
        }

        public Builder setAlign(Paint.Align align) {
            info.align = align;
            return this;
        }

        public WaterMarkInfo generate() {
            WaterMarkInfo copy = new WaterMarkInfo();
            copy.degrees = info.degrees;
            copy.textColor = info.textColor;
            copy.textSize = info.textSize;
            copy.textBold = info.textBold;
            copy.dx = info.dx;
            copy.dy = info.dy;
            copy.align = info.align;
            return copy;
        }
    }
}
