/*
 * Draws an on/off switch whose look comes from one float, progress, running from 0 to 1. The track
 * colour is blended between the off and on colours by that fraction, and the thumb slides the same
 * fraction along the track. A tap reaches the click listener and then toggle, which calls
 * setChecked. setChecked changes the state at once, tells the listener, and either animates
 * progress over 200 ms or jumps straight to the end.
 */
package com.youzan.wantui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch: a rounded track (brand blue when on, grey when off) with a white thumb that
 * slides across when the switch is tapped or set.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    private static final int COLOR_ON = 0xFF155BD4;
    private static final int COLOR_OFF = 0xFFDCDEE0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The logical state changes at once, while progress may still be moving toward it.
     */
    private boolean checked;
    /** 0 = thumb left (off), 1 = thumb right (on). */
    private float progress;
    /**
     * The running slide is kept so that a new change can cancel it before starting its own.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable lets View's touch handling turn a tap into a click, which the listener
        // below turns into toggle.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    toggle();
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This listener gets only the ACTION_UP of touches made while the switch is disabled.
     */
    private OnTouchListener disabledTouchListener;

    /** Taps on the switch while it is disabled go to this listener (to say why it is off). */
    public void setOnClickListenerWhenDisabled(OnTouchListener listener) {
        this.disabledTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of the finger is passed on, so one tap gives one call. The event still
        // goes to the default handling, which consumes it on a disabled clickable view without
        // performing a click.
        if (!isEnabled() && disabledTouchListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            disabledTouchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The switch animates only when attached, so a state set before it is shown appears
        // directly in its final position.
        setChecked(checked, isAttachedToWindow());
    }

    public void setChecked(boolean checked, boolean animate) {
        // Setting the current state again does nothing, and the listener is not called.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
        }
        if (animate) {
            // The slide starts from the current progress rather than from 0 or 1, so reversing
            // halfway continues from where the thumb is.
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        // The listener hears the new state straight away, before any animation has finished.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    private int dp(float v) {
        // The value is truncated to whole pixels, e.g. 51 dp at density 1.5 gives 76 (76.5
        // truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for 51 by 31 dp plus padding, and resolveSize lets an exact or smaller
        // parent limit win.
        setMeasuredDimension(resolveSize(dp(51) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dp(31) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A radius of half the height rounds the track ends into full half circles.
        float radius = h / 2f;
        paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = dp(2);
        float thumbRadius = radius - inset;
        // The thumb centre travels from one end circle's centre to the other. For example, w 51
        // and h 31 give radius 15.5, and progress 0.5 puts the centre at left + 15.5 + 20 × 0.5 =
        // left + 25.5, the middle.
        float cx = left + radius + (w - 2 * radius) * progress;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    /**
     * Blends two ARGB colours linearly, channel by channel, truncating fractions. A channel going
     * from 200 to 100 at f 0.25 gives 175, f 0 returns from, and f 1 returns to.
     */
    private static int blend(int from, int to, float f) {
        int a = (int) (((from >>> 24) & 0xFF) + ((((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * f));
        int r = (int) (((from >> 16) & 0xFF) + ((((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * f));
        int g = (int) (((from >> 8) & 0xFF) + ((((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * f));
        int b = (int) ((from & 0xFF) + (((to & 0xFF) - (from & 0xFF)) * f));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
