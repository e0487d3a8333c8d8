// Stand-in for FloatWindow (com.github.hienao:FloatWindow, a fork of yhaolpz/FloatWindow; JitPack only, not served): which screen dimension a ratio is taken of.
package com.github.hienao.floatwindow.enums;

public enum Screen {
    WIDTH, HEIGHT
}
