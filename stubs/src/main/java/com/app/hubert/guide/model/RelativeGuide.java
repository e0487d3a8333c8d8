// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, JitPack only, not served): a layout placed beside a highlight.
package com.app.hubert.guide.model;

import android.view.Gravity;

public class RelativeGuide {
    public final int layout;
    public final int gravity;
    public final int padding;

    public RelativeGuide(int layout, int gravity) {
        this(layout, gravity, 0);
    }

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity == 0 ? Gravity.BOTTOM : gravity;
        this.padding = padding;
    }
}
