// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): a picture laid over the stream at a corner.
package com.easefun.polyvsdk.rtmp.sopcast.watermark;

import android.graphics.Bitmap;

public class Watermark {
    public final Bitmap markImg;
    public final int width;
    public final int height;
    public final int orientation;
    public final int vMargin;
    public final int hMargin;

    public Watermark(Bitmap img, int width, int height, int orientation, int vmargin, int hmargin) {
        markImg = img;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        vMargin = vmargin;
        hMargin = hmargin;
    }
}
