/*
 * Lets a ListView take the full height of all its rows, so it does not scroll on its own.
 */
package com.dornevik.kdt.medium.component.abslistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 为了用listView代替scrollView，需要对ListView的onMeasure做重写,使其能关闭滚动
 */
public class ExpandListView extends ListView {

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 size bits can hold, and AT_MOST
        // makes ListView measure and add up every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
