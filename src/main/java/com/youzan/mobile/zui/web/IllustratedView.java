/*
 * A FrameLayout for rich-text display. setData hands an HTML description to the held
 * IllustratedWeb, which builds the page and loads it. Clicks delivered to this listener are
 * reported through AutoTrackHelper.
 */
package com.youzan.mobile.zui.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class IllustratedView extends FrameLayout implements View.OnClickListener {

    private IllustratedWeb webView;

    public IllustratedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String description) {
        webView.loadContent(description);
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
    }
}
