/*
 * Watches global layout changes of one view and reports the soft keyboard as shown or hidden by
 * comparing the window's visible height with the last recorded height. attach creates the
 * instance, registers it with the view's tree observer and sets the callback, and detach
 * unregisters it.
 */
package com.youzan.wantui.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View view;

    /**
     * Per instance, so each attached view compares against its own last height.
     */
    private int lastHeight;

    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        view.getWindowVisibleDisplayFrame(r);

        int height = r.height();
        System.out.println("" + height);
        // The first layout only records a baseline height, and no callback fires.
        if (lastHeight == 0) {
            lastHeight = height;
            return;
        }
        if (lastHeight == height) return;

        // Only changes larger than 200 pixels count, e.g. 1800 to 1000 reports shown. Smaller
        // changes leave lastHeight as it was, so they add up against the old baseline: 1800 to
        // 1700, then 1500, reports shown at 1500.
        if (lastHeight - height > 200) {
            if (listener != null) listener.onKeyboardShown();
            lastHeight = height;
        } else if (height - lastHeight > 200) {
            if (listener != null) listener.onKeyboardHidden();
            lastHeight = height;
        }
    }

    public void detach() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }


    public static SoftKeyBoardListener attach(View view, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(view);
        softKeyBoardListener.setListener(listener);
        return softKeyBoardListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
