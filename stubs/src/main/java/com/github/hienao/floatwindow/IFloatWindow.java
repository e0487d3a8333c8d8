// Stand-in for FloatWindow (com.github.hienao:FloatWindow, a fork of yhaolpz/FloatWindow; JitPack only, not served): a floating view shown above the app's windows.
package com.github.hienao.floatwindow;

import android.view.View;
import com.github.hienao.floatwindow.enums.Screen;

public abstract class IFloatWindow {
    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    public abstract int getX();

    public abstract int getY();

    public abstract void updateX(int x);

    public abstract void updateX(Screen screen, float ratio);

    public abstract void updateY(int y);

    public abstract void updateY(Screen screen, float ratio);

    public abstract View getView();

    abstract void dismiss();
}
