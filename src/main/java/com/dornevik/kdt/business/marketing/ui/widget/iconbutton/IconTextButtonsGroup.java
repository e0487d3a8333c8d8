/*
 * A LinearLayout that shows a list of IconTextButton views with a VerticalSeparateLine between
 * each pair, and hides itself (GONE) when the list is null or empty. setToolButtons stores the
 * list and rebuilds the children; onMeasure then divides the width evenly among the buttons.
 */
package com.dornevik.kdt.business.marketing.ui.widget.iconbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.line.VerticalSeparateLine;

import java.util.List;

public class IconTextButtonsGroup extends LinearLayout {

    private Context context;
    private List<IconTextButton> toolButtons;

    public IconTextButtonsGroup(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Removes all children first, so repeated calls do not stack duplicates. A separator goes
     * before every button except the first, so n buttons give 2n-1 children. A button that already
     * has a different parent would make addView throw.
     */
    private void updateButtons() {
        removeAllViews();
        if (toolButtons != null && toolButtons.size() != 0) {
            setVisibility(View.VISIBLE);
            for (int i = 0; i < toolButtons.size(); i++) {
                if (i != 0) {
                    VerticalSeparateLine verticalSeparateLine = new VerticalSeparateLine(context);
                    addView(verticalSeparateLine);
                }
                IconTextButton iconTextButton = toolButtons.get(i);
                addView(iconTextButton);
            }
            invalidate();
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        // count / 2 + 1 recovers the button count from 2n-1 children: 5 children gives 5/2+1 = 3,
        // so a width of 900 gives 300 per part. With no children it yields 1, which avoids
        // division by zero.
        final int partWidth = MeasureSpec.getSize(widthMeasureSpec) / (count / 2 + 1);
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Buttons are measured at exactly their part width minus their margins; separators are
            // measured UNSPECIFIED so they keep their own width.
            if (child instanceof IconTextButton) {
                child.measure(MeasureSpec.makeMeasureSpec(partWidth - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(partWidth - lp.leftMargin - lp.rightMargin, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            }
        }
    }

    public void setToolButtons(List<IconTextButton> toolButtons) {
        this.toolButtons = toolButtons;
        updateButtons();
    }

    public IconTextButtonsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
