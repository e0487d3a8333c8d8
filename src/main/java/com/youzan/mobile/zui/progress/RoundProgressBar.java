/*
 * Draws a circular progress ring whose sweep and percentage label follow an animated value, not
 * the requested progress directly. Callers set max and progress and move a small state machine
 * with toLoadingState, toNearComplete and complete. A background thread paces currentProgress
 * toward progress according to the state, sleeping between steps, and sends message 1 to a handler
 * that calls postInvalidate so onDraw can read currentProgress and spinAngle. When the animated
 * value reaches a positive max that was set, or any positive max after complete(), the listener is
 * called on the worker thread and the thread ends. Detaching stops the loop, and attaching starts
 * a new thread if the old one has finished.
 */
package com.youzan.mobile.zui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.mobile.zui.R;

/**
 * Simple class that create a progress bar
 * with circular form and percent in the middle
 *
 */
public class RoundProgressBar extends View {

    /**
     * The volatile fields are written by caller threads and read by the worker thread's loop.
     */
    private volatile int max;
    private  boolean textIsDisplayable;
    private volatile int progress;
    /**
     * Animated value advanced by the worker thread; it trails progress and is what onDraw shows.
     */
    private  int currentProgress;
    /**
     * Loop flag for the worker; clearing it makes the thread exit at its next loop check.
     */
    private volatile boolean running;
    /**
     * Becomes true only through setMax; until then state 1 never advances the animation.
     */
    private volatile boolean maxSet;
    private boolean stoppedOnDetach;
    /**
     * 4 is the starting spin phase, 1 is set by toLoadingState, 2 by toNearComplete and 3 by
     * complete.
     */
    private volatile  int state;

    /**
     * Sweep in degrees drawn while the determinate arc is not shown; it grows by one per 200 ms
     * tick in state 4.
     */
    private  int spinAngle;
    private  int style;

    private Paint paint=new Paint();
    private  int roundColor;
    private  int roundProgressColor;
    private  int textColor;
    private  float textSize;
    private  float roundWidth;
    /**
     * Created during construction, so it uses the looper of the constructing thread; the worker
     * posts to it instead of touching the view.
     */
    private Handler handler=new MyHandler(this);
    static class MyHandler extends Handler {
        private RoundProgressBar progressBar;
        MyHandler(RoundProgressBar progressBar) {
            this.progressBar=progressBar;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, sent by the worker after each step, triggers a redraw.
            if(progressBar!=null&&msg.what==1) {
                progressBar.postInvalidate();
            }
        }
    }

    private ProgressThread progressThread;

