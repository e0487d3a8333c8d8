/*
 * Shows a modal loading dialog that holds a RoundProgressBar from its layout, and the bar's
 * completion listener dismisses it. requestClose either dismisses at once or, after
 * setCompleting(true), sends the bar to full and lets its completion close the dialog.
 */
package com.youzan.mobile.group_purchase.ui.components.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.youzan.mobile.group_purchase.R;

/**
 * 一款加载等待的Dialog，进度完成后自动触发dismiss；
 * 请使用requestClose停止显示该Dialog。
 */
public class RoundProgressDialog extends Dialog {

  private Context context;

  private RoundProgressBar progressBar;

  /**
   * 标识该框是否正在加速关闭
   */
  private boolean completing;

  /**
   * 通知该dialog，操作已经完成，将自动关闭。
   */
  @SuppressWarnings("unused") public void requestClose() {
    // Without completing the dialog closes immediately. With it, setComplete makes the bar fill
    // up, and its completion callback calls dismiss.
    if (!completing) {
      dismiss();
    } else {
      progressBar.setComplete();
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A fresh Back press is consumed so the wait cannot be closed by the user, while repeated key
    // events fall through to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public RoundProgressDialog(Context context) {
    this(context, R.style.group_purchase_sdk_RoundProgressDialog);
  }

  public RoundProgressDialog(Context context, int theme) {
    super(context, theme);
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.group_purchase_sdk_round_progress_dialog, null);
    progressBar = (RoundProgressBar) view.findViewById(R.id.dialog_round_progressbar);
    // The bar fires this from its progress thread once it reaches a max set by setMax.
    progressBar.setOnProgressCompleteListener(new RoundProgressBar.OnProgressCompleteListener() {
      @Override public void onProgressComplete() {
        RoundProgressDialog.this.dismiss();
      }
    });
    setCanceledOnTouchOutside(false);
    setContentView(view);
  }

  /**
   * 获取进度条
   *
   * @return 进度条对象
   */
  @SuppressWarnings("unused") public RoundProgressBar getProgressBar() {
    return progressBar;
  }

  /**
   * 设置处于结束状态。
   *
   * @param completing 是否完结
   */
  public void setCompleting(boolean completing) {
    this.completing = completing;
  }
}
