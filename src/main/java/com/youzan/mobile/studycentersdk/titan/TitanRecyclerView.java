package com.youzan.mobile.studycentersdk.titan;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView the study lists are laid out in; their {@link TitanAdapter}s place the header,
 * data, load-more and footer rows, and {@link com.youzan.mobile.studycentersdk.titan.internal.ItemClickSupport}
 * reports the item clicks.
 */
public class TitanRecyclerView extends RecyclerView {

    public TitanRecyclerView(Context context) {
        super(context);
    }

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
