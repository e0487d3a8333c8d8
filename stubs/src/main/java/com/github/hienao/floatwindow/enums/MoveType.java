// Stand-in for FloatWindow (com.github.hienao:FloatWindow, a fork of yhaolpz/FloatWindow; JitPack only, not served): how the floating view may be moved.
package com.github.hienao.floatwindow.enums;

public enum MoveType {
    /** never moves */
    FIXED,
    /** moved only by code */
    INACTIVE,
    /** dragged freely */
    ACTIVE,
    /** dragged, then slides to the nearer side edge */
    SLIDE,
    /** dragged, then goes back to where it was */
    BACK
}
