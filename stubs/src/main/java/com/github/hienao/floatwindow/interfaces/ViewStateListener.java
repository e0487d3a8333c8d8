// Stand-in for FloatWindow (com.github.hienao:FloatWindow, a fork of yhaolpz/FloatWindow; JitPack only, not served): told of the floating view's moves and visibility.
package com.github.hienao.floatwindow.interfaces;

public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();
}
