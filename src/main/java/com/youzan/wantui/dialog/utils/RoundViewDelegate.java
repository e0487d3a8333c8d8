/*
 * Sets up canvas layers so a view draws only inside a rounded rectangle. An opaque white rounded
 * mask is drawn first, then a second layer is opened whose SRC_IN paint keeps later drawing only
 * where the mask has pixels. setSize must be called before drawRounded, and the caller restores
 * the canvas after drawing its content.
 */
package com.youzan.wantui.dialog.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.youzan.wantui.R;

/**
 * 使Layout圆角
 */
public class RoundViewDelegate {
    private final RectF bounds = new RectF();
    private final Paint xferPaint;
    private final Paint maskPaint;
    private float radius = 10; // 圆角半径
    private View view;
    private Context context;

    public RoundViewDelegate(View view, Context context) {
        this.view = view;
        this.xferPaint = new Paint();
        this.maskPaint = new Paint();
        this.context = context;

        // The field's initial radius of 10 is always replaced here by the dp_4 dimension in
        // pixels.
        radius = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        initPaints();
    }

    private void initPaints() {
        xferPaint.setAntiAlias(true);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xFFFFFFFF);
    }

    /**
     * 调用父类onLayout方法后，调用
     */
    public void setSize(int width, int height) {
        bounds.set(0, 0, width, height);
    }


    public void drawRounded(Canvas canvas) {
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, maskPaint);
        // When this layer is restored it is composited with SRC_IN, keeping content only where the
        // rounded mask was drawn.
        canvas.saveLayer(bounds, xferPaint, Canvas.ALL_SAVE_FLAG);
    }
}
