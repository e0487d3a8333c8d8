// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, JitPack only, not served): a view left undimmed by the guide, in a shape.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    private final View mView;
    private final Shape mShape;
    private final int mRound;
    private final int mPadding;
    private final RelativeGuide mRelativeGuide;

    public HighLight(View view, Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        mView = view;
        mShape = shape == null ? Shape.RECTANGLE : shape;
        mRound = round;
        mPadding = padding;
        mRelativeGuide = relativeGuide;
    }

    public Shape getShape() {
        return mShape;
    }

    public int getRound() {
        return mRound;
    }

    public RelativeGuide getRelativeGuide() {
        return mRelativeGuide;
    }

    /** The view's bounds in the coordinates of target, grown by the padding. */
    public RectF getRectF(View target) {
        int[] a = new int[2];
        int[] b = new int[2];
        mView.getLocationInWindow(a);
        target.getLocationInWindow(b);
        float left = a[0] - b[0] - mPadding;
        float top = a[1] - b[1] - mPadding;
        return new RectF(left, top, left + mView.getWidth() + 2 * mPadding, top + mView.getHeight() + 2 * mPadding);
    }
}
