package com.dornevik.kdt.business.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box of the customer tag screen: a one-line text field whose text filters the tags.
 */
public class SearchView extends EditText {

    public SearchView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }
}
