/*
 * Arranges children in wrapped lines along a main axis, horizontal when orientation is 0 and
 * vertical otherwise. A new line starts when a child would run past the available size or when its
 * params ask for a break. onMeasure does all placement work: it measures each visible child,
 * computes its top-left corner and stores it in that child's FlowLayoutParams, then sizes the
 * layout from the longest line and the stacked line thicknesses. onLayout only reads those stored
 * corners, so it relies on a measure pass having run first. Spacing comes from each child's params
 * when set, else from layout-wide defaults read from XML attributes, and debug mode paints spacing
 * and break markers over each child.
 */
package com.dornevik.kdt.component.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.R;

public class FlowLayout extends ViewGroup {
    /**
     * Layout-wide default gaps in pixels, used for any child whose params leave the matching
     * spacing unset; orientation 0 means horizontal lines, any other value vertical columns.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = 0;
    private boolean debugMode = false;

    public FlowLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(FlowLayoutParams.WRAP_CONTENT, FlowLayoutParams.WRAP_CONTENT);
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    protected FlowLayoutParams wrapLayoutParams(LayoutParams p) {
        return new FlowLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for foreign params makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams) when a child is added, which keeps the
        // FlowLayoutParams casts in measure, layout and drawing valid.
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Markers are drawn after the child itself so they appear on top of it.
        boolean result = super.drawChild(canvas, child, drawingTime);
        drawDebugMarkers(canvas, child);
        return result;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return wrapLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Positions already include padding and are relative to this view, so the l, t, r, b
            // bounds are not needed here.
            child.layout(lp.positionX, lp.positionY, lp.positionX + childWidth, lp.positionY + childHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available space inside the padding; only the main-axis value limits line length, and it
        // is chosen into sizeMax below.
        int widthSizePadding = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSizePadding = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeMax = orientation == 0 ? widthSizePadding : heightSizePadding;
        int modeMax = orientation == 0 ? widthMode : heightMode;

        // running line length including trailing spacing
        int sizeMain = 0;
        int sizeMainMax = 0;
        // thickness of the current line including spacing
        int lineOffset = 0;
        // thickness of the current line without spacing
        int lineThickness = 0;
        // offset of the current line on the cross axis
        int sizeCross = 0;
        int sizeCrossMax = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
                // getChildMeasureSpec combines this layout's spec, its padding and the child's
                // requested width or height, so a match_parent child gets the inner size.
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));

                int spacingHorizontal = getItemHorizontalSpacing(lp);
                int spacingVertical = getItemVerticalSpacing(lp);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childSizeMain = orientation == 0 ? childWidth : childHeight;
                int childSizeCross = orientation == 0 ? childHeight : childWidth;
                int itemSpacingMain = orientation == 0 ? spacingHorizontal : spacingVertical;
                int itemSpacingCross = orientation == 0 ? spacingVertical : spacingHorizontal;

                // lineLength is where this child would end on the current line; the gap after it
                // is added into sizeMain for the next child but is not counted in the wrap test,
                // so a trailing gap never forces a break.
                int lineLength = sizeMain + childSizeMain;
                sizeMain = lineLength + itemSpacingMain;

                // Wrap when asked or when the child would end past sizeMax; with an UNSPECIFIED
                // spec only breakLine wraps. Example, horizontal, 100 px available, three 40x20
                // children, gaps 10 across and 5 down: the first ends at 40, the second at 90, the
                // third would end at 140, so it starts a new line at cross offset 25 (20 + 5). On
                // the very first line lineOffset is still 0, so a break there adds no empty line.
                if (lp.breakLine || (modeMax != MeasureSpec.UNSPECIFIED && lineLength > sizeMax)) {
                    sizeCross += lineOffset;
                    lineThickness = childSizeCross;
                    lineOffset = childSizeCross + itemSpacingCross;
                    sizeMain = itemSpacingMain + childSizeMain;
                    lineLength = childSizeMain;
                }

                // lineOffset tracks the thickest child plus its cross gap, which is how far the
                // next line will be pushed; lineThickness is the same without the gap and decides
                // the layout's cross size.
                lineOffset = Math.max(lineOffset, itemSpacingCross + childSizeCross);
                lineThickness = Math.max(lineThickness, childSizeCross);

                int posX;
                int posY;
                if (orientation == 0) {
                    // The child's start is its end minus its own length; in the example the
                    // children land at x 0, 50 and then 0 on the second line, each plus padding.
                    posX = getPaddingLeft() + lineLength - childSizeMain;
                    posY = getPaddingTop() + sizeCross;
                } else {
                    posX = getPaddingLeft() + sizeCross;
                    posY = getPaddingTop() + lineLength - childHeight;
                }
                lp.setPosition(posX, posY);

                sizeMainMax = Math.max(sizeMainMax, lineLength);
                // Assigned rather than maxed because sizeCross only grows, so the last line's end
                // is the extent; in the example 25 + 20 = 45, while sizeMainMax is 90.
                sizeCrossMax = sizeCross + lineThickness;
            }
        }

        int finalMain = orientation == 0 ? getPaddingLeft() + getPaddingRight() + sizeMainMax : getPaddingBottom()
                + getPaddingTop() + sizeMainMax;
        int finalCross = orientation == 0 ? sizeCrossMax + (getPaddingBottom() + getPaddingTop()) : sizeCrossMax
                + (getPaddingLeft() + getPaddingRight());
        if (orientation == 0) {
            // resolveSize keeps the wanted size under UNSPECIFIED, caps it under AT_MOST and uses
            // the spec size under EXACTLY; in vertical mode the main and cross values swap onto
            // height and width.
            setMeasuredDimension(resolveSize(finalMain, widthMeasureSpec),
                    resolveSize(finalCross, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(finalCross, widthMeasureSpec),
                    resolveSize(finalMain, heightMeasureSpec));
        }
    }

    private int getItemVerticalSpacing(FlowLayoutParams lp) {
        // A per-child value wins whenever it was set in XML, including an explicit 0, since only
        // UNSET falls back to the layout default.
        return lp.hasVerticalSpacing() ? lp.verticalSpacing : verticalSpacing;
    }

    private int getItemHorizontalSpacing(FlowLayoutParams lp) {
        return lp.hasHorizontalSpacing() ? lp.horizontalSpacing : horizontalSpacing;
    }

    private Paint createPaint(int color) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(color);
        p.setStrokeWidth(2);
        return p;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index in the order horizontal spacing, vertical spacing,
        // orientation and debug flag, each falling back to 0 or false; recycle in finally returns
        // the pooled TypedArray even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(0, 0);
            verticalSpacing = a.getDimensionPixelSize(1, 0);
            orientation = a.getInteger(2, 0);
            debugMode = a.getBoolean(3, false);
        } finally {
            a.recycle();
        }
    }

    private void drawDebugMarkers(Canvas canvas, View child) {
        if (debugMode) {
            Paint childSpacingPaint = createPaint(Color.YELLOW);
            Paint defaultSpacingPaint = createPaint(Color.GREEN);
            Paint breakP = createPaint(Color.RED);

            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
            // Yellow arrows show a child's own gap and green ones the layout default, each drawn
            // from the child's right or bottom edge with two 4 px strokes as a head.
            if (lp.horizontalSpacing > 0) {
                float startX = child.getRight();
                float startY = child.getTop() + (child.getHeight() / 2.0f);

                canvas.drawLine(startX, startY, startX + lp.horizontalSpacing, startY, childSpacingPaint);

                canvas.drawLine(startX + lp.horizontalSpacing - 4, startY - 4, startX + lp.horizontalSpacing, startY,
                        childSpacingPaint);
                canvas.drawLine(startX + lp.horizontalSpacing - 4, startY + 4, startX + lp.horizontalSpacing, startY,
                        childSpacingPaint);
            } else if (!lp.hasHorizontalSpacing() && horizontalSpacing > 0) {

                float startX = child.getRight();
                float startY = child.getTop() + (child.getHeight() / 2.0f);

                canvas.drawLine(startX, startY, startX + horizontalSpacing, startY, defaultSpacingPaint);

                canvas.drawLine(startX + horizontalSpacing - 4, startY - 4, startX + horizontalSpacing, startY,
                        defaultSpacingPaint);
                canvas.drawLine(startX + horizontalSpacing - 4, startY + 4, startX + horizontalSpacing, startY,
                        defaultSpacingPaint);
            }

            if (lp.verticalSpacing > 0) {

                float startX = child.getLeft() + (child.getWidth() / 2.0f);
                float startY = child.getBottom();

                canvas.drawLine(startX, startY, startX, startY + lp.verticalSpacing, childSpacingPaint);

                canvas.drawLine(startX - 4, startY + lp.verticalSpacing - 4, startX, startY + lp.verticalSpacing,
                        childSpacingPaint);
                canvas.drawLine(startX + 4, startY + lp.verticalSpacing - 4, startX, startY + lp.verticalSpacing,
                        childSpacingPaint);
            } else if (!lp.hasVerticalSpacing() && verticalSpacing > 0) {

                float startX = child.getLeft() + (child.getWidth() / 2.0f);
                float startY = child.getBottom();

                canvas.drawLine(startX, startY, startX, startY + verticalSpacing, defaultSpacingPaint);

                canvas.drawLine(startX - 4, startY + verticalSpacing - 4, startX, startY + verticalSpacing,
                        defaultSpacingPaint);
                canvas.drawLine(startX + 4, startY + verticalSpacing - 4, startX, startY + verticalSpacing,
                        defaultSpacingPaint);
            }

            // A red 12 px tick across the leading edge marks a child that forces a new line.
            if (lp.breakLine) {
                if (orientation == 0) {
                    float startX = child.getLeft();
                    float startY = child.getTop() + (child.getHeight() / 2.0f);
                    canvas.drawLine(startX, startY - 6, startX, startY + 6, breakP);
                } else {
                    float startX = child.getLeft() + (child.getWidth() / 2.0f);
                    float startY = child.getTop();
                    canvas.drawLine(startX - 6, startY, startX + 6, startY, breakP);
                }
            }
        }
    }

    public static class FlowLayoutParams extends ViewGroup.LayoutParams {
        /**
         * -1 means no per-child spacing, so a child cannot request a spacing of exactly -1 px.
         */
        private static int UNSET = -1;
        /**
         * Written by onMeasure through setPosition and read by onLayout; padding is already
         * included.
         */
        private int positionX;
        private int positionY;
        private int horizontalSpacing = UNSET;
        private int verticalSpacing = UNSET;
        private boolean breakLine = false;

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            initAttributes(context, attrs);
        }

        public FlowLayoutParams(ViewGroup.LayoutParams source) {
            // Params converted from another type keep only width and height; spacing stays UNSET
            // and breakLine false.
            super(source);
        }

        private void initAttributes(Context context, AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            try {
                horizontalSpacing = a.getDimensionPixelSize(1, UNSET);
                verticalSpacing = a.getDimensionPixelSize(2, UNSET);
                breakLine = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }

        public void setPosition(int x, int y) {
            this.positionX = x;
            this.positionY = y;
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != UNSET;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != UNSET;
        }
    }
}
