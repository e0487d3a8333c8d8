// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the frame filter that leaves frames as they are.
package com.easefun.polyvsdk.rtmp.sopcast.video.effect;

import android.content.Context;

public class NullEffect extends Effect {
    public NullEffect(Context context) {
        super(context);
    }
}
