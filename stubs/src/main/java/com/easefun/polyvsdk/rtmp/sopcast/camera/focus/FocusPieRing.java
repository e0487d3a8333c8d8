// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the ring drawn where the user taps to focus.
package com.easefun.polyvsdk.rtmp.sopcast.camera.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FocusPieRing extends View {
    public FocusPieRing(Context context) {
        super(context);
    }

    public FocusPieRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
