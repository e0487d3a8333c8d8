/*
 * Arranges children in wrapping lines: onMeasure measures each visible child, places it after the
 * previous one along the main axis, and starts a new line when the child would pass the available
 * length or its params ask for one. The main axis is the width when orientation is 0 and the
 * height otherwise. Each resulting top-left corner is stored in the child's FlowLayoutParams, and
 * onLayout only reads those corners, so it depends on a measure pass having run first. Spacing
 * comes from a child's params when set there, otherwise from the layout-wide values read from XML.
 * With debugDraw on, drawChild overlays markers showing spacing and forced line breaks.
 */
package com.dornevik.kdt.medium.component.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.R;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {

  /**
   * Called when a child is added without params; gives WRAP_CONTENT both ways with no per-child
   * spacing, so the layout-wide spacing applies.
   */
  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return createDefaultLayoutParams();
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return createLayoutParams(attrs);
  }

  /**
   * Used by ViewGroup when checkLayoutParams rejects a child's params; only width and height carry
   * over, so per-child spacing is unset and newLine is false.
   */
  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return createLayoutParams(p);
  }

  /**
   * LayoutParams
   */
  public static class FlowLayoutParams extends ViewGroup.LayoutParams {

    /**
     * Sentinel for not set on this child; getHorizontalSpacing and getVerticalSpacing then fall
     * back to the layout's value.
     */
    private static int UNSET_SPACING = -1;

    private int horizontalSpacing = UNSET_SPACING;

    private int verticalSpacing = UNSET_SPACING;

    /**
     * When true, onMeasure starts a new line at this child even if it would fit on the current
     * one.
     */
    private boolean newLine = false;

    /**
     * Top-left corner relative to this layout, padding included, written by onMeasure and read by
     * onLayout.
     */
    private int x;

    private int y;

    public FlowLayoutParams(int width, int height) {
      super(width, height);
    }

    public FlowLayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
      readAttributes(context, attrs);
    }

    public FlowLayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }

    public boolean hasHorizontalSpacing() {
      return horizontalSpacing != UNSET_SPACING;
    }

    public boolean hasVerticalSpacing() {
      return verticalSpacing != UNSET_SPACING;
    }

    public void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
      // Indices are positions in the FlowLayout_LayoutParams styleable: 1 and 2 are the spacings,
      // 0 the newLine flag; spacings not given stay at UNSET_SPACING.
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);

      try {
        horizontalSpacing = a.getDimensionPixelSize(1, UNSET_SPACING);
        verticalSpacing = a.getDimensionPixelSize(2, UNSET_SPACING);
        newLine = a.getBoolean(0, false);
      } finally {
        // recycle sits in finally so the TypedArray is returned even if a read throws.
        a.recycle();
      }
    }
  }

  /**
   * Layout-wide default spacing in pixels, used for any child whose params leave it unset.
   */
  private int horizontalSpacing = 0;

  private int verticalSpacing = 0;

  /**
   * 0 flows children along the width and wraps downward; any other value flows along the height
   * and wraps to the right.
   */
  private int orientation = 0;

  private boolean debugDraw = false;

  public FlowLayout(Context context) {
    super(context);

    readAttributes(context, null);
  }

  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    readAttributes(context, attrs);
  }

  public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    readAttributes(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Available content size is the spec size minus padding; in UNSPECIFIED mode it is not used as
    // a limit.
    int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    measuredWidth -= getPaddingRight() + getPaddingLeft();

    int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    measuredHeight -= getPaddingTop() + getPaddingBottom();

    int measuredWidthMode = MeasureSpec.getMode(widthMeasureSpec);
    int measuredHeightMode = MeasureSpec.getMode(heightMeasureSpec);

    // bound is how far a line may reach before wrapping, taken from the main axis.
    int bound = measuredHeight;
    int boundMode = measuredHeightMode;

    if (orientation == 0) {
      bound = measuredWidth;
      boundMode = measuredWidthMode;
    }

    // "main" runs along the orientation, "cross" runs across the lines
    int maxMainLength = 0;
    // maxCrossLength is the thickest child of the current line plus its cross spacing, i.e. the
    // offset to the next line; lineCrossLength is the same without spacing and feeds the total
    // size.
    int maxCrossLength = 0;
    int lineCrossLength = 0;

    // main is where the next child starts on the current line, trailing spacing included; cross is
    // where the current line starts.
    int main = 0;
    int cross = 0;
    int totalCrossLength = 0;

    int childCount = getChildCount();

    for (int i = 0; i < childCount; i++) {
      View childView = getChildAt(i);

      // GONE children take no space and get no position.
      if (childView.getVisibility() != View.GONE) {

        FlowLayoutParams lp = (FlowLayoutParams) childView.getLayoutParams();

        // Children are measured against the full parent spec minus padding, not against the space
        // left on the current line.
        int childWidthSpec =
            getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        int childHeightSpec =
            getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);

        // Do the measurement
        childView.measure(childWidthSpec, childHeightSpec);

        // A spacing set on the child wins over the layout default.
        int horizontalSpacing = getHorizontalSpacing(lp);
        int verticalSpacing = getVerticalSpacing(lp);

        int childMeasuredWidth = childView.getMeasuredWidth();
        int childMeasuredHeight = childView.getMeasuredHeight();

        int mainSpacing = horizontalSpacing;
        int crossSpacing = verticalSpacing;
        int childMainDimension = childMeasuredWidth;
        int childCrossDimension = childMeasuredHeight;

        if (orientation != 0) {
          mainSpacing = verticalSpacing;
          crossSpacing = horizontalSpacing;
          childMainDimension = childMeasuredHeight;
          childCrossDimension = childMeasuredWidth;
        }

        // End of this child within the current line, without trailing spacing
        int lineLength = main + childMainDimension;
        main = lineLength + mainSpacing;

        // Wrap when forced, or when the child's end would pass the bound. Example: bound 100,
        // spacing 10 and widths 40, 40, 40 give line ends 40 and 90, then 140 > 100, so the third
        // child starts a new line with lineLength 40. A first child wider than the bound also
        // takes this branch, but cross grows by 0, so it stays on the first line and overflows.
        if (lp.newLine || (boundMode != MeasureSpec.UNSPECIFIED && lineLength > bound)) {
          // Move past the previous line
          cross += maxCrossLength;

          // The new line's thickness restarts from this child alone.
          lineCrossLength = childCrossDimension;
          maxCrossLength = childCrossDimension + crossSpacing;

          lineLength = childMainDimension;
          main = childMainDimension + mainSpacing;
        }

        // Include spacing in the cross length
        maxCrossLength = Math.max(maxCrossLength, childCrossDimension + crossSpacing);
        lineCrossLength = Math.max(lineCrossLength, childCrossDimension);

        int x;
        int y;

        if (orientation == 0) {
          // lineLength minus the child's length is where the child starts on its line; in the
          // example above the third child gets x = paddingLeft + 0.
          x = getPaddingLeft() + lineLength - childMainDimension;
          y = getPaddingTop() + cross;
        } else {
          x = getPaddingLeft() + cross;
          y = getPaddingTop() + lineLength - childMeasuredHeight;
        }

        lp.setPosition(x, y);

        // Longest line so far, trailing spacing excluded.
        maxMainLength = Math.max(maxMainLength, lineLength);
        // Overwritten for each child, so it ends as the last line's start plus its thickness,
        // leaving out the last line's cross spacing.
        totalCrossLength = cross + lineCrossLength;
      }
    }

    int mainSize;
    int crossSize;

    // Padding is added back, then the main and cross sizes are mapped to width and height.
    if (orientation == 0) {
      mainSize = getPaddingLeft() + getPaddingRight() + maxMainLength;
      crossSize = totalCrossLength + (getPaddingBottom() + getPaddingTop());
    } else {
      mainSize = getPaddingBottom() + getPaddingTop() + maxMainLength;
      crossSize = totalCrossLength + (getPaddingLeft() + getPaddingRight());
    }

    int desiredWidth;
    int desiredHeight;

    if (orientation == 0) {
      desiredWidth = mainSize;
      desiredHeight = crossSize;
    } else {
      desiredWidth = crossSize;
      desiredHeight = mainSize;
    }

    // resolveSize keeps the desired size under UNSPECIFIED, caps it at the spec size under AT_MOST
    // and uses the spec size under EXACTLY.
    int widthSize = resolveSize(desiredWidth, widthMeasureSpec);
    int heightSize = resolveSize(desiredHeight, heightMeasureSpec);

    setMeasuredDimension(widthSize, heightSize);
  }

  /**
   * Returns the child's own spacing if set, else the layout default.
   */
  private int getVerticalSpacing(FlowLayoutParams lp) {
    return lp.hasVerticalSpacing() ? lp.verticalSpacing : this.verticalSpacing;
  }

  private int getHorizontalSpacing(FlowLayoutParams lp) {
    return lp.hasHorizontalSpacing() ? lp.horizontalSpacing : this.horizontalSpacing;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {

    int childCount = getChildCount();
    View childView;

    // Places each child at the corner stored during onMeasure; the l, t, r, b bounds are not used
    // because the corners already include padding.
    for (int i = 0; i < childCount; i++) {
      childView = getChildAt(i);
      FlowLayoutParams lp = (FlowLayoutParams) childView.getLayoutParams();
      childView.layout(lp.x, lp.y, lp.x + childView.getMeasuredWidth(), lp.y
          + childView.getMeasuredHeight());
    }
  }

  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    // Markers are drawn after each child, so they appear over it.
    boolean more = super.drawChild(canvas, child, drawingTime);
    drawDebugInfo(canvas, child);
    return more;
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof FlowLayoutParams;
  }

  /**
   * Creates a default LayoutParams, used when a null layout parameters attribute is passed in
   * {@link #addView(View, android.view.ViewGroup.LayoutParams)}
   */
  protected FlowLayoutParams createDefaultLayoutParams() {
    return new FlowLayoutParams(FlowLayoutParams.WRAP_CONTENT, FlowLayoutParams.WRAP_CONTENT);
  }

  public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
    return new FlowLayoutParams(getContext(), attrs);
  }

  protected FlowLayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
    return new FlowLayoutParams(p);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    // Styleable indices: 0 and 1 are the spacings (default 0), 2 the orientation, 3 the debugDraw
    // flag.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

    try {
      horizontalSpacing = a.getDimensionPixelSize(0, 0);
      verticalSpacing = a.getDimensionPixelSize(1, 0);
      orientation = a.getInteger(2, 0);
      debugDraw = a.getBoolean(3, false);
    } finally {
      a.recycle();
    }
  }

  /**
   * For each child it draws an arrow across the trailing horizontal spacing and one below it for
   * the vertical spacing, using one paint for a per-child value and another for the layout
   * default. It also draws a 12-pixel tick at the leading edge of a forced new line; paints are
   * built on every call.
   */
  private void drawDebugInfo(Canvas canvas, View child) {
    if (!debugDraw) {
      return;
    }

    Paint childHSpacingPaint = createPaint(0xFFFFFF00);
    Paint spacingPaint = createPaint(0xFF00FF00);
    Paint newLinePaint = createPaint(0xFFFF0000);
    FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

    // A child's own spacing takes priority; the default arrow is drawn only when the child leaves
    // its spacing unset.
    if (lp.horizontalSpacing > 0) {

      float childRight = child.getRight();
      float childTop = child.getTop();
      float midHeight = (child.getHeight() / 2.0f) + childTop;
      canvas.drawLine(childRight, midHeight, childRight + lp.horizontalSpacing, midHeight,
          childHSpacingPaint);
      // The two 4-pixel strokes form the arrowhead at the far end of the spacing.
      canvas.drawLine(childRight + lp.horizontalSpacing - 4, midHeight - 4, childRight
          + lp.horizontalSpacing, midHeight, childHSpacingPaint);
      canvas.drawLine(childRight + lp.horizontalSpacing - 4, midHeight + 4, childRight
          + lp.horizontalSpacing, midHeight, childHSpacingPaint);
    } else if (!lp.hasHorizontalSpacing() && horizontalSpacing > 0) {
      float childRight = child.getRight();
      float midHeight = child.getTop() + (child.getHeight() / 2.0f);
      canvas.drawLine(childRight, midHeight, childRight + horizontalSpacing, midHeight, spacingPaint);
      canvas.drawLine(childRight + horizontalSpacing - 4, midHeight - 4, childRight
          + horizontalSpacing, midHeight, spacingPaint);
      canvas.drawLine(childRight + horizontalSpacing - 4, midHeight + 4, childRight
          + horizontalSpacing, midHeight, spacingPaint);
    }

    if (lp.verticalSpacing > 0) {
      float childLeft = child.getLeft();
      float midWidth = (child.getWidth() / 2.0f) + childLeft;
      float childBottom = child.getBottom();
      canvas.drawLine(midWidth, childBottom, midWidth, childBottom + lp.verticalSpacing,
          childHSpacingPaint);
      canvas.drawLine(midWidth - 4, childBottom + lp.verticalSpacing - 4, midWidth, childBottom
          + lp.verticalSpacing, childHSpacingPaint);
      canvas.drawLine(midWidth + 4, childBottom + lp.verticalSpacing - 4, midWidth, childBottom
          + lp.verticalSpacing, childHSpacingPaint);
    } else if (!lp.hasVerticalSpacing() && verticalSpacing > 0) {
      float midWidth = child.getLeft() + (child.getWidth() / 2.0f);
      float childBottom = child.getBottom();
      canvas.drawLine(midWidth, childBottom, midWidth, childBottom + verticalSpacing, spacingPaint);
      canvas.drawLine(midWidth - 4, childBottom + verticalSpacing - 4, midWidth, childBottom
          + verticalSpacing, spacingPaint);
      canvas.drawLine(midWidth + 4, childBottom + verticalSpacing - 4, midWidth, childBottom
          + verticalSpacing, spacingPaint);
    }

    if (lp.newLine) {
      if (orientation == 0) {
        float childLeft = child.getLeft();
        float midHeight = child.getTop() + (child.getHeight() / 2.0f);
        canvas.drawLine(childLeft, midHeight - 6, childLeft, midHeight + 6, newLinePaint);
      } else {
        float midWidth = child.getLeft() + (child.getWidth() / 2.0f);
        float childTop = child.getTop();
        canvas.drawLine(midWidth - 6, childTop, midWidth + 6, childTop, newLinePaint);
      }
    }
  }

  /**
   * Every debug marker uses this anti-aliased 2-pixel stroke.
   */
  private Paint createPaint(int color) {
    Paint p = new Paint();
    p.setAntiAlias(true);
    p.setColor(color);
    p.setStrokeWidth(2.0f);
    return p;
  }
}
