/*
 * Adds no behaviour to ScrollView. Each of the three constructors passes its arguments unchanged
 * to the matching ScrollView constructor, so the view scrolls and lays out like a plain
 * ScrollView.
 */
package com.youzan.mobile.zui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the customer-tag screens' layouts.
 */
public class BottomListenScrollView extends ScrollView {

    public BottomListenScrollView(Context context) {
        super(context);
    }

    public BottomListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomListenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
