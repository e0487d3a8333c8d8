/*
 * Draws a circular progress ring whose arc is animated by a background ProgressThread rather than
 * set directly. Callers give a target with setProgress, moveToNearlyComplete or moveToComplete.
 * The thread steps currentProgress toward that target through states 4, 1, 2 and 3, sleeping
 * between steps, and after each step sends a message to MyHandler, which calls postInvalidate so
 * onDraw repaints from currentProgress. The thread starts in the constructor, stops on detach and
 * restarts on reattach; once currentProgress reaches a set max it calls the completion listener
 * and ends.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.mobile.servicecentersdk.R;

public class RoundProgressBar extends View {

    // Notified when the drawn progress reaches max
    public interface OnProgressCompleteListener {
        void onProgressComplete();
    }

    private Paint paint;
    private int cricleColor;
    private int cricleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;

    /**
     * True only after setMax; until then state 1 waits and completion is never detected, even
     * though max already holds the attribute value (default 100). These fields are volatile so the
     * animation thread sees callers' writes without taking the lock.
     */
    private volatile boolean maxSet;
    private volatile int max;
    /**
     * Target given by callers; currentProgress is the value actually drawn, and it chases this one
     * on the animation thread.
     */
    private volatile int progress;

    /**
     * Written by the animation thread and read by onDraw; start() and ProgressThread.run reset it
     * to 0.
     */
    private int currentProgress;
    private boolean textIsDisplayable;
    /**
     * Loop flag for ProgressThread, cleared by stop() and on detach and set again by start().
     */
    private volatile boolean running;
    private boolean stoppedOnDetach;
    private int style;

    private OnProgressCompleteListener progressCompleteListener;

    /**
     * Phase read by ProgressThread: 4 after construction and start(), 1 after the opening sweep, 2
     * after moveToNearlyComplete or past 60% in state 1, and 3 after moveToComplete.
     */
    private volatile int state;
    /**
     * The handler is built on the constructing thread's looper, so its messages are handled on
     * that thread.
     */
    private Handler handler = new MyHandler(this);
    private ProgressThread progressThread;

    public int getCricleColor() {
        return cricleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Negative values throw; setting maxSet here is what enables proportional drawing and
     * completion.
     */
    public synchronized void setMax(int max) {
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        maxSet = true;
    }

    public void setOnProgressCompleteListener(
            OnProgressCompleteListener progressCompleteListener) {
        this.progressCompleteListener = progressCompleteListener;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Values above the current max are clamped, so with max 100 a call with 150 stores 100;
     * negatives throw. Call setMax first when the range changes.
     */
    public synchronized void setProgress(int progress) {
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
        }
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads styled attributes with fallback defaults, then starts the animation thread at once,
     * before the view is attached.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.service_center_sdk_ZuiRoundProgressBar);

        cricleColor = mTypedArray.getColor(
                R.styleable.service_center_sdk_ZuiRoundProgressBar_service_center_sdk_zrpbRoundColor,
                0xFFFF0000);
        cricleProgressColor = mTypedArray.getColor(
                R.styleable.service_center_sdk_ZuiRoundProgressBar_service_center_sdk_zrpbRoundProgressColor,
                0xFF00FF00);
        textColor = mTypedArray.getColor(
                R.styleable.service_center_sdk_ZuiRoundProgressBar_service_center_sdk_zrpbTextColor,
                0xFF00FF00);
        textSize = mTypedArray.getDimension(
                R.styleable.service_center_sdk_ZuiRoundProgressBar_service_center_sdk_zrpbTextSize,
                15);
        roundWidth = mTypedArray.getDimension(
                R.styleable.service_center_sdk_ZuiRoundProgressBar_service_center_sdk_zrpbRoundWidth,
                5);
        // Assigns max without marking maxSet, so only a later setMax makes it count.
        max = mTypedArray.getInteger(
                R.styleable.service_center_sdk_ZuiRoundProgressBar_service_center_sdk_zrpbMax, 100);
        textIsDisplayable = mTypedArray
                .getBoolean(
                        R.styleable.service_center_sdk_ZuiRoundProgressBar_service_center_sdk_zrpbTextIsDisplayable,
                        true);

        style = mTypedArray.getInt(
                R.styleable.service_center_sdk_ZuiRoundProgressBar_service_center_sdk_zrpbStyle, 0);

        currentProgress = 0;
        running = true;
        maxSet = false;
        state = 4;
        indeterminateAngle = 0;
        progressThread = new ProgressThread();
        progressThread.start();
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre comes from the width alone and the radius is inset by half the stroke so the
        // ring fits; width 100 and roundWidth 5 give centre 50 and radius 47.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);

        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Percentage of the drawn value, not of the target: currentProgress 45 with max 100 gives
        // 45, shown as "45%".
        int percent = (int) (((float) currentProgress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");

        // Text appears only in style 0 and is hidden at 0%; the baseline is moved down by half the
        // text size.
        if (textIsDisplayable && percent != 0 && style == 0) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);

        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // The proportional arc is used only after the opening sweep, once max is set and
                // the drawn value is above a tenth of max; otherwise a short arc of
                // indeterminateAngle degrees is drawn. With max 100 and currentProgress 45 the
                // sweep is 360*45/100 = 162 degrees, clockwise from the 3 o'clock position.
                if (state != 4 && maxSet && currentProgress > max / 10) {
                    canvas.drawArc(oval, 0, 360 * currentProgress / max, false,
                            paint);
                } else {
                    canvas.drawArc(oval, 0, indeterminateAngle, false,
                            paint);
                }
                break;

            case 1:
                // Style 1 paints a filled wedge instead of a ring, and draws nothing while
                // currentProgress is 0.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (currentProgress != 0) {
                    if (state != 4 && maxSet && currentProgress > max / 10) {
                        canvas.drawArc(oval, 0, 360 * currentProgress / max, false,
                                paint);
                    } else {
                        canvas.drawArc(oval, 0, indeterminateAngle, false,
                                paint);
                    }
                }
                break;
        }
    }

    /**
     * Runs the animation thread again from an empty ring, unless it is still running.
     */
    public synchronized void start() {
        // Returns early while a live thread is still running, so repeated calls don't add threads.
        if (running && progressThread != null && progressThread.isAlive()) {
            return;
        }
        currentProgress = 0;
        progress = 0;
        state = 4;
        indeterminateAngle = 0;
        running = true;
        progressThread = new ProgressThread();
        progressThread.start();
    }

    /**
     * Ends the animation thread after its current step.
     */
    public synchronized void stop() {
        running = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stoppedOnDetach) {
            stoppedOnDetach = false;
            // start() resets to an empty ring, so the animation begins again from 0 rather than
            // resuming.
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether animation was live, so reattaching restarts only a bar that detaching
        // stopped, not one that had finished or been stopped.
        stoppedOnDetach = running && progressThread != null && progressThread.isAlive();
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Writes the fields directly, without the setters' lock. With max 100 the target is 90 and
     * state 2 steps every 16 ms; with steps of 2 the drawn value holds at 90, and state 2 caps it
     * at 92% if a step misses the target.
     */
    public void moveToNearlyComplete() {
        progress = max * 90 / 100;
        state = 2;
    }

    /**
     * State 3 steps every 1 ms until currentProgress reaches max; the completion listener then
     * fires, provided setMax was called with a positive value.
     */
    public void moveToComplete() {
        progress = max;
        state = 3;
    }


    /**
     * Sweep in degrees of the short arc drawn before the proportional arc applies; it grows by 1
     * per step in state 4.
     */
    private int indeterminateAngle;

    private class ProgressThread extends Thread {

        public ProgressThread() {
        }

        /**
         * Each pass checks for completion and picks a step size. It then either loops back at
         * once, or sleeps for the current state's interval, adds delta to currentProgress and asks
         * MyHandler for a redraw.
         */
        public void run() {
            currentProgress = 0;
            long waitingParam = 0;
            int delta;
            while (running) {
                // The listener runs on this thread; the loop then ends and the thread finishes.
                if(maxSet && max > 0){
                    if(currentProgress >= max){
                        progressCompleteListener.onProgressComplete();
                        break;
                    }
                }

                // step size grows with max
                if(max < 500){
                    delta = 2;
                }else{
                    delta = max / 500;
                }

                // hold until the reported progress moves on
                if(progress > 0 && currentProgress == progress && progress != max){
                    // continue skips both the sleep and the step, so the loop checks again
                    // immediately.
                    continue;
                }

                // INDETERMINATE
                if(4 == state){
                    // One degree per 200 ms. When the angle reaches 36 the state becomes 1 after
                    // one more degree, and currentProgress also gains delta each step, so with max
                    // 100 and no target the 37 steps leave it at 74.
                    waitingParam = 200;
                    if(indeterminateAngle >= 360 / 10){
                        state = 1;
                    }
                    indeterminateAngle += 1;
                } else if(1 == state){
                    waitingParam = 10;

                    // State 1 does nothing until setMax has been called.
                    if(!maxSet){
                        continue;
                    }

                    // Up to a tenth of max the drawn value moves by delta only once the target has
                    // reached a tenth of max and the value hasn't passed it; this path never
                    // sleeps.
                    if(maxSet && currentProgress <= max * 10 / 100){
                        if(progress >= max * 10 / 100 && currentProgress <= progress){
                            currentProgress += delta;
                        }
                        continue;
                    }

                    // Above a tenth it waits while at or past the target, and at 60% of max it
                    // switches to state 2 while still taking this step.
                    if(currentProgress >= progress){
                        continue;
                    }
                    if(currentProgress >= max * 60 / 100){
                        state = 2;
                    }
                }else if(2 == state){
                    // State 2 steps every 16 ms and stops at 92% of max (92 for max 100) until
                    // moveToComplete changes the state.
                    waitingParam = 16;
                    if(currentProgress >= max * 92 / 100){
                        continue;
                    }
                }else if(3 == state){
                    // State 3 has no cap, so the drawn value runs up to max.
                    waitingParam = 1;
                }
                try {
                    Thread.sleep(waitingParam);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                currentProgress += delta;
                // Message 1 is the only one MyHandler acts on, and it becomes a postInvalidate.
                handler.sendEmptyMessage(1);
            }
        }

    }

    /**
     * Relays redraw requests from the animation thread to the view and ignores messages with any
     * other what value.
     */
    static class MyHandler extends Handler {

        private RoundProgressBar progressBar;

        MyHandler(RoundProgressBar bar) {
            this.progressBar = bar;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressBar != null && msg.what == 1) {
                progressBar.postInvalidate();
            }
        }
    }
}
