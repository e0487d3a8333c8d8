/*
 * A plain ScrollView subclass that adds no behaviour; each of its three constructors hands the
 * context, XML attributes and default style straight to ScrollView.
 */
package com.dornevik.kdt.medium.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView that BottomListenScrollView extends.
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
