/*
 * Draws a circular progress ring whose arc is moved by a background thread rather than following
 * setProgress directly. The constructor reads styled attributes and starts ProgressThread, which
 * advances drawProgress toward the target progress through phases held in state (spin, fast
 * advance, slow advance, finish). After each step it sends a message to MyHandler, whose
 * postInvalidate makes onDraw repaint from drawProgress, rotation and max. nearlyComplete and
 * complete move the target and phase; when drawProgress reaches max the thread calls
 * OnProgressCompleteListener on its own thread and ends. startAnimation, stopAnimation and the
 * window attach and detach hooks start or end that thread through the running flag.
 */
package com.youzan.mobile.education.weex.lib.qiniu.progress;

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

import com.youzan.mobile.education.R;

/**
 * 自定义圆形进度条
 */
public class RoundProgressBar extends View {

    /**
     * Callback fired when drawProgress reaches max; it runs on ProgressThread, not on the UI
     * thread.
     */
    public interface OnProgressCompleteListener {

        void onProgressComplete();
    }

    /**
     * Read by ProgressThread when it finishes; when null, completion is silent.
     */
    private OnProgressCompleteListener progressCompleteListener;
    private Paint paint;

    /**
     * 圆环的颜色
     */
    private int cricleColor;

    /**
     * 圆环进度的颜色
     */
    private int cricleProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private int progress;

    /**
     * Value actually drawn, advanced in steps by ProgressThread; progress is only the target it
     * chases, so the two can differ.
     */
    private int drawProgress;

    /**
     * Loop flag for ProgressThread; set true in the constructor and cleared by stopAnimation or
     * when the view is detached.
     */
    private volatile boolean running;

    /**
     * True when detaching stopped a live thread, so attaching again resumes it.
     */
    private boolean stoppedOnDetach;

    /**
     * Stays false until setMax is called, even if the attribute gave a max. While false, the
     * thread waits in phase 1 without advancing, onDraw keeps drawing the rotation arc, and
     * completion cannot fire.
     */
    private boolean maxSet;

    /**
     * 动画状态：4 初始旋转，1 快速推进，2 第一阶段完成，3 全部完成
     */
    private volatile int state;

    /**
     * 是否显示中间的进度
     */
    private boolean textIsDisplayable;


    /**
     * Sweep in degrees of the spinning arc; it grows by 1 every 200 ms in phase 4 and stops at 37,
     * when phase 1 takes over.
     */
    private int rotation;

    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    private ProgressThread progressThread;

    /**
     * Handler's no-argument constructor binds to the Looper of the thread that builds the view, so
     * messages from ProgressThread are handled there.
     */
    private Handler handler = new MyHandler(this);

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        int centre = getWidth() / 2; //获取圆心的x坐标
        // The radius sits in the middle of the stroke so the ring fits the width: width 100 and
        // roundWidth 10 give centre 50 and radius 45.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(cricleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环
        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // With max 0 and drawProgress 0 the float division gives NaN, which casts to 0, so no text
        // is drawn.
        int percent = (int) (((float) drawProgress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        // Text appears only in the hollow style, and not at 0%.
        if (textIsDisplayable && percent != 0 && style == 0) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); //画出进度百分比
        }
        /**
         * 画圆弧 ，画圆环的进度
         */

