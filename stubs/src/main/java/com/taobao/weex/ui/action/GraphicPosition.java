// Stand-in for Weex (com.taobao.android:weex_sdk, not served): a component's laid-out edges.
package com.taobao.weex.ui.action;

public class GraphicPosition {
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;

    public GraphicPosition(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getTop() {
        return mTop;
    }

    public float getRight() {
        return mRight;
    }

    public float getBottom() {
        return mBottom;
    }

    public void update(float top, float bottom, float left, float right) {
        mTop = top;
        mBottom = bottom;
        mLeft = left;
        mRight = right;
    }
}
