/*
 * Wraps a PopupWindow built from a layout resource, optionally dimming the host activity while the
 * popup is open. The constructor inflates the layout and configures the window, and showAsDropDown
 * anchors it below a view. The dismiss listener set up in initPopup restores the activity window
 * to full opacity when the popup closes. findView looks up children of the inflated content.
 */
package com.youzan.mobile.biz.retail.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class GoodsPopupWindow {

  private View contentView;
  private PopupWindow popupWindow;
  private PopupWindow.OnDismissListener dismissListener;
  private OnViewInteraction viewInteraction;
  private Activity activity;
  private boolean isDark;

  public GoodsPopupWindow(Activity activity, @LayoutRes int layoutResID, boolean isDark) {
    this.activity = activity;
    this.isDark = isDark;
    initPopup(activity, layoutResID, isDark);
  }

  public boolean isShowing() {
    return popupWindow.isShowing();
  }

  /**
   * The popup is focusable and not outside-touchable. A transparent ColorDrawable is set as its
   * background, so the window adds no visible frame of its own.
   */
  private void initPopup(final Activity activity, @LayoutRes int layoutResID, boolean isDark) {
    contentView = View.inflate(activity, layoutResID, null);
    if (popupWindow == null) {
      popupWindow = new PopupWindow(activity);
    }
    popupWindow.setContentView(contentView);
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(false);
    popupWindow.setFocusable(true);
    ColorDrawable dw = new ColorDrawable(0);
    popupWindow.setBackgroundDrawable(dw);

    // Dimming lowers the alpha of the whole activity window to 0.4. With isDark set, this already
    // happens at construction.
    if (isDark) {
      final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
      params.alpha = 0.4f;
      activity.getWindow().setAttributes(params);
    }
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        // Alpha goes back to 1 on every dismissal, whether or not isDark dimmed the window.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
        if (dismissListener != null) {
          dismissListener.onDismiss();
        }
      }
    });
    if (viewInteraction != null) {
      viewInteraction.onPopupCreated();
    }
  }

  /**
   * Dims again before each show, so a popup that is shown, dismissed and shown again is dimmed
   * each time.
   */
  public void showAsDropDown(View view, int x, int y) {
    if (isDark) {
      final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
      params.alpha = 0.4f;
      activity.getWindow().setAttributes(params);
    }
    popupWindow.showAsDropDown(view, x, y);
  }

  public void dismiss() {
    if (popupWindow != null) {
      popupWindow.dismiss();
      if (dismissListener != null) {
        dismissListener.onDismiss();
      }
    }
  }

  public void setBackground(Drawable drawable) {
    popupWindow.setBackgroundDrawable(drawable);
  }

  /**
   * The result is cast to whatever type the caller assigns it to, so a wrong type surfaces as a
   * ClassCastException at the call site.
   */
  public <E extends View> E findView(int viewId) {
    return findViewById(contentView, viewId);
  }

  public <E extends View> E findViewById(View parentView, int viewId) {
    return parentView.findViewById(viewId);
  }

  public interface OnViewInteraction {

    void onPopupCreated();
  }
}
