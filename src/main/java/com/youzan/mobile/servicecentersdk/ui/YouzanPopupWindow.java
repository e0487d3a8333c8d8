/*
 * Wraps a PopupWindow around an inflated layout. The constructor sets the window up once, and the
 * other methods pass straight through to that window. findView reaches into the inflated content.
 */
package com.youzan.mobile.servicecentersdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup of the service center's issue filters: it shows a layout below an anchor, on a dimmed
 * background when hasBgColor is set (else a transparent one), and closes on a touch outside or
 * the back key.
 */
public class YouzanPopupWindow {

    private final PopupWindow popupWindow;
    private final View contentView;

    public YouzanPopupWindow(Activity activity, @LayoutRes int layoutRes, boolean hasBgColor) {
        // Inflated without a parent, so the root's own layout params are dropped and the window's
        // size decides.
        contentView = LayoutInflater.from(activity).inflate(layoutRes, null, false);
        // The final true makes the window focusable, which lets the back key reach it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set in both cases. 0x80000000 is half-transparent black.
        popupWindow.setBackgroundDrawable(new ColorDrawable(hasBgColor ? 0x80000000 : Color.TRANSPARENT));
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public int getPopupWidth() {
        return popupWindow.getWidth();
    }

    public void setPopupWidth(int width) {
        popupWindow.setWidth(width);
    }

    /**
     * Unchecked cast: asking for the wrong view type fails with a ClassCastException where the
     * caller assigns the result, and an unknown id gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Unlike dismiss, this does nothing when the window is not showing.
     */
    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