    /**
     * 构造方法
     * @param context
     */
    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /**
         * 获取自定义属性。
         */
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiRoundProgressBar);

        //获取颜色 如果不指定，就设置为默认的颜色
        roundColor = mTypedArray.getColor(R.styleable.ZuiRoundProgressBar_zrpbRoundColor, Color.RED);
        roundProgressColor = mTypedArray.getColor(R.styleable.ZuiRoundProgressBar_zrpbRoundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.ZuiRoundProgressBar_zrpbTextColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.ZuiRoundProgressBar_zrpbTextSize, 15);

        roundWidth = mTypedArray.getDimension(R.styleable.ZuiRoundProgressBar_zrpbRoundWidth, 5);
        // Default max is 100, but maxSet stays false even when this attribute supplies a value.
        max = mTypedArray.getInteger(R.styleable.ZuiRoundProgressBar_zrpbMax, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.ZuiRoundProgressBar_zrpbTextIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.ZuiRoundProgressBar_zrpbStyle, 0);
        currentProgress=0;
        running=true;
        maxSet=false;
        // The view starts in the spin phase with zero sweep, and the worker starts right away,
        // before the view is attached.
        state=4;
        spinAngle=0;
        progressThread = new ProgressThread();
        progressThread.start();
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        int centre = getWidth() / 2; //获取圆心的x坐标
        // The radius is pulled in by half the stroke width so the stroke stays inside the view;
        // centre serves both axes, so the ring fits a square whose side is the width.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true); //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环


        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // With currentProgress 37 and max 100 this gives 37, drawn as "37%".
        int percent = (int) (((float)currentProgress/max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        if (textIsDisplayable && percent != 0 && style == 0) {
            // The baseline sits half the text size below the centre, which roughly centres the
            // digits vertically.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); //画出进度百分比
        }

        /**
         * 画圆弧 ，画圆环的进度
         */

        //设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);

        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // The determinate arc needs a state other than 4, a set positive max and an
                // animated value above a tenth of max; for example, 50 of 100 sweeps 180 degrees
                // from 0. Otherwise the small spin sweep is drawn.
                if (state != 4&&maxSet&&max>0&&currentProgress>max/10) {
                    canvas.drawArc(oval, 0, currentProgress * 360 / max, false, paint);  //根据进度画圆弧
                } else {
                    canvas.drawArc(oval, 0, spinAngle, false, paint);  //根据进度画圆弧
                }

                break;
            case 1:
                // With useCenter false, the filled style paints a solid segment between the arc
                // ends, and nothing is drawn at zero.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if(currentProgress==0){
                    break;
                }
                if(state!=4&&maxSet&&max>0&&currentProgress> max /10) {
                    canvas.drawArc(oval, 0, currentProgress * 360 / max, false, paint);
                }else {
                    canvas.drawArc(oval, 0, spinAngle, false, paint);
                }
                break;
        }

    }
    public interface OnProgressCompleteListener{
        void onProgressComplete();
    }
    private OnProgressCompleteListener progressCompleteListener;
    public void setOnProgressCompleteListener(OnProgressCompleteListener progressCompleteListener){
        this.progressCompleteListener=progressCompleteListener;
    }
    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     * @param max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted, but the determinate arc and the completion check both require max
        // above 0.
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        maxSet=true;
    }

    /**
     * 获取进度.需要同步
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped; for example, 150 with max 100 stores 100.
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


    public void toNearComplete(){
        // Targets 90 percent, for example 90 of 100; state 2 then advances only up to 92 percent
        // of max, with 16 ms between steps.
        progress=max*90/100;
        state=2;
    }

    public void complete(){
        // State 3 runs currentProgress up to max with 1 ms pauses, after which the completion
        // check ends the thread and calls the listener even if setMax was never called.
        progress=max;
        state=3;
    }

    public void toLoadingState(){
        // Leaves the spin phase directly instead of waiting for the sweep to pass 36 degrees.
        state=1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A restart happens only when the last detach stopped a live thread; if that thread is
        // still alive, setting running back lets it carry on.
        if (stoppedOnDetach) {
            stoppedOnDetach = false;
            running = true;
            if (!progressThread.isAlive()) {
                // A new thread resets currentProgress to 0 when it runs, but state and spinAngle
                // keep their values.
                progressThread = new ProgressThread();
                progressThread.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether a live thread is being stopped so that reattaching can restart it; an
        // animation that already finished is not restarted.
        stoppedOnDetach = running && progressThread.isAlive();
        running = false;
        super.onDetachedFromWindow();
    }
    private class ProgressThread extends Thread{
        @SuppressWarnings({"NullableProblems", "UnusedAssignment"})
        @Override
        public void run() {
            // Each thread run starts the animation from zero.
            currentProgress=0;
            long sleep=0;
            while(running){
                // Ends the thread and notifies the listener once the animated value reaches a
                // positive max that was explicitly set, or any positive max after complete().
                if((maxSet||3==state)&&max>0&&currentProgress>=max){
                    // This listener runs on the worker thread, not the UI thread.
                    if(progressCompleteListener!=null){
                        progressCompleteListener.onProgressComplete();
                    }
                    break;
                }

                int step;
                // Step size scales with max so large ranges animate in about 500 steps: max 100
                // uses 2 and max 5000 uses 10.
                if(max<500){
                    step=2;
                }else {
                    step=max/500;
                }

                // hold at the requested progress until it changes
                if(progress>0&&currentProgress==progress&&progress!=max){
                    // The skip happens without sleeping or redrawing, and a target equal to max is
                    // exempt so the animation can finish.
                    continue;
                }

                // Spin phase: the sweep grows one degree every 200 ms while currentProgress stays
                // put with step 0, and at 36 it switches to state 1, so the sweep ends at 37.
                if(4==state){
                    sleep=200;
                    if (spinAngle >= 36) {
                        state=1;
                    }
                    spinAngle = spinAngle + 1;
                    step=0;
                }else if(1== state){
                    sleep=10;
                    // Without an explicit max, state 1 loops without sleeping or advancing.
                    if(!maxSet){
                        continue;
                    }

                    // The first tenth of max is passed at once: once progress reaches 10 percent,
                    // currentProgress climbs by step with no pause or redraw, so with max 100 it
                    // goes 0, 2, … 12 before the checks below apply.
                    if(maxSet&&currentProgress<=max*10/100){
                        if(progress>=max*10/100&&currentProgress<=progress){
                            currentProgress=currentProgress+step;
                        }
                        continue;
                    }
                    // Otherwise wait until the requested progress moves ahead of the animation.
                    if(currentProgress>=progress){
                        continue;
                    }
                    // Past 60 percent this hands over to state 2; this pass still sleeps 10 ms and
                    // advances.
                    if(currentProgress>=max*60/100){
                        state=2;
                    }
                }else if(2== state){
                    sleep=16;
                    // State 2 holds at 92 percent of max until complete() moves it to state 3.
                    if(currentProgress>=max*92/100){
                        continue;
                    }
                }else if(3== state){
                    sleep=1;
                }

                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the step below still runs.
                    e.printStackTrace();
                }

                // The completion check uses >=, so a last step that lands past max still ends the
                // loop.
                currentProgress=currentProgress+step;
                handler.sendEmptyMessage(1);
          }
        }

    }
}
