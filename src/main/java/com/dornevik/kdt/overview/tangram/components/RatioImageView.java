/*
 * An AppCompat ImageView that, after normal measuring, can change one dimension so that width
 * divided by height equals ratio. The ratio comes either from updateRatio or setRatio, or, at low
 * priority, from each drawable's intrinsic size in setImageDrawable. fixBy picks whether height
 * follows width (0) or width follows height (1). A NaN ratio turns the adjustment off.
 */
package com.dornevik.kdt.overview.tangram.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ImageView that keeps a width/height ratio.
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class RatioImageView extends AppCompatImageView {

    /**
     * 0: low, 1: high.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RatioPriority {
    }

    // NaN means no ratio is enforced, so onMeasure keeps the superclass result until a ratio is
    // set.
    private float ratio = Float.NaN;
    // 0: height follows width, 1: width follows height
    @FixBy
    private int fixBy = 0;

    // With priority 0, setImageDrawable replaces the ratio with the drawable's own aspect.
    @RatioPriority
    private int ratioPriority = 0;

    /**
     * 0: fix by height, 1: fix by width.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FixBy {
    }

    // Delegates with null attributes to the two-argument constructor.
    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    /**
     * Update ratio for the ImageView. Pass Float.NaN to erase.
     *
     * @param ratio    ratio image view will enforce.
     * @param priority priority of ratio over the drawable's  intrinsic info,
     */
    public void updateRatio(float ratio, @RatioPriority int priority) {
        // Nothing calls requestLayout here, so the new ratio takes effect at the next measure
        // pass.
        this.ratio = ratio;
        this.ratioPriority = priority;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a ratio, the dimensions from super.onMeasure stand unchanged.
        if (Float.isNaN(ratio)) {
            return;
        }

        if (fixBy == 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int available = MeasureSpec.getSize(heightMeasureSpec);
            // An EXACTLY height from the parent is kept; only AT_MOST or UNSPECIFIED heights are
            // derived from the width.
            if (mode != MeasureSpec.EXACTLY) {
                int calcWidth = getMeasuredWidth();
                // Rounds to the nearest pixel: a width of 301 with ratio 2.0 gives 150.5 + 0.5,
                // which truncates to 151.
                int fixed = (int) ((calcWidth / ratio) + 0.5f);
                // AT_MOST caps the derived height, so with 120 px available the 151 above becomes
                // 120.
                if (mode == MeasureSpec.AT_MOST) {
                    setMeasuredDimension(calcWidth, Math.min(available, fixed));
                    return;
                }
                setMeasuredDimension(calcWidth, fixed);
            }
        } else if (fixBy == 1) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            int available = MeasureSpec.getSize((widthMeasureSpec));
            if (mode != MeasureSpec.EXACTLY) {
                int calcHeight = getMeasuredHeight();
                // Width is height times ratio, rounded the same way: a height of 100 with ratio
                // 1.5 gives 150.
                int fixed = (int) ((calcHeight * ratio) + 0.5f);
                if (mode == MeasureSpec.AT_MOST) {
                    setMeasuredDimension(Math.min(available, fixed), calcHeight);
                    return;
                }
                setMeasuredDimension(fixed, calcHeight);
            }
        }
    }

    // onMeasure checks only 0 and 1, so any other value leaves the measured size as the superclass
    // set it; no relayout is requested here.
    public void setFixBy(@FixBy int fixBy) {
        this.fixBy = fixBy;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            // Drawables with no intrinsic height report -1, and zero would divide by zero, so both
            // keep the current ratio.
            if (height > 0) {
                if (ratioPriority == 0) {
                    // A 400x200 drawable sets ratio 2.0, and the priority stays low.
                    ratio = width / (float) height;
                }
            }
        }
        // The ratio is updated before the superclass receives the drawable.
        super.setImageDrawable(drawable);
    }

    // Uses priority 1, so later drawables no longer replace this ratio with their own aspect.
    public void setRatio(float mRatio) {
        updateRatio(mRatio, 1);
    }
}
