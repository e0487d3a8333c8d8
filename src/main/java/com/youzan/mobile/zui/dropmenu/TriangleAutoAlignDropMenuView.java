/*
 * A drop menu that paints a filled triangle pointer on its top edge, beneath its children. getPath
 * builds the triangle once. It places it from the stored offset and anchor, the view's screen
 * position and indicatorOffset, and sizes it from dp defaults or overrides. Each draw takes a
 * Paint from a static pool through initView and hands it back with recyclePaint.
 */
package com.youzan.mobile.zui.dropmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;

import java.util.Stack;

public class TriangleAutoAlignDropMenuView extends DropMenuView {

    /**
     * 三角形水平位置偏移量
     */
    private int indicatorOffset;
    /**
     * Static, so every instance borrows from and returns to the same pool.
     */
    private static Stack<Paint> paintPool = new Stack<>();
    /**
     * Built on first draw and then reused, so offsets changed later do not move the triangle.
     */
    private Path path;

    public TriangleAutoAlignDropMenuView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        indicatorOffset = 0;
        resetLocations();
    }

    private int dpToPx(final int dp) {
        // Rounds to nearest: at density 1.5, 10dp gives 15.5, truncated to 15 px, and 16dp gives
        // 24 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void resetLocations() {
        triangleOffset[0] = 0;
        triangleOffset[1] = 0;
        anchorLocation[0] = 0;
        anchorLocation[1] = 0;
    }

    private Path getPath() {
        if (path == null) {
            path = new Path();
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            int triangleHeight = getTriangleHeight();
            int triangleWidth = getTriangleWidth();

            // Example: both arrays at 0, view at screen x 40, width 32 px, indicatorOffset 100: x
            // is 0 + 0 - 40 = -40, then -40 - 16 + 100 = 44.
            int x = triangleOffset[0] + anchorLocation[0] / 2 - location[0];
            // Always 0, so the apex sits on the view's top edge and the base on y =
            // triangleHeight.
            int topOffset = triangleHeight - triangleHeight;
            x = x - triangleWidth / 2 + indicatorOffset;

            // With height 20 px the base runs from (44, 20) to (76, 20) and the apex is at (60,
            // 0); the last line closes the shape.
            path.moveTo(x, triangleHeight);
            path.lineTo(x + triangleWidth / 2, topOffset);
            path.lineTo(x + triangleWidth, triangleHeight);
            path.lineTo(x, triangleHeight);
        }

        return path;
    }

    private int getTriangleHeight() {
        // Zero or negative overrides fall back to 10dp high and 16dp wide.
        return triangleHeightOverride > 0 ? triangleHeightOverride : dpToPx(10);
    }

    private int getTriangleWidth() {
        return triangleWidthOverride > 0 ? triangleWidthOverride : dpToPx(16);
    }

    private int[] triangleOffset = new int[2];
    private int[] anchorLocation = new int[2];
    private int triangleHeightOverride = 0;
    private int triangleWidthOverride = 0;
    private int triangleColorRes = android.R.color.white;

    public TriangleAutoAlignDropMenuView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        indicatorOffset = 0;
        resetLocations();
    }

    public Paint initView(){
        Paint paint;
        try{
            // An empty Stack throws EmptyStackException on pop; it is caught and a new Paint is
            // made.
            paint = paintPool.pop();
        }catch (Exception e){
            paint = new Paint();
        }
        paint.reset();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setShader(null);
        paint.setHinting(Paint.HINTING_ON);
        paint.setDither(true);

        return paint;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.d("TriangleAutoAlign","dispatchDraw()");
        final Paint paint = initView();
        paint.setColor(ContextCompat.getColor(getContext(),triangleColorRes));
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        canvas.save();
        // Shifting by the scroll offset cancels the canvas's vertical scroll, keeping the triangle
        // at the top of the visible area.
        canvas.translate(0,getScrollY());
        canvas.drawPath(getPath(), paint);
        recyclePaint(paint);
        canvas.restore();
        // The triangle is drawn first, so children paint over it where they overlap.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("TriangleAutoAlign","onDraw()");
        final Paint paint = initView();
        paint.setColor(ContextCompat.getColor(getContext(),triangleColorRes));
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        canvas.save();
        canvas.translate(0,getScrollY());
        canvas.drawPath(getPath(), paint);
        canvas.restore();
        recyclePaint(paint);
    }

    public void setIndicatorOffset(final int indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
    }

    protected void setTriangleColorRes(int triangleColorRes) {
        this.triangleColorRes = triangleColorRes;
    }

    public void recyclePaint(Paint paint) {
        paintPool.push(paint);
    }
}
