package com.youzan.yzimg.interfaces;

/**
 * An image view that can round its image: as a circle, by corner, with a border.
 */
public interface RoundImageController extends ImageController {

    ImageController setAsCircle(boolean roundAsCircle);

    ImageController setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight);

    RoundImageController setBorderWidth(int width);
}
