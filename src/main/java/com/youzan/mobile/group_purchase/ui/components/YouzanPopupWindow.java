package com.youzan.mobile.group_purchase.ui.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Wraps one PopupWindow built from a layout; the constructor inflates the content and, when asked,
 * the host activity is dimmed from when the popup is shown until it is dismissed.
 */
public class YouzanPopupWindow {

  private PopupWindow popupWindow;
  private View contentView;
  private PopupWindow.OnDismissListener dismissListener;
  private OnViewInteraction interactionListener;
  private Activity dimActivity;

  /**
   * 构造方法:创建一个PopupWindow
   *
   * @param activity 传入当前Activity
   * @param layoutRes 传入当前要显示的布局layout
   * @param isBlack 当前窗口是否半透明
   */
  public YouzanPopupWindow(Activity activity, @LayoutRes int layoutRes, boolean isBlack) {
    initPopupWindow(activity, layoutRes, isBlack);
  }

  /**
   * 判断PopupWindow是否正在显示。
   *
   * @return 是否正在显示
   */
  public boolean isShowing() {
    return this.popupWindow.isShowing();
  }

  /**
   * 初始化PopupWindow。
   *
   * @param activity 传入当前Activity
   * @param layoutRes 传入当前要显示的布局layout
   * @param isBlack 当前窗口是否半透明
   */
  private void initPopupWindow(final Activity activity, @LayoutRes int layoutRes, boolean isBlack) {
    // Inflated with a null parent, so root layout params from the XML are not applied; width and
    // height come from the WRAP_CONTENT calls below.
    contentView = View.inflate(activity, layoutRes, null);
    if (popupWindow == null) {
      popupWindow = new PopupWindow(activity);
    }
    popupWindow.setContentView(contentView);
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(false);
    // Focusable makes the popup take key input, and with outside touch off, touches outside it do
    // not dismiss it.
    popupWindow.setFocusable(true);
    //设置窗口背景为透明
    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
    // A background drawable is set even though it is transparent, which lets the back key dismiss
    // the popup.
    popupWindow.setBackgroundDrawable(colorDrawable);
    // Dimming changes the whole activity window's alpha, not just an overlay; it is applied when the
    // popup is shown, and the dismiss listener below always restores it to 1.0.
    dimActivity = isBlack ? activity : null;
    //窗口消失监听
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);

        if (dismissListener != null) {
          dismissListener.onDismiss();
        }
      }
    });

    // interactionListener has no setter here and is always null during construction, so this call
    // never runs from the constructor.
    if (interactionListener != null) {
      interactionListener.onViewInteract();
    }
  }

  /**
   * 显示PopupWindow。
   *
   * @param v PopupWindow的parent(一般传入与PopupWindow产生联系的View)
   * @param offsetX PopupWindow的X轴方向偏移量
   * @param offsetY PopupWindow的Y轴方向偏移量
   */
  public void showAsDropDown(View v, int offsetX, int offsetY) {
    popupWindow.showAsDropDown(v, offsetX, offsetY);
    if (dimActivity != null) {
      WindowManager.LayoutParams lp = dimActivity.getWindow().getAttributes();
      lp.alpha = 0.4f;
      dimActivity.getWindow().setAttributes(lp);
    }
  }

  /**
   * 关闭PopupWindow。
   */
  public void dismiss() {
    // popupWindow.dismiss() already runs the internal listener, which calls dismissListener;
    // calling it again here means it can fire twice per close.
    if (popupWindow != null) {
      popupWindow.dismiss();

      if (dismissListener != null) {
        dismissListener.onDismiss();
      }
    }
  }

  /**
   * 设置PopupWindow背景。
   */
  public void setBackgroundDrawable(Drawable background) {
    popupWindow.setBackgroundDrawable(background);
  }

  /**
   * 获取子View控件。
   */
  @SuppressWarnings("unchecked") public <E extends View> E findViewById(int id) {
    // The unchecked cast fails with ClassCastException at the caller's assignment if the found
    // view is not of type E; returns null if the id is absent.
    return (E) contentView.findViewById(id);
  }

  /**
   * 获取子View控件。
   */
  @SuppressWarnings("unchecked") public <E extends View> E findViewById(View v, int id) {
    return (E) v.findViewById(id);
  }

  public interface OnViewInteraction {
    void onViewInteract();
  }
}
