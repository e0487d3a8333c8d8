/*
 * Draws a vertical strip of index letters and reports which letter a finger is over.
 * initAttributes loads the letter list, colours, text size and background from resources, and XML
 * attributes override them when present. onMeasure splits the height into equal slots.
 * dispatchTouchEvent maps a touch's y to a slot, notifies the listener and the optional preview
 * TextView when the slot changes, and clears the selection on release. onDraw paints every letter
 * and highlights the one at selectedIndex.
 */
package com.youzan.mobile.support.wsc.impl.account.wsc.component;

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

import com.youzan.mobile.support.wsc.impl.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SideBarView extends View {

    private List<String> letters = new ArrayList<>();

    private int unselectedTextColor;
    private int selectedTextColor;
    private int sideBarBackground;

    private float textSize;
    private int viewHeight;
    private int viewWidth;
    private int topOffset;

    private int itemHeight;
    /**
     * -1 means no letter is selected, so nothing is highlighted and the first touch on a letter
     * always counts as a change.
     */
    private int selectedIndex = -1;
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    private Paint paint = new Paint();

    public SideBarView(Context context) {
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
        letters = Arrays.asList(context.getResources().getStringArray(R.array.ebiz_support_wsc_defualt_side_bar_letters));
        unselectedTextColor = ContextCompat.getColor(context, R.color.ebiz_support_wsc_defualt_side_bar_view_text_unselected_color);
        selectedTextColor = ContextCompat.getColor(context, R.color.ebiz_support_wsc_defualt_side_bar_view_text_selected_color);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.ebiz_support_wsc_defualt_side_bar_view_text_size);

        // Stored as a drawable resource id and applied only while the bar is being touched.
        sideBarBackground = R.drawable.ebiz_support_wsc_default_sidebar_background;
        if (attrs != null) {
            TypedArray arrayType = getContext().obtainStyledAttributes(attrs, R.styleable.ebiz_support_wsc_defualt_sideBarView);
            // A custom letters array replaces the default list. The colour, background and size
            // attributes fall back to the values just loaded from resources.
            int resourceId = arrayType.getResourceId(R.styleable.ebiz_support_wsc_defualt_sideBarView_ebiz_support_wsc_defualt_sideBarLetters, R.array.ebiz_support_wsc_defualt_side_bar_letters);
            String[] lettersArr = context.getResources().getStringArray(resourceId);
            letters = Arrays.asList(lettersArr);
            unselectedTextColor = arrayType.getColor(R.styleable.ebiz_support_wsc_defualt_sideBarView_ebiz_support_wsc_defualt_sidebarTextColor, unselectedTextColor);
            selectedTextColor = arrayType.getColor(R.styleable.ebiz_support_wsc_defualt_sideBarView_ebiz_support_wsc_defualt_sidebarChooseTextColor, selectedTextColor);
            sideBarBackground = arrayType.getResourceId(R.styleable.ebiz_support_wsc_defualt_sideBarView_ebiz_support_wsc_defualt_sidebarBackgroundColor, sideBarBackground);
            textSize = arrayType.getFloat(R.styleable.ebiz_support_wsc_defualt_sideBarView_ebiz_support_wsc_defualt_sidebarTextSize, textSize);

            arrayType.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldSelectedIndex = selectedIndex;
        // Read once into a local so the same listener serves this whole event.
        OnTouchingLetterChangedListener listener = this.listener;
        // Maps the touch height to a slot. With viewHeight 2600 and 26 letters, y = 150 gives 150
        // / 2600 * 26 = 1.5, which truncates to index 1.
        int pointedIndex = ((int) (y / viewHeight * letters.size()));

        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            setBackgroundResource(sideBarBackground);
            // The listener and the preview fire only when the finger enters a different slot
            // inside the list. Dragging below the last letter, or moving within one slot, reports
            // nothing.
            if ((oldSelectedIndex != pointedIndex) && (pointedIndex >= 0) && (pointedIndex < letters.size())) {
                if (listener != null) {
                    listener.onTouchingLetterChanged(letters.get(pointedIndex));
                }
                if (textView != null) {
                    textView.setText(letters.get(pointedIndex));
                    textView.setVisibility(View.VISIBLE);
                }
                selectedIndex = pointedIndex;
                invalidate();
            }
        } else {
            // Release or cancel drops the highlight, makes the background transparent and hides
            // the preview.
            setBackground(new ColorDrawable(0x00000000));
            selectedIndex = -1;
            invalidate();
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLetters(canvas);
    }

    private void drawLetters(Canvas canvas) {
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(unselectedTextColor);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == selectedIndex) {
                paint.setColor(selectedTextColor);
                paint.setFakeBoldText(true);
            }
            // Centres each letter horizontally. viewWidth / 2 is integer division, so a width of
            // 45 gives 22 before half the text width is subtracted.
            float starX = ((viewWidth / 2 - paint.measureText(letters.get(i)) / 2.0f));
            // The baseline sits at the bottom of the letter's slot: with itemHeight 100, the first
            // letter is drawn at y 100 plus topOffset.
            float starY = itemHeight * i + itemHeight + topOffset;
            canvas.drawText(letters.get(i), starX, starY, paint);
            // Reset clears the selected colour and the fake bold, which is why every paint
            // attribute is set again at the top of the loop.
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Splits the height into equal slots by integer division, for example 2600 / 26 = 100. The
        // letters list must not be empty, or this division throws.
        itemHeight = (viewHeight - topOffset) / letters.size();
    }

    public void setLetters(List<String> letters) {
        // The slot height is only recomputed on the next measure pass.
        this.letters = letters;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener tListener) {
        listener = tListener;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setSideBarBackground(int sideBarBackground) {
        this.sideBarBackground = sideBarBackground;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextView(TextView textView) {
        // Optional preview label that shows the current letter during a touch and is hidden on
        // release.
        this.textView = textView;
    }

    public void setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
    }
}
