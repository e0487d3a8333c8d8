/*
 * Renders a vertical letter index. initAttributes loads the letters, colors, text size and
 * background from resources and optional XML attributes, onMeasure splits the height into rows,
 * and onDraw paints each letter centered in its row, with the selected one highlighted. A touch's
 * y position is mapped to a letter index, and a change of index is reported to the listener and
 * written to the optional hint view. Releasing or cancelling the touch clears the selection, the
 * background and the hint.
 */
package com.youzan.mobile.zanlogin.widget.sidebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.youzan.mobile.zanlogin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 整体高度占满父容器去测量字母高度
 * zui_sideBarLetters: 字母数组
 * zui_sidebarBackground: 侧边栏背景
 * zui_sidebarTextSize： 字母字号
 * zui_sidebarTextColor: 字母的颜色
 * zui_sidebarChooseTextColor：选中时字母的颜色
 */
public class SideBarView extends View {
    // 指示字母
    private List<String> letters = new ArrayList<>();

    // 选择了数组中的哪个位置
    private int selectedIndex = -1;

    /**
     * One Paint is reused for every letter and reset after each, so its settings are re-applied on
     * every loop pass.
     */
    private Paint paint = new Paint();

    /**
     * The measured width, used to center each letter horizontally.
     */
    private int viewWidth;

    /**
     * Text size in pixels, taken from the dimension resource unless the attribute supplies a
     * float.
     */
    private float textSize;

    /**
     * Taken from the height measure spec; the touch mapping divides y by it.
     */
    private int viewHeight;

    /**
     * Holds a resolved color value, not a resource id.
     */
    private int unselectedTextColor;

    private int selectedTextColor;

    /**
     * Whole pixels per row, equal to (viewHeight - paddingTop) / letters.size() truncated.
     */
    private int itemHeight;

    /**
     * 距顶部的边距
     */
    private int paddingTop;

    /**
     * A drawable resource id, applied as the background only while a finger is down.
     */
    private int sideBarBackground;

    /**
     * May stay null; it only gets its text and visibility set here, and the caller decides where
     * it sits.
     */
    private TextView hintView;

    private OnTouchingLetterChangedListener listener;


