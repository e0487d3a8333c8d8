package com.youzan.mobile.zui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup that drops down under a bar (filters, category lists), made from a layout. It fills
 * the width by default; a tap outside closes it.
 */
public class DropDownWindow extends PopupWindow {

    private final View view;

    public DropDownWindow(Context context, @LayoutRes int layoutRes) {
        this(context, layoutRes, true);
    }

    public DropDownWindow(Context context, @LayoutRes int layoutRes, boolean focusable) {
        super(context);
        view = LayoutInflater.from(context).inflate(layoutRes, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(focusable);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public View getView() {
        return view;
    }

    public View findView(int id) {
        return view.findViewById(id);
    }
}
