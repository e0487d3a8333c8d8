/*
 * Draws a notification badge behind its own text. Measuring sizes the view from the background
 * height, stroke width and padding, and adds the text width when there are two or more characters.
 * Drawing picks a shape from the text length, then the text view paints the label on top.
 * setShowCount turns a number into that text: an empty string gives a bare dot, large counts give
 * a capped label such as "99+", and zero hides the view. The checked flag swaps the background and
 * text colors, and each constructor loads the styled attributes before applying the unchecked text
 * color.
 */
package com.youzan.mobile.zui.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.utils.ViewUtils;
import com.youzan.mobile.zui.utils.ZuiPaintUtils;

public class ZanBadgeView extends AppCompatTextView {

    /**
     * Diameter of the filled circle and height of the badge body before stroke and padding;
     * loadAttributes replaces this 0, with 20dp as its default.
     */
    private int backgroundHeight=0;
    @ColorInt
    private int backgroundColor=Color.RED;
    @ColorInt
    private int backgroundCheckedColor=Color.WHITE;
    @ColorInt
    private int strokeColor=Color.WHITE;
    @ColorInt
    private int textColor=Color.WHITE;
    @ColorInt
    private int textColorChecked=Color.RED;
    /**
     * These initializers can call getContext() because they run after the superclass constructor
     * has stored the context; loadAttributes then overwrites the defaults.
     */
    private int strokeWidth=ViewUtils.dpToPx(getContext(), 1.0F);
    private int dotRadius=ViewUtils.dpToPx(getContext(), 3.0F);
    /**
     * Counts at or above this value are shown as the limit followed by a plus sign.
     */
    private int limitCount=99;
    /**
     * When true, a single character gets the rounded-rectangle shape and 5 extra pixels of width
     * instead of a circle.
     */
    private boolean singleOval=false;
    private boolean checked=false;

    public ZanBadgeView(Context context) {
        super(context);
        loadAttributes(context, null);
        // Must follow loadAttributes so the text color comes from the loaded attributes rather
        // than the field defaults.
        setChecked(false);
    }

