/*
 * Draws one short bar per ViewPager page, centered, with the current page's bar wider and in the
 * selected color. setViewPager registers this view as the pager's page-change listener.
 * onPageScrolled and onPageSelected update currentPosition, targetPosition and positionOffset.
 * onDraw uses those three fields to interpolate each bar's width and color between the current and
 * target page, and it draws nothing until a pager with an adapter is set.
 */
package com.dornevik.kdt.business.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.kdt.core.utils.LogUtils;

public class LineIndicator extends View implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;

    private int currentPosition;
    private int targetPosition;
    private float positionOffset;

    /**
     * Tells onDraw whether progress is the offset itself or 1 minus the offset.
     */
    private boolean forward = true;
    private int itemSpacing = -1;
    private int selectedWidth = -1;
    private int unselectedWidth = -1;
    private int indicatorHeight = -1;

    private int selectedColor = 0xFFFF4444;
    private int unselectedColor = 0xFFEBEDF0;

    private Paint paint;

    public LineIndicator(Context context) {
        super(context);
        init(null);
    }

    public LineIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LineIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public LineIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; at density 2, 10dp gives 20px.
        return (int) (dp * scale + 0.5f);
    }

    private void init(@Nullable AttributeSet attrs) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        /***
         * dp2px
         */
        selectedWidth = dpToPx(10);
        unselectedWidth = dpToPx(4);
        indicatorHeight = dpToPx(2);
        itemSpacing = dpToPx(4);
    }

    private int blendColor(int colorStart, int colorEnd, float ratio) {
        // Mixes each RGB channel linearly, with ratio 0 giving colorStart and ratio 1 giving
        // colorEnd. Alpha is dropped, so the result is opaque.
        float inverseRatio = 1f - ratio;
        float r = (Color.red(colorEnd) * ratio) + (Color.red(colorStart) * inverseRatio);
        float g = (Color.green(colorEnd) * ratio) + (Color.green(colorStart) * inverseRatio);
        float b = (Color.blue(colorEnd) * ratio) + (Color.blue(colorStart) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) return;
        final int itemCount = viewPager.getAdapter().getCount();
        // Width of all bars with one of them selected. At density 2 with 3 pages, 2*8 + 20 + 2*8 =
        // 52px, and the row is then centered by half the leftover width.
        int totalWidth = itemCount - 1;
        totalWidth = totalWidth * unselectedWidth + selectedWidth + totalWidth * itemSpacing;
        float progress = forward ? positionOffset : 1 - positionOffset;
        float itemX = (float) ((getMeasuredWidth() - totalWidth) * 0.5);
        float itemY = (float) ((getMeasuredHeight() - indicatorHeight) * 0.5);
        for (int i = 0; i < itemCount; i++) {
            // When targetPosition is -1, no bar matches it, so every bar keeps its resting width
            // and color.
            float originWidth = currentPosition == i ? selectedWidth : unselectedWidth;
            float targetWidth = targetPosition == i ? selectedWidth : unselectedWidth;

            // The widths of the two changing bars always sum to selectedWidth + unselectedWidth,
            // so the total stays fixed. For example, going from page 0 to page 1 at progress 0.25
            // and density 2, bar 0 is 20*0.75 + 8*0.25 = 17px and bar 1 is 11px.
            int width = (int) (originWidth * (1 - progress) + targetWidth * (progress));
            int color = blendColor(currentPosition == i ? selectedColor : unselectedColor, targetPosition == i ? selectedColor : unselectedColor, progress);
            paint.setColor(color);
            canvas.drawRect(itemX, itemY, itemX + width, itemY + indicatorHeight, paint);
            itemX += width + itemSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the parent's measurement; height is twice the bar height, and onDraw
        // centers the bar vertically in it.
        int width = getMeasuredWidth();
        // indicatorHeight is already in pixels, so the measured height is used as is.
        int height = indicatorHeight * 2;
        setMeasuredDimension(width, height);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the page on the left of the scroll as position. If it equals
        // currentPosition, the scroll moves to the next page; otherwise position is the page being
        // moved back to, and progress becomes 1 - offset.
        if (positionOffset > 0) {
            LogUtils.debug("LineIndicator", "" + currentPosition + "  onPageScrolled  " + position + " " + positionOffset + " " + positionOffsetPixels);
            if (currentPosition == position) {
                forward = true;
                targetPosition = position + 1;
            } else {
                forward = false;
                targetPosition = position;
            }
            this.positionOffset = positionOffset;
            invalidate();
        } else {
            // An offset of 0 means the pager has settled. The current page is committed here
            // and the view is redrawn.
            currentPosition = position;
            this.positionOffset = 0;
            targetPosition = -1;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // This can fire while the pager is still settling. The branch above then sees position !=
        // currentPosition and draws with the target set to position and progress 1 - offset, which
        // yields the same widths as before the switch.
        this.currentPosition = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPosition = this.viewPager.getCurrentItem();
        targetPosition = -1;
        // The listener is added rather than set, so the pager keeps any other listeners;
        // currentPosition is read first so the first draw matches the pager.
        this.viewPager.addOnPageChangeListener(this);
        invalidate();
    }
}
