/*
 * A ListView that measures itself tall enough to show every row at once.
 */
package com.youzan.mobile.zui.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ExpandableListView extends ListView {
    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 借助测量模式完成ListView的展开 但是会丧失ListView应有的复用特性
     * @param widthMeasureSpec 宽度约束
     * @param heightMeasureSpec 高度度约束
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field holds, so
        // under AT_MOST the list takes its full content height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

}
