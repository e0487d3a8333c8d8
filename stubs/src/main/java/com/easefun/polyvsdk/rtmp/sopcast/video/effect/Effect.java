// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): a filter applied to each camera frame (the real one is an OpenGL shader).
package com.easefun.polyvsdk.rtmp.sopcast.video.effect;

import android.content.Context;

public abstract class Effect {
    protected final Context context;

    protected Effect(Context context) {
        this.context = context;
    }
}
