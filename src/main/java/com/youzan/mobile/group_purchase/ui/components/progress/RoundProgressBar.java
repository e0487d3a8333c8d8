/*
 * Draws a ring whose arc is moved by a background thread. The thread advances currentProgress
 * toward the target progress at a pace set by mode, then posts message 1 to the handler, which
 * invalidates the view so onDraw repaints the ring, arc and percentage. The thread starts in the
 * constructor in spin mode 4, then moves to fast growth (1) and slow growth (2). setNearComplete
 * and setComplete change the target and mode from other code, and reaching a max set through
 * setMax calls the completion listener and ends the thread. running, mode and progress are shared
 * between the UI thread and that thread.
 */
package com.youzan.mobile.group_purchase.ui.components.progress;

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

import com.youzan.mobile.group_purchase.R;

/**
 * 圆形进度条控件。
 */
@SuppressWarnings("unused")
public class RoundProgressBar extends View {

  /**
   * 画笔对象
   */
  private Paint paint;

  /**
   * 圆形颜色
   */
  private int cricleColor;
  /**
   * 圆形转动颜色
   */
  private int cricleProgressColor;

  /**
   * 圆环宽度
   */
  private float roundWidth;
  /**
   * percent字的颜色
   */
  private int textColor;

  /**
   * 目标进度
   */
  private int progress;
  /**
   * 总进度
   */
  private int max;

  /**
   * 百分比字号大小
   */
  private float textSize;
  /**
   * 是否显示百分比
   */
  private boolean textIsDisplayable;

  /**
   * 扫描类型，包含实心和空心
   */
  private int style;
  /**
   * 当前显示的进度
   */
  private int currentProgress;

  /**
   * 控制进度线程
   */
  private volatile boolean running;
  /**
   * 是否设置了最大值
   */
  private boolean maxSet;
  /**
   * 控制动画模式：4为初始旋转动画，1为快速增长，2为缓慢增长，3为加速完成。
   */
  private volatile int mode;
  /**
   * 当mode == 4时绘制的圆弧角度
   */
  private int spinOffset;
  /**
   * 进度计算在另一线程完成。
   */
  private ProgressThread progressThread;
  /**
   * 更新绘制的handler
   */
  private Handler handler = new MyHandler(this);
  /**
   * 完成回调。
   */
  private OnProgressCompleteListener progressCompleteListener;

  /**
   * 构造方法
   */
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

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int centre = getWidth() / 2; // 获取圆心的x坐标
    int radius = (int) (centre - roundWidth / 2); // 圆环的半径
    paint.setColor(cricleColor); // 设置圆环的颜色
    paint.setStyle(Paint.Style.STROKE); // 设置空心
    paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
    paint.setAntiAlias(true); // 消除锯齿
    canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

    /*
     * 画百分比部分
     */
    paint.setStrokeWidth(0);
    paint.setColor(textColor);
    paint.setTextSize(textSize);
    paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

