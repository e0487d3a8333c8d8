/*
 * A header view implementing RefreshTrigger that inflates a layout holding a ProgressWheel, shows
 * the wheel on release and hides it on reset or completion. onPrepare and onRefresh do nothing,
 * and onMove only stores the offset.
 */
package com.youzan.mobile.zui.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.youzan.mobile.zui.ProgressWheel;
import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.recyclerview.RefreshTrigger;

/**
 * 默认样式header，可自定义
 */

public class RefreshHeaderView extends RelativeLayout implements RefreshTrigger {
    private int pullOffset;
    private ProgressWheel progressWheel;


    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The progressbar id must be present in the inflated layout, because the callbacks call
     * setVisibility on the wheel without a null check.
     */
    private void init(Context context) {
        inflate(context, R.layout.zui_recyclerview_refresh_header_view, this);
        progressWheel = (ProgressWheel) findViewById(R.id.progressbar);
    }

    /**
     * Hides the progress wheel when the header is reset.
     */
    @Override
    public void onReset() {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onRefresh() {
    }

    /**
     * Hides the progress wheel when refreshing completes.
     */
    @Override
    public void onComplete() {
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Shows the progress wheel on release.
     */
    @Override
    public void onRelease(boolean isHeader, boolean isOffsetEnough, int offsetTop) {
        // All three arguments are ignored, so the wheel appears on every release, including one
        // whose offset was not enough.
        progressWheel.setVisibility(View.VISIBLE);
    }

    /**
     * Records the current pull offset.
     */
    @Override
    public void onMove(boolean isHeader, int offsetTop, int threshold) {
        pullOffset = offsetTop;
    }

}
