/*
 * Lays out a row of ToolButton views with a DividerView between neighbours. setToolButtons stores
 * the list and rebuilds the children: a null or empty list hides the whole group, and otherwise
 * each button is added after a divider, except the first. onMeasure then gives every button an
 * equal share of the width.
 */
package com.dornevik.kdt.business.trade.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dornevik.kdt.medium.component.view.DividerView;

import java.util.List;

public class CustomToolButtonsViewGroup extends LinearLayout {
    private Context context;
    private List<ToolButton> toolButtons;

    public CustomToolButtonsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first so this view gets its own size; the children are then measured
        // again with the slot widths below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();

        // Counts buttons from the children: n buttons give 2n-1 children, and (2n-1)/2+1 = n. For
        // example, 3 buttons make 5 children, and 5/2+1 = 3 slots.
        int lineNum = count / 2 + 1;
        // For example, 360px across 3 slots gives 120px per slot.
        int reserveW = (MeasureSpec.getSize(widthMeasureSpec)) / lineNum; // width available to each child

        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (view instanceof ToolButton) {
                // Buttons get exactly their slot minus their side margins. Dividers get the same
                // width only as an UNSPECIFIED hint, so they size themselves.
                int w = reserveW - lp.leftMargin - lp.rightMargin;
                view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                view.measure(MeasureSpec.makeMeasureSpec(reserveW - lp.leftMargin - lp.rightMargin, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            }
        }
    }


    /**
     * Set tool buttons.
     *
     * @param toolButtons Tool button list.
     */
    public void setToolButtons(List<ToolButton> toolButtons) {
        this.toolButtons = toolButtons;
        refreshToolButtons();
    }

    /**
     * Refresh tool buttons.
     */
    private void refreshToolButtons() {
        // Clears the old children first, so repeated calls do not append duplicate buttons or
        // dividers.
        removeAllViews();
        if (toolButtons == null || toolButtons.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < toolButtons.size(); i++) {
            if (i != 0) {
                addView(new DividerView(context));
            }
            addView(toolButtons.get(i));
        }
        invalidate();
    }

}