    public SideBarView(Context context) {
        // Every constructor chains to the three-argument one, so initAttributes runs exactly once.
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        // Defaults are loaded first, so any attribute missing from XML falls back to them.
        letters = Arrays.asList(context.getResources().getStringArray(R.array.zui_sideBarLetters));
        unselectedTextColor = ContextCompat.getColor(context, R.color.zui_side_bar_view_text_unselected_color);
        selectedTextColor = ContextCompat.getColor(context, R.color.zui_side_bar_view_text_selected_color);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.zui_side_bar_view_text_size);
        sideBarBackground = R.drawable.zanlogin_sidebar_background;


        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.zui_sideBarView);
            // An attribute replaces the whole letter list; Arrays.asList returns a fixed-size
            // list, so it cannot be appended to.
            letters = Arrays.asList(context.getResources().getStringArray(array.getResourceId(R.styleable.zui_sideBarView_zui_sideBarLetters, R.array.zui_sideBarLetters)));
            unselectedTextColor = array.getColor(R.styleable.zui_sideBarView_zui_sidebarTextColor, unselectedTextColor);
            selectedTextColor = array.getColor(R.styleable.zui_sideBarView_zui_sidebarChooseTextColor, selectedTextColor);
            sideBarBackground = array.getResourceId(R.styleable.zui_sideBarView_zui_sidebarBackground, sideBarBackground);
            textSize = array.getFloat(R.styleable.zui_sideBarView_zui_sidebarTextSize, textSize);
            // The TypedArray must be recycled after all values are read; nothing may read it after
            // this call.
            array.recycle();
        }
    }

    /**
     * 拦截所有事件.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 1.将事件交给自身响应，并且获取当前事件y坐标
        int action = event.getAction();
        // y is relative to the view's top and keeps arriving while the finger moves outside, so it
        // can be negative or exceed the height.
        float y = event.getY();

        // 2.拿到当前选中字母(方便用于对比之前选择的字母)
        int newSelectedIndex = selectedIndex;
        // 3.当前触摸后响应的字母 ---> 回调
        OnTouchingLetterChangedListener listener = this.listener;
        // 根据比例算出当前选中的字母
        int currentSelectedIndex = (int) (y / viewHeight * letters.size());

        // Example: with 26 letters and viewHeight 520, y = 130 gives (int)(130f / 520 * 26) = 6,
        // the seventh letter.
        switch (action) {
            // 手指松开
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Transparent while idle; sideBarBackground shows only during a touch.
                setBackground(new ColorDrawable(0x00000000));
                // 可以选中一个，并且后面松开了手指的话不设置样式
                selectedIndex = -1;
                // Redraws without the highlight; with selectedIndex back at -1, the next touch
                // reports even the same letter again.
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(GONE);
                }
                break;
            // Down and move land here, so the highlight stays until an ACTION_UP or
            // ACTION_CANCEL arrives.
            default:
                // Set on every down or move event, so the background appears as soon as the touch
                // starts.
                setBackgroundResource(sideBarBackground);

                // Only a change of row fires the listener, so moving within one row sends one
                // callback rather than one per event.
                if (newSelectedIndex != currentSelectedIndex) {
                    // Casting truncates toward zero, so y = -5 gives index 0 and is accepted,
                    // while y = -30 gives -1 and is ignored.
                    if (currentSelectedIndex >= 0 && currentSelectedIndex < letters.size()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters.get(currentSelectedIndex));
                        }
                        if (hintView != null) {
                            hintView.setText(letters.get(currentSelectedIndex));
                            hintView.setVisibility(VISIBLE);
                        }

                        // 刷新选中的位置
                        selectedIndex = currentSelectedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true for the down event keeps the rest of the gesture coming here, including
        // events with an out-of-range y.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawLetters(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // letters must be non-empty here, since itemHeight divides by its size. Example: height
        // 530, paddingTop 0 and 26 letters give 20, leaving 10 pixels unused at the bottom.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取当前View的高度
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 去当前View的宽度
        viewWidth = getMeasuredWidth();
        // 获取每一个node的高度
        itemHeight = (viewHeight-this.paddingTop) / letters.size();
    }

    /**
     * 绘制字母表
     *
     * @param canvas
     */
    private void drawLetters(Canvas canvas) {
        // Each letter is centered horizontally: xPos is viewWidth / 2, using integer division,
        // minus half the letter's measured width.
        for (int i = 0; i < letters.size(); i++) {
            // 文字颜色
            paint.setColor(unselectedTextColor);
            // 字母的样式
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // 抗锯齿
            paint.setAntiAlias(true);
            // 字体大小
            paint.setTextSize(textSize);
            // 选中状态
            if (i == selectedIndex) {
                // The selected letter gets its own color plus fake bold on top of the bold
                // typeface.
                paint.setColor(selectedTextColor);
                paint.setFakeBoldText(true);
            }
            // 计算字母位置
            float xPos = viewWidth / 2 - paint.measureText(letters.get(i)) / 2;
            // The row's bottom edge serves as the text baseline. Example: itemHeight 20 and i = 2
            // give a baseline at 60.
            float yPos = this.paddingTop + itemHeight * i + itemHeight;

            canvas.drawText(letters.get(i), xPos, yPos, paint);

            // reset clears color, size, typeface and fake bold, which is why each pass sets them
            // again.
            paint.reset();
        }

    }

    /**
     * The setters only store values and call neither invalidate nor requestLayout; a new letter
     * list changes itemHeight only at the next measure.
     */
    public void setLetters(List<String> letters) {
        this.letters = letters;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Takes a drawable resource id, which is applied on the next touch.
     */
    public void setSideBarBackground(int sideBarBackground) {
        this.sideBarBackground = sideBarBackground;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public void setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
    }
}
