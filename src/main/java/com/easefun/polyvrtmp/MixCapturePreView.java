/*
 * Deprecated subclass of the RTMP preview view that adds nothing. Both constructors pass their
 * arguments straight to the matching superclass constructor.
 */
package com.easefun.polyvrtmp;

import android.content.Context;
import android.util.AttributeSet;

import com.easefun.polyvsdk.rtmp.core.video.PolyvRTMPView;

@Deprecated
public class MixCapturePreView extends PolyvRTMPView {

    public MixCapturePreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixCapturePreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
