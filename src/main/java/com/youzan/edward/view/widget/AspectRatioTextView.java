/*
 * A TextView that shows an aspect-ratio option as its label: either a given title or the text
 * "X:Y" built from the two ratio values. The ratio comes from XML attributes at construction or
 * later from an AspectRatio model, and both paths derive aspectRatio by the same zero rule before
 * refreshing the text. getAspectRatio(true) can flip the axes in place and relabel the view. One
 * colour tints both the dot drawn while selected and the selected-state text colour. The
 * non-selected text uses the widget colour resource.
 */
package com.youzan.edward.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.youzan.edward.R;
import com.youzan.edward.model.AspectRatio;

import java.util.Locale;

/**
 * Class that draws a dot under the text inside a TextView widget.
 */
public class AspectRatioTextView extends TextView {

    /**
     * Reused by every onDraw call to receive the canvas clip bounds, so drawing allocates no new
     * Rect per frame.
     */
    private final Rect clipRect = new Rect();

    /**
     * Pixel size from a dimension resource; onDraw uses it both as the dot's offset above the
     * bottom edge and, halved, as its radius.
     */
    private int dotSize;

    private float ratioX, ratioY;
    /**
     * ratioX / ratioY, or 0 when either axis is 0; a value of 0 makes swapRatioAxes do nothing.
     */
    private float aspectRatio;
    private String ratioTitle;
    private Paint dotPaint;

    public AspectRatioTextView(Context context) {
        this(context, null);
    }

    /**
     * Only swaps when a ratio exists, then recomputes it, e.g. 16:9 (about 1.778) becomes 9:16
     * (0.5625).
     */
    private void swapRatioAxes() {
        if (aspectRatio != 0) {
            // swap elements
            final float temp = ratioX;
            ratioX = ratioY;
            ratioY = temp;
            // swap aspect ratio
            aspectRatio = ratioX / ratioY;
        }
    }

    /**
     * Passing true mutates the view: it swaps the axes and rewrites the label before returning, so
     * two calls with true restore the original orientation.
     */
    public float getAspectRatio(boolean toSwapRatioAxes) {
        if (toSwapRatioAxes) {
            swapRatioAxes();
            updateText();
        }
        return aspectRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the selected view gets the dot; unselected views draw plain text.
        if (isSelected()) {
            canvas.getClipBounds(clipRect);
            // Half the clip width is taken as the horizontal centre of the dot.
            float centerWidth = (clipRect.right - clipRect.left) / 2.0f;
            // The dot sits dotSize pixels above the clip bottom; dotSize / 2 is integer division,
            // so a dotSize of 5 gives radius 2.
            canvas.drawCircle(centerWidth, clipRect.bottom - dotSize, dotSize / 2, dotPaint);
        }
    }

    /**
     * invalidate is needed so onDraw repaints the dot with the new paint colour; the text colour
     * updates through setTextColor.
     */
    public void setActiveColor(@ColorInt int activeColor) {
        applyColor(activeColor);
        invalidate();
    }

    /**
     * This method sets aspect ratio options.
     *
     * @param aspectRatio aspect ratio.
     */
    public void setAspectRatio(@NonNull AspectRatio aspectRatio) {
        // Replaces title and both axes, so a title set earlier from XML is overwritten, possibly
        // by null, in which case the label falls back to "X:Y".
        ratioTitle = aspectRatio.getAspectRatioTitle();
        ratioX = aspectRatio.getAspectRatioX();
        ratioY = aspectRatio.getAspectRatioY();
        if (ratioX != 0 && ratioY != 0) {
            this.aspectRatio = ratioX / ratioY;
        } else {
            this.aspectRatio = 0;
        }

        updateText();
    }

    public AspectRatioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so every instance reads the styled
     * attributes once.
     */
    public AspectRatioTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ucrop_AspectRatioTextView));

    }

    /**
     * Available from API 21 only; it reads the same attribute set as the three-argument
     * constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ucrop_AspectRatioTextView));

    }

    /**
     * Assumes a freshly obtained TypedArray; it is recycled at the end, so every read from it must
     * come before that call.
     */
    private void readAttributes(@NonNull TypedArray attributes) {
        setGravity(Gravity.CENTER_HORIZONTAL);

        ratioTitle = attributes.getString(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_title);
        ratioX = attributes.getFloat(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_x, 0);
        ratioY = attributes.getFloat(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_y, 0);

        if (ratioX != 0 && ratioY != 0) {
            this.aspectRatio = ratioX / ratioY;
        } else {
            this.aspectRatio = 0;
        }

        dotSize = getContext().getResources().getDimensionPixelSize(R.dimen.ucrop_size_dot_scale_text_view);
        // The paint must exist before applyColor runs below, otherwise the dot would keep the
        // default paint colour.
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        updateText();
        // Starts with the active-colour resource; setActiveColor can change it later.
        applyColor(getResources().getColor(R.color.ucrop_color_widget_active));

        // After recycle the TypedArray must not be touched again.
        attributes.recycle();
    }

    /**
     * The dot colour is set only when the paint exists; the text colour is always replaced.
     */
    private void applyColor(@ColorInt int color) {
        if (dotPaint != null) {
            dotPaint.setColor(color);
        }
        // Entries are matched in order, so the selected state must come first; the second entry
        // acts as the fallback for every other state.
        setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{0}
                },
                new int[]{
                        color,
                        ContextCompat.getColor(getContext(), R.color.ucrop_color_widget)
                }
        ));
    }

    /**
     * This method is used to update the title.
     * If title is taken from attributes - keep it the same.
     */
    private void updateText() {
        // A non-empty title always wins over the numeric form.
        if (!TextUtils.isEmpty(ratioTitle)) {
            setText(ratioTitle);
        } else {
            // Axes are truncated to int and formatted with Locale.US for plain digits, e.g. 16.0
            // and 9.0 give "16:9", and 0 and 0 give "0:0".
            setText(String.format(Locale.US, "%d:%d", (int) ratioX, (int) ratioY));
        }
    }

}
