/*
 * Draws each danmaku over a filled rounded rectangle of one colour, inset by padding on every
 * side, and draws no outline. The topMargin value is written into danmaku.padding before the base
 * measurement runs, so the measured size is computed with that value.
 */
package com.youzan.mobile.live.danmaku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

/**
 * 弹幕背景
 */
public class ZanLiveBackgroundCacheStuffer extends SpannedCacheStuffer {

    /**
     * One Paint is reused for every draw; its anti-alias flag and colour are set again on each
     * drawBackground call.
     */
    private final Paint paint = new Paint();
    private int color;
    private float cornerRadius;
    private float topMargin;
    private float padding;

    public ZanLiveBackgroundCacheStuffer(int color, float cornerRadius, float topMargin, float padding) {
        this.color = color;
        this.cornerRadius = cornerRadius;
        this.topMargin = topMargin;
        this.padding = padding;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint textPaint, boolean fromWorkerThread) {
        // Set before calling super.measure, so the base measurement sees the new padding value.
        danmaku.padding = (int) topMargin;
        super.measure(danmaku, textPaint, fromWorkerThread);
    }


    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        // Example: left 0, top 0, paintWidth 100, paintHeight 40 and padding 4 give the rectangle
        // (4, 4, 96, 36).
        RectF rect = new RectF(
                left + padding,
                top + padding,
                left + danmaku.paintWidth - padding,
                top + danmaku.paintHeight - padding);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    /**
     * Left empty, so no stroke is drawn around the text.
     */
    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

}
