/*
 * Works out which crop-window handle a touch point grabs and how far the touch sits from the point
 * that handle moves with. findHandleAt tests the four corners, then the interior and the edges in
 * an order set by CropOverlayView.isEdgeHandlePreferred(). calculateHandleDelta takes the handle
 * it returned along with the same four edges. getHandleTouchSize turns a fixed 24dp into pixels.
 */
package com.dornevik.kdt.medium.module.cropper.util;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import com.dornevik.kdt.medium.module.cropper.cropwindow.CropOverlayView;
import com.dornevik.kdt.medium.module.cropper.cropwindow.handle.Handle;

/**
 * This is the utility class for handling calculations in CropWindow's cropping.
 * 这是处理CropWindow的裁剪计算的实用类。
 */
public class HandleUtil {

    /**
     * applyDimension scales 24dp by the display density, so a density of 2.0 gives 48 pixels.
     */
    public static float getHandleTouchSize(Context context) {
        return TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
    }

    private static boolean isOnHorizontalEdge(float x, float y, float left, float right, float horizontalEdge, float targetRadius) {
        // x must lie strictly between left and right, so a touch beyond either end of the edge
        // never matches; y may lie up to targetRadius on either side of the edge line.
        return ((x > left) && (x < right)) && (Math.abs(y - horizontalEdge) <= targetRadius);
    }

    private static boolean isOnVerticalEdge(float x, float y, float verticalEdge, float top, float bottom, float targetRadius) {
        return (Math.abs(x - verticalEdge) <= targetRadius) && ((y > top) && (y < bottom));
    }

    /**
     * The corners are tested first, so a touch near a corner wins over the two edges that meet
     * there. With rect 0,0,100,100, radius 10 and a touch at (5,50), no corner matches and the
     * point is inside. The result is CENTER when center drag is allowed; otherwise the left-edge
     * test matches and gives LEFT. Returns null only when the touch is outside the rectangle and
     * in no edge band.
     */
    public static Handle findHandleAt(float x, float y, float left, float top, float right, float bottom, float targetRadius) {
        final Handle handle;

        // 左上角区域
        if (isNearPoint(x, y, left, top, targetRadius)) {
            handle = Handle.TOP_LEFT;
        } else if (isNearPoint(x, y, right, top, targetRadius)) {
            handle = Handle.TOP_RIGHT;
        } else if (isNearPoint(x, y, left, bottom, targetRadius)) {
            handle = Handle.BOTTOM_LEFT;
        } else if (isNearPoint(x, y, right, bottom, targetRadius)) {
            handle = Handle.BOTTOM_RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom) && isCenterDragAllowed()) {
            handle = Handle.CENTER;
        } else if (isOnHorizontalEdge(x, y, left, right, top, targetRadius)) {
            handle = Handle.TOP;
        } else if (isOnHorizontalEdge(x, y, left, right, bottom, targetRadius)) {
            handle = Handle.BOTTOM;
        } else if (isOnVerticalEdge(x, y, left, top, bottom, targetRadius)) {
            handle = Handle.LEFT;
        } else if (isOnVerticalEdge(x, y, right, top, bottom, targetRadius)) {
            handle = Handle.RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom) && !isCenterDragAllowed()) {
            handle = Handle.CENTER;
        } else {
            handle = null;
        }

        return handle;
    }

    /**
     * Returns the offset from the touch to the corner, to the edge line on the handle's own axis,
     * or to the rectangle's midpoint for CENTER. For CENTER on rect 0,0,100,50 touched at (40,20),
     * the midpoint is (50,25), so the result is (10,5).
     */
    public static Pair<Float, Float> calculateHandleDelta(Handle handle, float x, float y, float left, float top, float right, float bottom) {
        if (handle == null) {
            return null;
        }

        // an axis the handle does not move along keeps a delta of 0
        float deltaX = 0;
        // deltaY has no initial value, so every case below must assign it or the method will not
        // compile.
        float deltaY;

        switch (handle) {
            case TOP_LEFT:
                deltaX = left - x;
                deltaY = top - y;
                break;
            case TOP_RIGHT:
                deltaX = right - x;
                deltaY = top - y;
                break;
            case BOTTOM_LEFT:
                deltaX = left - x;
                deltaY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                deltaX = right - x;
                deltaY = bottom - y;
                break;
            case LEFT:
                deltaX = left - x;
                deltaY = 0;
                break;
            case TOP:
                deltaY = top - y;
                break;
            case RIGHT:
                deltaX = right - x;
                deltaY = 0;
                break;
            case BOTTOM:
                deltaY = bottom - y;
                break;
            case CENTER:
                deltaX = (left + right) / 2.0f - x;
                deltaY = (top + bottom) / 2.0f - y;
                break;
            default:
                deltaY = 0;
                break;
        }

        return new Pair<>(deltaX, deltaY);
    }

    private static boolean isNearPoint(float x, float y, float handleX, float handleY, float targetRadius) {
        // The test region is a square of side 2 × targetRadius around the point, not a circle.
        return Math.abs(x - handleX) <= targetRadius && Math.abs(y - handleY) <= targetRadius;
    }

    private static boolean isCenterDragAllowed() {
        // when false, the edges are checked before the center
        return !CropOverlayView.isEdgeHandlePreferred();
    }

    private static boolean isInsideRect(float x, float y, float targetLeft, float targetTop, float targetRight, float targetBottom) {
        // The comparisons are strict, so a point exactly on an edge line does not count as inside.
        return x > targetLeft && x < targetRight && y > targetTop && y < targetBottom;
    }

}
