// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the skin-smoothing frame filter.
package com.easefun.polyvsdk.rtmp.sopcast.video.effect;

import android.content.Context;

public class BeautyEffect extends Effect {
    public BeautyEffect(Context context) {
        super(context);
    }
}
