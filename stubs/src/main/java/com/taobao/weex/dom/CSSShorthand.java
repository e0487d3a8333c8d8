// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the four edge values of padding, margin or border.
package com.taobao.weex.dom;

public class CSSShorthand {
    public enum EDGE {
        TOP, BOTTOM, LEFT, RIGHT, ALL
    }

    private final float[] values = new float[4];

    public CSSShorthand() {
    }

    public CSSShorthand(float[] values) {
        System.arraycopy(values, 0, this.values, 0, Math.min(4, values.length));
    }

    public void set(EDGE edge, float value) {
        if (edge == EDGE.ALL) {
            for (int i = 0; i < 4; i++) {
                values[i] = value;
            }
        } else {
            values[edge.ordinal()] = value;
        }
    }

    /** The edge's value; for ALL, the top value when all four are equal, else 0. */
    public float get(EDGE edge) {
        if (edge == EDGE.ALL) {
            return values[0] == values[1] && values[0] == values[2] && values[0] == values[3] ? values[0] : 0;
        }
        return values[edge.ordinal()];
    }
}
