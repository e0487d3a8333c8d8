package com.youzan.mobile.zui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window made from a layout, with helpers to find its views and to show it centred,
 * at a place or below an anchor.
 */
public class YouzanPopupWindow extends PopupWindow {

    protected Context context;
    private final View view;

    public YouzanPopupWindow(Context context, @LayoutRes int layoutRes) {
        this(context, layoutRes, true);
    }

    public YouzanPopupWindow(Context context, @LayoutRes int layoutRes, boolean focusable) {
        super(context);
        this.context = context;
        view = LayoutInflater.from(context).inflate(layoutRes, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(focusable);
        setTouchable(true);
        setOutsideTouchable(true);
        // a background lets a touch outside or the back key close the popup
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public View getView() {
        return view;
    }

    public View findView(int id) {
        return view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) view.findViewById(id);
    }

    /** Shows the popup in the window of {@code parent}, placed by gravity and offsets. */
    public void show(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    /** Shows the popup below {@code anchor}, moved by the offsets. */
    public void show(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public void showPopup(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    public void showBelow(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void dismissPopup() {
        close();
    }

    public void setPopupWidth(int width) {
        setWidth(width);
    }

    public void setPopupElevation(float elevation) {
        setElevation(elevation);
    }

    public void setPopupBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    public void setPopupAnimation(int animationStyle) {
        setAnimationStyle(animationStyle);
    }

    public void setPopupDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }
}