    public ZanBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        setChecked(false);
    }

    public ZanBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        setChecked(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width,height;
        int lableLenght=getText().length();
        // Zero or one character gives a box sized only by background, stroke and padding; with a
        // 20 px background, 1 px stroke and no padding that is 22 by 22, which drawCircleBadge
        // turns into a 1 px ring.
        if(lableLenght<=1){
            if(singleOval){
                width=backgroundHeight+strokeWidth*2+5
                        +getPaddingLeft()+getPaddingRight();
            }else{
                width=backgroundHeight+strokeWidth*2
                        +getPaddingLeft()+getPaddingRight();
            }
            height=backgroundHeight+strokeWidth*2+getPaddingTop()+getPaddingBottom();
        }else{
            // Longer labels add the measured text width so the rounded shape stretches sideways,
            // while the height matches the one-character case.
            width=backgroundHeight+strokeWidth*2
                    +(int)getPaint().measureText(getText(), 0, getText().length())
                    +getPaddingLeft()+getPaddingRight();
            height=backgroundHeight+strokeWidth*2+getPaddingTop()+getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lableLenght=getText().length();
        // Empty text draws a dot, one character a circle or, with singleOval, a rounded rectangle,
        // and longer text a rounded rectangle.
        if(lableLenght==0){
            drawDot(canvas);
        }else if(1==lableLenght){
            if(singleOval){
                drawRoundBadge(canvas);
            }else {
                drawCircleBadge(canvas);
            }
        }else {
            drawRoundBadge(canvas);
        }
        // Called last so the label is painted over the shapes drawn above.
        super.onDraw(canvas);
    }

    private void drawDot(Canvas canvas) {
        canvas.save();
        // The dot is shifted 10 px up and centred at half the measured width on both axes, so it
        // sits above the middle of the box.
        canvas.translate(0,-10);
        int mRadius = getMeasuredWidth() / 2;
        Paint paint= ZuiPaintUtils.getPaint();
        Path path= new Path();
        paint.setColor(checked?backgroundCheckedColor:backgroundColor);
        path.addCircle(mRadius, mRadius, dotRadius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    private void drawCircleBadge(Canvas canvas) {
        canvas.save();
        canvas.translate(0,0);

        int mRadius=getMeasuredWidth()/2;
        Paint paint= ZuiPaintUtils.getPaint();
        Path path= new Path();
        paint.setColor(strokeColor);
        // The stroke-colored circle spans the whole width; the background circle of radius
        // backgroundHeight/2 drawn over it leaves a ring as thick as strokeWidth plus any padding.
        path.addCircle(mRadius, mRadius, mRadius, Path.Direction.CCW);
        canvas.drawPath(path, paint);

        path= new Path();
        paint.setColor(checked?backgroundCheckedColor:backgroundColor);
        path.addCircle(mRadius, mRadius, backgroundHeight/2, Path.Direction.CCW);
        canvas.drawPath(path, paint);

        canvas.restore();
    }

    private void drawRoundBadge(Canvas canvas) {
        canvas.save();
        canvas.translate(0,0);

        int width=getMeasuredWidth();
        int height=getMeasuredHeight();
        // Half the height as corner radius makes both ends fully round; the integer division
        // happens before widening to float, so a height of 23 gives 11.
        float angle=height/2;
        RectF oval;
        Paint paint= ZuiPaintUtils.getPaint();
        Path path= new Path();
        oval = new RectF(0,0,width,height);
        path.addRoundRect(oval, angle, angle, Path.Direction.CCW);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);

        path= new Path();
        // The background shape is inset by strokeWidth on every side, so the stroke color shows
        // only as a border of that width.
        oval = new RectF(strokeWidth,strokeWidth,width-strokeWidth,height-strokeWidth);
        path.addRoundRect(oval, angle, angle, Path.Direction.CCW);
        paint.setColor(checked?backgroundCheckedColor:backgroundColor);
        canvas.drawPath(path, paint);

        canvas.restore();
    }

    private void loadAttributes(Context context,AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZuiBadgeView);
        backgroundHeight = (int) a.getDimension(R.styleable.ZuiBadgeView_zbvBgHeight, ViewUtils.dpToPx(getContext(), 20.0F));
        // Colors are read as resource ids and resolved through ContextCompat, so these attributes
        // must reference color resources; dimensions above are truncated to whole pixels.
        backgroundColor = ContextCompat.getColor(getContext(),a.getResourceId(R.styleable.ZuiBadgeView_zbvBackground, R.color.view_action_red));
        backgroundCheckedColor=ContextCompat.getColor(getContext(),a.getResourceId(R.styleable.ZuiBadgeView_zbvBackgroundChecked, android.R.color.white));
        strokeColor=ContextCompat.getColor(getContext(),a.getResourceId(R.styleable.ZuiBadgeView_zbvStrokeColor, android.R.color.white));
        textColor=ContextCompat.getColor(getContext(),a.getResourceId(R.styleable.ZuiBadgeView_zbvTextColor, android.R.color.white));
        textColorChecked=ContextCompat.getColor(getContext(),a.getResourceId(R.styleable.ZuiBadgeView_zbvTextColorChecked, R.color.view_action_red));
        strokeWidth=(int)a.getDimension(R.styleable.ZuiBadgeView_zbvStrokeWidth, ViewUtils.dpToPx(getContext(), 1.0F));
        dotRadius=(int)a.getDimension(R.styleable.ZuiBadgeView_zbvDotRadius,ViewUtils.dpToPx(getContext(),3.0F));
        limitCount=a.getInt(R.styleable.ZuiBadgeView_zbvLimitCount,99);
        singleOval=a.getBoolean(R.styleable.ZuiBadgeView_zbvSingleOval,false);
        // Returns the TypedArray to the framework; it must not be read after this.
        a.recycle();
    }

    /**
     * Takes effect the next time the badge is drawn while checked.
     */
    public void setBgColorChecked(int bgColor) {
        this.backgroundCheckedColor = bgColor;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    /**
     * With the default limit 99: -1 clears the text to show a dot, 0 hides the view, 42 shows
     * "42", and 99 or 150 show "99+".
     */
    public void setShowCount(int showCount) {
        if(showCount<0){
            setText("");
            setVisibility(VISIBLE);
        }else if(showCount==0){
            // Only the visibility changes here; the previous text is kept.
            setVisibility(GONE);
        }else {
            if(showCount<limitCount){
                setText(String.valueOf(showCount));
                setVisibility(VISIBLE);
            }else{
                setText(String.format("%s+", limitCount));
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Applied only by the next setChecked call, which is where the text color is set.
     */
    public void setTextColorChecked(int textColorChecked) {
        this.textColorChecked = textColorChecked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only the text color is set here; the background colors are chosen from checked on each
        // draw.
        setTextColor(checked?textColorChecked:textColor);
    }
}
