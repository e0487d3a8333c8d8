package com.dornevik.kdt.business.login.component;

/**
 * A line segment on the guide page's canvas, from (startX, startY) to (endX, endY), in pixels.
 */
public class XyPoint {
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public XyPoint(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
