/*
 * Draws the scanner overlay shown above a camera preview: a mask outside a square frame, the frame
 * outline with thick corners, a gradient band sweeping down inside it, and optional hint text
 * below. The constructor sizes the frame from the screen, then lets XML attributes override that
 * size. getPreviewRect centres the frame in parent-relative coordinates and adds the offsets.
 * onDraw moves the frame into local canvas coordinates, runs the four draw helpers in a fixed
 * order and schedules itself again after 20 ms, which animates the band. All helpers share one
 * Paint.
 */
package com.youzan.scan;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 扫描框 View
 */
public class FinderView extends AbsFinderView {

    /**
     * Single Paint shared by the four draw helpers. Each helper sets the colour, alpha, shader or
     * style it needs, and drawCornerFrame resets the Paint part-way through each frame.
     */
    protected final Paint paint;
    private final int maskColor;
    private int frameColor;
    private int yOffset;
    private int xOffset;
    private String hint;
    /**
     * Static, so every FinderView shares the value written by the most recent constructor call.
     */
    private static float density; //屏幕密度
    private int textTopMargin; // 文本距扫描框的距离
    private int finderWidth; // 识别框宽度
    private int finderHeight; // 识别框高度
    private final int strokeWidth = 3; //边框宽度
    /**
     * Height in pixels of the full gradient band. The finder_scanning_height attribute replaces it
     * as a plain integer, not as a dimension.
     */
    private int scanningHeight = 200; //光线的高度
    int scanBottom = 0, scanTop = 0;
    /**
     * Leading edge of the band. A value of 0 means the sweep has not started, so the first draw
     * puts the edge at the frame top.
     */
    private int scanLineY; //扫描线当前位置
    private int scanColorStart = 0xAA1989FA; //光线渐变颜色
    private int scanColorEnd = 0x001989FA;

    private int cornerLength;


    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameColor = 0xAA1989FA;
        Resources resources = getResources();

        density = resources.getDisplayMetrics().density;
        textTopMargin = (int) (30 * density);
        // 识别框为屏幕宽高的 5/8，并限制在一定范围内
        Point screenResolution = ScannerUtils.getScreenSize(context);
        // Example with a 1080x1920 screen: the width gives 1080*5/8 = 675, which stays within
        // 240..1200. The height gives 1920*5/8 = 1200, which is clamped to 675. The frame is
        // therefore a 675-pixel square.
        finderWidth = finderHeight = Math.min(clampSize(screenResolution.x, 240, 1200), clampSize(screenResolution.y, 240, 675));

