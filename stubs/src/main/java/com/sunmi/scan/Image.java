// Stand-in for the Sunmi POS scanner SDK (com.sunmi.scan, not served): a camera frame handed to
// the scanner, as luminance ("Y800") bytes of the given size.
package com.sunmi.scan;

public class Image {
    private final int width;
    private final int height;
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }
}
