// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  the legend (only switched on or off by the app).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
