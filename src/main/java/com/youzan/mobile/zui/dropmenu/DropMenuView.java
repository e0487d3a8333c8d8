/*
 * Base view for drop menus. It inflates a layout with a container that setContentView fills with
 * one view. It owns a PopupWindow whose animation, elevation and dismissal it controls. hasBg and
 * dismissListener are package-private so DropMenuDismissListener can undo the dimming from
 * setWindowAlpha and pass the dismiss on.
 */
package com.youzan.mobile.zui.dropmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.youzan.mobile.zui.R;

public class DropMenuView extends RelativeLayout {

    private LinearLayout container;
    private PopupWindow popupWindow;
    /**
     * Extra listener called by DropMenuDismissListener after the window alpha is restored.
     */
    PopupWindow.OnDismissListener dismissListener;
    /**
     * When true, DropMenuDismissListener resets the Activity window to alpha 1 on dismiss.
     */
    boolean hasBg = false;

    public DropMenuView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView();
    }

    /**
     * @see PopupWindow#setAnimationStyle(int)
     */
    public void setAnimationStyle(int animationStyle) {
        if (popupWindow != null) popupWindow.setAnimationStyle(animationStyle);
    }

    public void setContentView(View view) {
        // Only one content view is kept; any earlier one is removed.
        container.removeAllViews();
        container.addView(view);
    }

    @TargetApi(21)
    @Override
    public void setElevation(float elevation) {
        // Popup elevation exists only from API 21, so older devices skip both steps and keep the
        // default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Need a background for elevation to work
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setElevation(elevation);
        }
    }

    public void setHasBg(boolean hasBg) {
        this.hasBg = hasBg;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    
    private void initView() {
        inflate(getContext(), R.layout.zui_pop_window, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container = (LinearLayout) findViewById(R.id.container);
        popupWindow = new PopupWindow(getContext());
    }

    /**
     * Sets the window alpha; values other than 1 are applied after a short delay
     * while the content behind is dimmed.
     */
    final void setWindowAlpha(final Window window, final float alpha) {
        // Exact float comparison: only 1.0f takes the immediate path, so 0.99f dims and is applied
        // 200 ms later.
        if (alpha == 1.0f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            windowLayoutParams.alpha = alpha;
            window.setAttributes(windowLayoutParams);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, normally the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
                    windowLayoutParams.alpha = alpha;
                    window.setAttributes(windowLayoutParams);
                }
            }, 200);
        }
    }

    public DropMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void dismiss() {
        // Dismissing only when showing makes repeated calls harmless.
        if (popupWindow != null && getContext() != null&&popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