    // Example: currentProgress 45 of max 200 gives (45/200)*100 = 22.5, which is truncated to 22.
    int percent = (int) (((float) currentProgress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
    String percentStr = String.format("%s%%", percent);
    float textWidth = paint.measureText(percentStr); // 测量文字长度
    // The label is skipped at 0%, so nothing is written during the initial spin, and only style 0
    // shows it.
    if (textIsDisplayable && percent != 0 && style == 0) {
      canvas.drawText(String.format("%s%%", percent), centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
    }

    /*
     * 画圆弧 ，画圆环的进度
     */
    paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
    paint.setColor(cricleProgressColor); // 设置进度的颜色
    RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

    // 设置进度是实心还是空心
    switch (style) {
      case 0:
        paint.setStyle(Paint.Style.STROKE);
        // While spinning, before setMax, or until the bar passes 10% of max, a short arc of
        // spinOffset degrees is drawn. spinOffset stops at 37, close to the 36 degrees that 10%
        // would sweep, so the switch to the real arc hardly jumps.
        if (mode == 4 || !maxSet || max <= 0 || currentProgress <= max / 10) {
          canvas.drawArc(oval, 0, spinOffset, false, paint);
        } else {
          // The sweep is in whole degrees, e.g. 50 of 100 gives 360*50/100 = 180.
          canvas.drawArc(oval, 0, 360 * currentProgress / max, false, paint); // 根据进度画圆弧
        }
        break;
      case 1:
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // In the filled style nothing is drawn while currentProgress is still 0, which covers the
        // whole spin phase.
        if (currentProgress != 0) {
          if (mode == 4 || !maxSet || max <= 0 || currentProgress <= max / 10) {
            canvas.drawArc(oval, 0, spinOffset, false, paint);
          } else {
            canvas.drawArc(oval, 0, 360 * currentProgress / max, false, paint); // 根据进度画圆弧
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * 设置圆环的颜色
   */
  public void setCricleColor(int cricleColor) {
    this.cricleColor = cricleColor;
  }

  /**
   * 设置圆弧的颜色
   */
  public void setCricleProgressColor(int cricleProgressColor) {
    this.cricleProgressColor = cricleProgressColor;
  }

  /*
   * 设置进度最大值，不可小于0。
   */
  public synchronized void setMax(int value) {
    if (value < 0) {
      throw new IllegalArgumentException("max not less than 0");
    }
    // Only this call sets maxSet. A max read from the layout attributes leaves it false, so the
    // thread will not grow past the spin arc or report completion until setMax is called.
    this.max = value;
    this.maxSet = true;
  }

  public void setOnProgressCompleteListener(OnProgressCompleteListener listener) {
    progressCompleteListener = listener;
  }

  /*
   * 设置进度，不可小于0。
   * 进度如果大于Max，将被设置为Max。
   */
  public synchronized void setProgress(int progress) {
    if (progress < 0) {
      throw new IllegalArgumentException("progress not less than 0");
    }
    // Targets above max are clamped, e.g. 150 with max 100 becomes 100.
    if (progress > max) {
      progress = max;
    }
    if (progress <= max) {
      this.progress = progress;
    }
  }

  /**
   * 设置进度环粗细
   */
  public void setRoundWidth(float roundWidth) {
    this.roundWidth = roundWidth;
  }

  /**
   * 设置百分比颜色
   */
  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  /**
   * 设置百分比字体大小
   */
  public void setTextSize(float textSize) {
    this.textSize = textSize;
  }

  public RoundProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    paint = new Paint();

    // Defaults when an attribute is absent: a red ring, green arc and text, text size 15, ring
    // width 5, max 100, percentage shown, and style 0, the hollow ring.
    TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.group_purchase_sdk_ZuiRoundProgressBar);

    // 获取自定义属性和默认值
    cricleColor = mTypedArray.getColor(R.styleable.group_purchase_sdk_ZuiRoundProgressBar_group_purchase_sdk_zrpbRoundColor, 0xFFFF0000);
    cricleProgressColor =
        mTypedArray.getColor(R.styleable.group_purchase_sdk_ZuiRoundProgressBar_group_purchase_sdk_zrpbRoundProgressColor, 0xFF00FF00);
    textColor = mTypedArray.getColor(R.styleable.group_purchase_sdk_ZuiRoundProgressBar_group_purchase_sdk_zrpbTextColor, 0xFF00FF00);
    textSize = mTypedArray.getDimension(R.styleable.group_purchase_sdk_ZuiRoundProgressBar_group_purchase_sdk_zrpbTextSize, 15);
    roundWidth = mTypedArray.getDimension(R.styleable.group_purchase_sdk_ZuiRoundProgressBar_group_purchase_sdk_zrpbRoundWidth, 5);
    max = mTypedArray.getInteger(R.styleable.group_purchase_sdk_ZuiRoundProgressBar_group_purchase_sdk_zrpbMax, 100);
    textIsDisplayable =
        mTypedArray.getBoolean(R.styleable.group_purchase_sdk_ZuiRoundProgressBar_group_purchase_sdk_zrpbTextIsDisplayable, true);
    style = mTypedArray.getInt(R.styleable.group_purchase_sdk_ZuiRoundProgressBar_group_purchase_sdk_zrpbStyle, 0);
    currentProgress = 0;

    // The animation thread starts as soon as the view is built, in spin mode with an empty arc.
    running = true;
    maxSet = false;
    mode = 4;
    spinOffset = 0;
    progressThread = new ProgressThread();
    progressThread.start();

    mTypedArray.recycle();
  }

  /**
   * 将目标进度调到90%，进度将缓慢增长
   */
  public void setNearComplete() {
    // Example: max 200 gives a target of 180. Mode 2 creeps toward it every 16 ms, and the thread
    // then waits there until setComplete.
    progress = max * 90 / 100;
    mode = 2;
  }

  /**
   * 将目标进度调到100%，进度将加速增长完成并触发完成回调。
   */
  public void setComplete() {
    // Mode 3 steps every 1 ms until currentProgress reaches max, where the run loop calls the
    // completion listener.
    progress = max;
    mode = 3;
  }

  /**
   * Ends the animation thread; the bar keeps showing its last frame.
   */
  public void stop() {
    // The loop checks running once per pass, so the thread exits after the pass it is in.
    running = false;
  }

  static class MyHandler extends Handler {
    private RoundProgressBar progressBar;

    MyHandler(RoundProgressBar progressBar) {
      this.progressBar = progressBar;
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (progressBar != null) {
        switch (msg.what) {
          case 1:
            // Message 1 is the only redraw request the progress thread sends, and postInvalidate
            // schedules onDraw.
            progressBar.postInvalidate();
            break;
          default:
            break;
        }
      }
    }
  }

  private class ProgressThread extends Thread {

    ProgressThread() {
      super();
    }

    @Override public void run() {
      currentProgress = 0;
      while (running) {
        // Completion needs setMax to have been called and max above 0. The listener runs on this
        // background thread, and the thread then ends.
        if (maxSet && max > 0 && currentProgress >= max) {
          progressCompleteListener.onProgressComplete();
          return;
        }
        int progressInterval;
        // Step size is 2 below max 500, else max/500. For example, max 5000 steps by 10, so large
        // bars take about 500 steps to fill.
        if (max < 500) {
          progressInterval = 2;
        } else {
          progressInterval = max / 500;
        }
        // Once the bar has caught up with a target below max, it loops without sleeping or
        // redrawing until the target changes.
        if (progress > 0 && currentProgress == progress && progress != max) {
          continue;
        } else {
          long timeInterval;
          // Spin: every 200 ms the arc grows by one degree without moving currentProgress. After
          // spinOffset reaches 36, the next pass switches to mode 1, leaving spinOffset at 37.
          if (4 == mode) {
            timeInterval = 200;
            if (spinOffset >= 36) {
              mode = 1;
            }
            spinOffset++;
            progressInterval = 0;
          } else if (1 == mode) {
            timeInterval = 10;
            if (!maxSet) {
              continue;
            }
            // Below 10% of max the bar jumps ahead without sleeping, and only once the target is
            // at least 10%, so the first real arc already matches the spin arc.
            if (maxSet && currentProgress <= max * 10 / 100) {
              if (progress >= max * 10 / 100 && currentProgress <= progress) {
                currentProgress += progressInterval;
              }
              continue;
            }
            // Past 10%, growth pauses whenever the target has been reached, and from 60% on it
            // switches to slow mode.
            if (currentProgress >= progress) {
              continue;
            }
            if (currentProgress >= max * 60 / 100) {
              mode = 2;
            }

          } else if (2 == mode) {
            // Slow mode never carries the bar past 92% of max, so only mode 3 finishes the ring.
            if (currentProgress >= max * 92 / 100) {
              continue;
            }
            timeInterval = 16;
          } else if (3 == mode) {
            timeInterval = 1;
          } else {
            timeInterval = 0;
          }
          try {
            Thread.sleep(timeInterval);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          // The step is added after the sleep, and in mode 4 it is 0.
          currentProgress += progressInterval;
        }
        // Every pass that did not continue asks the UI thread to redraw.
        handler.sendEmptyMessage(1);
      }
    }
  }

  public interface OnProgressCompleteListener {

    void onProgressComplete();
  }
}
