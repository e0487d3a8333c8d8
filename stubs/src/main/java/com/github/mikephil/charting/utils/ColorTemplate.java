// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  color helpers.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** The color with its alpha replaced by alpha (0..255). */
    public static int getColorWithAlphaComponent(int color, int alpha) {
        return (color & 0xffffff) | ((alpha & 0xff) << 24);
    }
}