        // Runs after the screen-based defaults, so XML sizes, offsets, colour and hint replace
        // them. It runs before the Paint is coloured, so finder_color takes effect.
        loadAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(frameColor);
        cornerLength = (int) (density * 15);
        maskColor = resources.getColor(R.color.finder_mask);
    }

    private int clampSize(int raw, int min, int max) {
        int size = raw * 5 / 8;
        if (size < min) {
            return min;
        }
        if (size > max) {
            return max;
        }
        return size;
    }

    /**
     * Moves the band 10 pixels per call and draws it inside the frame. The band grows from the
     * frame top until it is scanningHeight tall, then slides down at that height and is cut off at
     * frame.bottom. It restarts at the top once scanLineY passes frame.bottom + scanningHeight.
     */
    private void drawScanLine(Canvas canvas, Rect frame) {
        paint.setAlpha(0xFF);
        if (scanLineY == 0) {
            scanLineY = frame.top;
        }
        scanLineY += 10;
        if (scanLineY >= frame.bottom + scanningHeight) {
            scanLineY = frame.top;
        }

        // The ramp runs from scanColorEnd at scanLineY down to scanColorStart one band-height
        // below, but the band is drawn above scanLineY. REPEAT tiling repeats the ramp there, so
        // the band fades from the end colour at its top to the start colour at its leading edge.
        LinearGradient linearGradient = new LinearGradient(0, scanLineY, 0, scanLineY + scanningHeight, new int[]{scanColorEnd, scanColorStart}, null, Shader.TileMode.REPEAT);
        paint.setShader(linearGradient);
        // Example with frame.top 100 and height 200: at scanLineY 290 the band spans 100..290. At
        // 300 the else branch moves both edges to 110..300, and the band keeps sliding from there.
        if (scanningHeight > (scanLineY - frame.top)) {
            scanBottom = scanLineY;
            scanTop = frame.top;
        } else {
            scanBottom += 10;
            scanTop += 10;
        }
        if (scanBottom > frame.bottom) {
            scanBottom = frame.bottom;
        }
        RectF rectF = new RectF(frame.left + strokeWidth, scanTop, frame.right - strokeWidth, scanBottom);
        canvas.drawRect(rectF, paint);
        paint.setShader(null);
    }

    /**
     * Covers everything outside the frame with four rectangles. Full-width strips go above and
     * below, and side strips are only as tall as the frame. No area is painted twice, and the
     * frame interior stays clear.
     */
    private void drawMask(Canvas canvas, Rect frame) {
        paint.setAlpha(0xFF);
        paint.setColor(maskColor);
        // These coordinates are local to the view's own canvas.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
    }

    private void drawHint(Canvas canvas, Rect frame) {
        if (TextUtils.isEmpty(hint)) {
            return;
        }

        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(density * 14);
        paint.setAlpha(0xFF);
        paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
        float textWidth = paint.measureText(hint);
        // The text is centred horizontally and its baseline sits textTopMargin pixels below the
        // frame.
        canvas.drawText(hint, (getWidth() - textWidth) / 2, frame.bottom + textTopMargin, paint);
    }

    /**
     * Returns a new Rect on every call, so callers can offset it without changing later results.
     * Example: a view with left 0 and width 1080 and a 675-pixel frame gives left 202 before
     * xOffset is added.
     */
    @Override
    public Rect getPreviewRect() {
        // The frame is centred in the view and then shifted by the XML offsets. It uses the same
        // parent-relative basis; onDraw shifts it into local canvas coordinates.
        int left = getLeft() + (getWidth() - finderWidth) / 2;
        int top = getTop() + (getHeight() - finderHeight) / 2;
        left += xOffset;
        top += yOffset;
        return new Rect(left, top, left + finderWidth, top + finderHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = getPreviewRect();
        // Removes the getLeft/getTop that getPreviewRect added, so drawing uses the view's own
        // canvas coordinates.
        frame.offset(-getLeft(), -getTop());
        drawMask(canvas, frame);
        drawCornerFrame(canvas, frame);
        drawScanLine(canvas, frame);
        drawHint(canvas, frame);

        // Schedules the next frame in 20 ms. At 10 pixels per frame, the band moves about 500
        // pixels per second while the view keeps being drawn.
        postInvalidateDelayed(20);
    }

    /**
     * 设置提示文本
     */
    public void setHint(@Nullable String hint) {
        this.hint = hint;
        invalidate();
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.finder_style);
        try {
            int attrCount = attributes.getIndexCount();
            int index;
            for (int i = 0; i < attrCount; ++i) {
                index = attributes.getIndex(i);
                if (index == R.styleable.finder_style_finder_width) {
                    finderWidth = attributes.getDimensionPixelSize(R.styleable.finder_style_finder_width, finderWidth);
                } else if (index == R.styleable.finder_style_finder_height) {
                    finderHeight = attributes.getDimensionPixelSize(R.styleable.finder_style_finder_height, finderHeight);
                } else if (index == R.styleable.finder_style_finder_x_offset) {
                    xOffset = attributes.getDimensionPixelSize(R.styleable.finder_style_finder_x_offset, xOffset);
                } else if (index == R.styleable.finder_style_finder_y_offset) {
                    yOffset = attributes.getDimensionPixelSize(R.styleable.finder_style_finder_y_offset, yOffset);
                } else if (index == R.styleable.finder_style_finder_help) {
                    // Read as a resource id: a reference to a string replaces the hint, while id 0
                    // leaves the current value.
                    int resId = attributes.getResourceId(R.styleable.finder_style_finder_help, 0);
                    if (resId != 0) {
                        hint = getResources().getString(resId);
                    }
                } else if (index == R.styleable.finder_style_finder_color) {
                    int resId = attributes.getResourceId(R.styleable.finder_style_finder_color, 0);
                    if (resId != 0) {
                        frameColor = getResources().getColor(resId);
                    }
                }
            }
            // Read outside the loop with the current values as defaults, so attributes that are
            // not set keep those defaults.
            scanningHeight = attributes.getInt(R.styleable.finder_style_finder_scanning_height, scanningHeight);
            scanColorStart = attributes.getInt(R.styleable.finder_style_finder_scanning_color_start, scanColorStart);
            scanColorEnd = attributes.getInt(R.styleable.finder_style_finder_scanning_color_end, scanColorEnd);
            textTopMargin = attributes.getDimensionPixelSize(R.styleable.finder_style_finder_text_top_margin, textTopMargin);
        } finally {
            attributes.recycle();
        }
    }

    /**
     * 设置扫描框的尺寸
     */
    public void setFinderSize(int width, int height) {
        this.finderWidth = width;
        this.finderHeight = height;
        invalidate();
    }

    /**
     * 设置扫描框相对居中位置的偏移（像素），与 XML 的 finder_x_offset / finder_y_offset 相同
     */
    public void setFinderOffset(int xOffset, int yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        invalidate();
    }


    private void drawCornerFrame(Canvas canvas, Rect frame) {
        paint.setAlpha(0xFF);
        paint.setColor(frameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        RectF rectF = new RectF(frame.left, frame.top, frame.right, frame.bottom);
        canvas.drawRect(rectF, paint);

        //四角加粗
        paint.reset();
        // The reset just above returns the style to FILL. That makes these bars solid and lets
        // drawMask and drawScanLine fill on the next frame. The reset also clears the colour, so
        // it is set again here.
        paint.setColor(frameColor);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 10, paint);//左上
        canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + cornerLength, paint);//左上

        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 10, paint);//右上
        canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + cornerLength, paint);//右上

        canvas.drawRect(frame.left, frame.bottom - 10, frame.left + cornerLength, frame.bottom, paint);//左下
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 10, frame.bottom, paint);//左下

        canvas.drawRect(frame.right - cornerLength, frame.bottom - 10, frame.right, frame.bottom, paint);//右下
        canvas.drawRect(frame.right - 10, frame.bottom - cornerLength, frame.right, frame.bottom, paint);//右下
    }
}
