package com.dornevik.kdt.core.utils.floatview;

/**
 * Size and position of the float window, in pixels of the screen, with the screen's size and the
 * limits of the window.
 */
public class FloatViewParams {

    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Width of the window's content (the window may be wider while it is being resized).
     */
    public int contentWidth;

    public int screenWidth;
    public int screenHeight;

    /**
     * Distance kept from the left and right screen edges.
     */
    public int edgeOffset;

    public int maxWidth;
    public int minWidth;

    /**
     * Height over width of the window.
     */
    public float ratio;
}
