/*
 * Lays out a row of tool buttons with a divider view between each adjacent pair, and splits the
 * available width evenly among the buttons. setToolButtons stores the list and rebuilds the
 * children. onMeasure then re-measures those children after the normal LinearLayout pass, so each
 * button gets an exact slot width.
 */
package com.dornevik.kdt.medium.component.toolbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 横向排列ToolButton，相邻按钮之间插入分隔View；宽度按 (子View数/2+1) 平分，ToolButton取精确宽度
 */
public class CustomToolButtonsViewGroup extends LinearLayout {

    private Context context;
    private List<ToolButton> toolButtons; // 添加时，相邻按钮之间自动插入分隔View

    public CustomToolButtonsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        // With n buttons and n-1 dividers there are 2n-1 children, so (2n-1)/2+1 gives n back. For
        // example, 3 buttons make 5 children, 5/2+1 = 3, and a 900px width yields 300px per block.
        // With no children the count is 1, so the division below never divides by zero.
        final int caculateChildCount = childCount / 2 + 1;
        final int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int blockChildCount = caculateChildCount;
        final int blockWidth = widthMeasureSize / blockChildCount;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (child instanceof ToolButton) {
                // Buttons get the block width minus their horizontal margins as an exact size.
                // Dividers get an unspecified spec, so the width in it is only a hint and they may
                // size themselves.
                child.measure(
                        MeasureSpec.makeMeasureSpec(blockWidth - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            } else {
                child.measure(
                        MeasureSpec.makeMeasureSpec(blockWidth - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.UNSPECIFIED),
                        heightMeasureSpec);
            }
        }
    }

    public void setToolButtons(List<ToolButton> toolButtons) {
        this.toolButtons = toolButtons;
        refreshToolButtons();
    }

    private void refreshToolButtons() {
        removeAllViews();
        // A null or empty list hides the whole row after clearing it, so old buttons do not stay
        // on screen.
        if (null == toolButtons || toolButtons.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < toolButtons.size(); i++) {
            // Dividers go before every button except the first, giving the alternating button,
            // divider order that the block count in onMeasure relies on.
            if (0 != i) {
                addView(new ToolButtonDivider(context));
            }
            addView(toolButtons.get(i));
        }
        invalidate();
    }

}
