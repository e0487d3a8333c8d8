/*
 * Draws a horizontal bar whose length is value's share of totalValue times the view width. An
 * optional shadow fills the rest of the width, and the number, the percentage or both are drawn in
 * or after the bar. onDraw recomputes everything from the fields on each pass. setValue is the
 * only setter that requests a redraw, so change the other settings before it or call invalidate.
 * With drawBelowStr the bar takes the top half and a second text row goes in the bottom half.
 */
package com.dornevik.kdt.medium.component.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.kdt.medium.utils.DensityUtils;
import com.dornevik.kdt.medium.utils.MoneyFormatter;

/**
 * desc : 水平的长度类似进度条一样的条形graph
 *
 *      由于其没有边框，所以需要外边自己加View去划

 *      此控件的设计为：
        1. 给控件设置一个值
        2. invalidate之后开始画bar
        3. bar的长度=view的长度 * (value/totalValue)
        4. 设置bar的颜色，默认为蓝色

         bar后面可以跟有个灰色阴影，一直画到View结尾
         数值显示在bar上，如果bar比较短，数值往右边边响，即显示在bar后面
       注意：
       barRect中，只需要指定right_bottom值就可以，left_top都为定值

 */
public class HorizontalBarView extends View {


    /**
     * 长度表示value-totalValue组成的长度的值
     */
    private RectF barRect = new RectF();

    /**
     * 阴影表示没有value的部分，从bar的结束就开始画阴影矩形
     */
    private RectF shadowRect = new RectF();

    private int barColor =  Color.rgb(71, 180, 247);

    private int shadowColor = Color.rgb(224, 233,238);

    /**
     * The defaults of 50 and 100 draw a half-width bar before setValue is first called.
     */
    private long value = 50;

    private long totalValue = 100;

    private int textSize = 14;

    //是否支持barRect后面显示阴影
    private boolean drawShadow = true;
    //是否把数值显示到下一行
    private boolean drawBelowStr = false;
    //是否显示百分比
    private boolean drawPercent = false;
    //数值之前的文字
    private String additionalStr = "";
    //画笔
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public void setDrawShadow(boolean drawShadow){
        this.drawShadow = drawShadow;
    }

    public void setDrawBelowStr(boolean drawBelowStr){
        this.drawBelowStr = drawBelowStr;
    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
    }

    public void setAdditionalStr(String additionalStr){
        this.additionalStr = additionalStr;
    }

    public void setDrawPercent(boolean drawPercent){
        this.drawPercent = drawPercent;
    }

    public void setTotalValue(long totalValue){
        this.totalValue = totalValue;
    }

    public long getValue(){
        return value;
    }

    public void setValue(long newValue){
        value = newValue;
        invalidate();
    }

    public void setBarRectColor(int color){
        barColor = color;
    }

    public void setBarShadowColor(int color){
        shadowColor = color;
    }

    public HorizontalBarView(Context context) {
        super(context);
    }

    public HorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        barPaint.setStyle(Paint.Style.FILL);
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        //根据值来确定长度的大小
        float percent = 0;

        // percent is on a 0 to 100 scale. A zero or negative totalValue leaves it at 0, so the
        // division never runs with a zero divisor.
        if(totalValue > 0){
            percent = value * 100.0f / totalValue;
        }

        int positiveMargin = DensityUtils.dipToPx(getContext(), 5);
        int negativeMargin = -DensityUtils.dipToPx(getContext(), 5);

        // For example, width 300 with value 30 of 100 gives percent 30 and a bar 90 pixels long.
        float barWidth =  viewWidth * percent / 100;
        if(!drawBelowStr){
            barRect.set(0, 0, barWidth, viewHeight);
            //高占满
        }else{
            //doublebar的情况
            barRect.set(0, 0, barWidth, viewHeight / 2);
        }

        //特殊情况：如果totalValue == 0的时候，灰色背景也会起效果
        if(drawShadow || totalValue == 0){
            //画灰色背景，一直画到view结尾
            barPaint.setColor(shadowColor);
            // The shadow starts at the bar's right edge and shares its top and bottom, so in
            // two-row mode it stays in the top half.
            shadowRect.set(barRect.right, barRect.top, viewWidth, barRect.bottom);
            canvas.drawRect(shadowRect, barPaint);
        }

        //画长度的条
        barPaint.setColor(barColor);
        canvas.drawRect(barRect,barPaint);

        // textSize is passed through DensityUtils.dipToPx on each draw, and the 5 margins are
        // converted the same way.
        textPaint.setTextSize(DensityUtils.dipToPx(getContext(), textSize));

        //显示百分比且drawBelowStr时，分两行显示
        if(!drawPercent){
            //开始画value数字，颜色：白色 - 蓝色，根据百分比大小确定
            if(percent > 15){
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textPaint.setColor(Color.WHITE);
                //文字对齐：1.bar的右边放1/2字体高度位置
                // 2.居中，放1/2view高度位置
                canvas.drawText(additionalStr + value, barWidth + negativeMargin, viewHeight / 2 + textPaint.getTextSize() / 2, textPaint);
            }else{
                //文字左对齐
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(barColor);
                canvas.drawText(additionalStr + value, barWidth + positiveMargin, viewHeight / 2 + textPaint.getTextSize() / 2, textPaint);
            }
        }else{
            if(percent > 15){
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textPaint.setColor(Color.WHITE);
                // Two rows: the white percentage sits at a quarter of the height, the middle of
                // the bar half. The value in bar color sits at three quarters, right-aligned at
                // the same x. Integer math means a height of 42 gives 10 and 30.
                if(drawBelowStr){
                    canvas.drawText(MoneyFormatter.format(percent) + "%", barWidth + negativeMargin, viewHeight / 4 + textPaint.getTextSize() / 2, textPaint);
                    //显示value数值，蓝色
                    textPaint.setColor(barColor);
                    canvas.drawText(additionalStr + value, barWidth + negativeMargin, viewHeight / 4  * 3 + textPaint.getTextSize() / 2, textPaint);
                }else{
                    canvas.drawText(MoneyFormatter.format(percent) + "%", barWidth + negativeMargin, viewHeight / 2 + textPaint.getTextSize() / 2, textPaint);

                }
            }else{
                textPaint.setTextAlign(Paint.Align.LEFT);
                if(drawBelowStr){
                    // The same two rows, but left-aligned after the short bar, with both lines in
                    // the bar color.
                    textPaint.setColor(barColor);
                    canvas.drawText(additionalStr + value, barWidth + positiveMargin, viewHeight / 4 * 3 + textPaint.getTextSize() / 2, textPaint);
                    canvas.drawText(MoneyFormatter.format(percent) + "%", barWidth + positiveMargin, viewHeight / 4 + textPaint.getTextSize() / 2, textPaint);
                }else{
                    textPaint.setColor(barColor);
                    canvas.drawText(MoneyFormatter.format(percent) + "%", barWidth + positiveMargin, viewHeight / 2 + textPaint.getTextSize() / 2, textPaint);
                }

            }
        }
    }
}