        //设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(cricleProgressColor);  //设置进度的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case 0:
            {
                paint.setStyle(Paint.Style.STROKE);
                // Below 10% of max, during phase 4, or before setMax, the spinning rotation arc is
                // drawn instead of real progress; for example, max 100 with drawProgress 8 still
                // shows rotation.
                if (state != 4 && maxSet && max > 0 && drawProgress > max / 10) {
                    // Integer math: with max 100 and drawProgress 25 the sweep is 360*25/100 = 90
                    // degrees; max 0 never reaches here.
                    canvas.drawArc(oval, 0, 360 * drawProgress / max, false, paint);  //根据进度画圆弧
                } else {
                    canvas.drawArc(oval, 0, rotation, false, paint);  //根据进度画圆弧
                }
                break;
            }
            case 1:
            {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The filled style draws nothing until the thread has moved drawProgress above 0.
                if (drawProgress != 0) {
                    if (state != 4 && maxSet && max > 0 && drawProgress > max / 10) {
                        canvas.drawArc(oval, 0, 360 * drawProgress / max, false, paint);  //根据进度画圆弧
                    } else {
                        canvas.drawArc(oval, 0, rotation, false, paint);  //根据进度画圆弧
                    }
                }
                break;
            }
        }

    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Zero is accepted; onDraw and the thread then never take the progress branches, because
        // they check max > 0.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        this.maxSet = true;
    }

    public void setOnProgressCompleteListener(OnProgressCompleteListener listener) {
        progressCompleteListener = listener;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped: with max 100, setProgress(150) stores 100, and because
        // progress then equals max the thread keeps stepping.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
        }
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.edu_sdk_ZuiRoundProgressBar);

        //获取自定义属性和默认值
        cricleColor = mTypedArray.getColor(R.styleable.edu_sdk_ZuiRoundProgressBar_edu_sdk_zrpbRoundColor, Color.RED);
        cricleProgressColor = mTypedArray.getColor(R.styleable.edu_sdk_ZuiRoundProgressBar_edu_sdk_zrpbRoundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.edu_sdk_ZuiRoundProgressBar_edu_sdk_zrpbTextColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.edu_sdk_ZuiRoundProgressBar_edu_sdk_zrpbTextSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.edu_sdk_ZuiRoundProgressBar_edu_sdk_zrpbRoundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.edu_sdk_ZuiRoundProgressBar_edu_sdk_zrpbMax, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.edu_sdk_ZuiRoundProgressBar_edu_sdk_zrpbTextIsDisplayable, true);
        // Style 0 is the hollow ring with text, 1 is filled, and any other value draws only the
        // background circle.
        style = mTypedArray.getInt(R.styleable.edu_sdk_ZuiRoundProgressBar_edu_sdk_zrpbStyle, 0);
        drawProgress = 0;
        // The thread starts in the constructor, so the animation runs from creation whether or not
        // the view is attached.
        running = true;
        maxSet = false;
        state = 4;
        rotation = 0;
        progressThread = new ProgressThread();
        progressThread.start();
        mTypedArray.recycle();
    }

    /**
     * 后台线程逐步推进绘制进度并通知刷新界面
     * <p/>
     * 调用nearlyComplete()跳跃至90%，调用complete()跳跃至100%，进度条满后通知OnProgressCompleteListener调用onProgressComplete()
     */
    private class ProgressThread extends Thread {

        @Override
        public void run() {
            // Each new run restarts drawing from 0, while state and rotation keep their values
            // from the previous run.
            drawProgress = 0;

            int progressDelay = 0, add = 2;
            while (running) {
                // Completion needs setMax to have been called and max > 0; the listener fires on
                // this thread, then run returns and the thread ends.
                if (maxSet && max > 0 && drawProgress >= max) {
                    if (progressCompleteListener != null) {
                        progressCompleteListener.onProgressComplete();
                    }
                    return;
                }
                //根据最大进度进行更新动画播放的参数
                if (max < 500) {
                    add = 2;
                } else {
                    add = max / 500;
                }

                // The body runs while the target is unset, not yet reached, or full; once
                // drawProgress equals a partial progress the loop only polls.
                if (progress <= 0 || drawProgress != progress || progress == max) {
                    // Phase 4 spins the arc one degree per 200 ms with add set to 0, so
                    // drawProgress does not move.
                    if (4 == state) {
                        progressDelay = 200;
                        if (rotation >= 36) {
                            state = 1;
                        }
                        rotation += 1;
                        add = 0;
                    } else if (1 == state) {
                        progressDelay = 10;
                        if (!maxSet) {
                            continue;
                        }
                        if (maxSet && drawProgress <= max * 10 / 100) {
                            if (progress >= max * 10 / 100 && drawProgress <= progress) {
                                drawProgress += add;
                            }
                            continue;
                        } else if (drawProgress >= progress) {
                            continue;
                        } else if (drawProgress >= max * 60 / 100) {
                            state = 2;
                        }
                    } else if (2 == state) {
                        // Phase 2 steps every 16 ms and holds once drawProgress reaches 92% of max
                        // (92 for max 100) until complete changes the phase.
                        progressDelay = 16;
                        if (drawProgress >= max * 92 / 100) {
                            continue;
                        }
                    } else if (3 == state) {
                        // Phase 3 steps every 1 ms with no cap, so drawProgress runs on to max and
                        // triggers completion.
                        progressDelay = 1;
                    }

                    try {
                        Thread.sleep(progressDelay);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    // A step and a repaint happen only on paths that reach here; the continue
                    // branches skip both.
                    drawProgress += add;
                    handler.sendEmptyMessage(1);
                }

            }
        }
    }

    public void nearlyComplete() {
        // For max 100 this sets the target to 90; phase 2 then lets drawProgress move toward it,
        // never past 92%.
        progress = max * 90 / 100;  //跳跃至90%
        state = 2;
    }

    public void complete() {
        // Setting the target to max and the phase to 3 makes the thread race to the end and fire
        // the completion listener.
        progress = max; //跳跃至100%
        state = 3;
    }

    /**
     * Runs the animation thread again if it has ended (after stopAnimation or a completion).
     */
    public void startAnimation() {
        // The flag is set before the alive check, so a thread still looping keeps running instead
        // of ending.
        running = true;
        if (progressThread != null && progressThread.isAlive()) {
            return;
        }
        // A new thread is needed because a finished Thread cannot be started again.
        progressThread = new ProgressThread();
        progressThread.start();
    }

    /**
     * Ends the animation thread; the bar keeps its last frame.
     */
    public void stopAnimation() {
        // The thread sees the flag only at its next loop test, so one more step and repaint can
        // still happen.
        running = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stoppedOnDetach) {
            stoppedOnDetach = false;
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a thread that was really running is marked for resume, so a bar stopped by
        // stopAnimation or already complete stays stopped after it is attached again.
        if (running && progressThread != null && progressThread.isAlive()) {
            stoppedOnDetach = true;
        }
        running = false;
        super.onDetachedFromWindow();
    }

    /**
     * Turns message 1 from ProgressThread into a repaint and ignores other message codes.
     */
    static class MyHandler extends Handler {

        private RoundProgressBar progressBar;

        MyHandler(RoundProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null == progressBar) {
                return;
            }

            if (msg.what == 1) {
                // postInvalidate queues a redraw, so onDraw runs on the UI thread with the latest
                // drawProgress.
                progressBar.postInvalidate();
            }
        }
    }
}
