/*
 * Places children left to right and wraps to a new line when the next child, margins included,
 * would not fit the width inside the padding. onMeasure runs this wrap to sum the line heights and
 * find the widest line. onLayout repeats the same wrap on the measured sizes, storing each line's
 * views, width and height, then positions each line according to gravity. Gravity comes from a
 * styled attribute and is flipped under right-to-left locales. Children always get
 * MarginLayoutParams, so the casts in both passes hold.
 */
package com.youzan.mobile.biz.wsc.component.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.biz.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TagFlowLayout extends ViewGroup {

    /**
     * Matched against the integer value of the gravity attribute, which defaults to left.
     */
    private static final int GRAVITY_LEFT = -1;
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_RIGHT = 1;

    private int gravity;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(
                attrs,
                R.styleable.item_sdk_TagFlowLayout);

        gravity = array.getInt(R.styleable.item_sdk_TagFlowLayout_item_sdk_tag_gravity, GRAVITY_LEFT);

        // Under a right-to-left locale, left gravity becomes right and any other value, centre
        // included, becomes left.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            if (gravity == GRAVITY_LEFT) {
                gravity = GRAVITY_RIGHT;
            } else {
                gravity = GRAVITY_LEFT;
            }
        }

        array.recycle();
    }

    /**
     * All three factories return MarginLayoutParams, which the measure and layout passes cast to.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Rebuilt on every layout pass; each index matches across lineViews, lineHeights and
     * lineWidths.
     */
    protected List<List<View>> lineViews = new ArrayList<>();

    protected List<Integer> lineHeights = new ArrayList<>();

    protected List<Integer> lineWidths = new ArrayList<>();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clearing the lists stops repeated layout passes from piling up lines.
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) continue;

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Example: with 300 px inside the padding and a line already 250 wide, a 60 px child
            // gives 310 > 300 and starts a new line. A first child wider than the space also takes
            // this branch, which stores an empty line of height 0 before it.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lineViews.add(currentLine);
                lineWidths.add(lineWidth);

                lineWidth = 0;

                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                currentLine = new ArrayList<>();
            }

            lineWidth +=  childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);

            currentLine.add(child);
        }

        // Closes the final line. With no visible children, this leaves a single empty line of zero
        // width and height.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);

        lineViews.add(currentLine);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineCount = lineViews.size();

        for (int i = 0; i < lineCount; i++) {
            currentLine = (List<View>) lineViews.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);


            int gravity = this.gravity;

            switch (gravity) {
                case GRAVITY_LEFT:
                    left = getPaddingLeft();
                    break;
                case GRAVITY_CENTER:
                    left = (width - lineWidth) / 2 + getPaddingLeft();
                    break;
                case GRAVITY_RIGHT:
                    left = width - (lineWidth + getPaddingLeft()) - getPaddingRight();
                    Collections.reverse(currentLine);
                    break;
            }

            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // Advancing by the width plus both margins matches how lineWidth was summed, so
                // the line's total span equals lineWidth.
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                int childRight = childLeft + child.getMeasuredWidth();
                int childBottom = childTop + child.getMeasuredHeight();
                child.layout(childLeft, childTop, childRight, childBottom);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }

            // Each line is as tall as its tallest child including margins.
            top += lineHeight;
        }
    }

    private List<View> currentLine = new ArrayList<>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                // A gone last child must still close out the final line, or its height would be
                // lost.
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }

                continue;
            }

            // measureChild allows for this view's padding but not the child's margins, which are
            // added just below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // This is the same wrap test as in onLayout, but a first child that is too wide adds
            // no empty line here.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;

                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth +=  childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // EXACTLY keeps the given size. The other modes use content plus padding, which is not
        // clamped to an AT_MOST limit.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : (width + getPaddingLeft() + getPaddingRight()),
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

}
