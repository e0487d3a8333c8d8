/*
 * Handler that shows and hides one lazily created progress dialog on the looper of the thread that
 * builds it. Callers post messages: what 1 with an optional Rect to show, and what 2 to hide.
 * handleMessage runs them in queue order. A shown dialog is placed either centered in the window
 * or centered on the Rect once its content has been laid out. Every hide path drops the dialog
 * reference, so the next show builds a new dialog.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class ProgressDialogHandler extends Handler {

    private String message;
    private ProgressDialog dialog;
    private Context context;

    public ProgressDialogHandler(Context context) {
        this.context = context;
    }

    private void hideDialog() {
        if (null != dialog && dialog.isShowing()) {
            // When the activity is finishing or destroyed, the dialog is only forgotten, not
            // dismissed.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    dialog = null;
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && ((Activity) context).isDestroyed()) {
                    dialog = null;
                    return;
                }
            }

            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        dialog = null;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: show, 2: hide
        switch (msg.what) {
            case 1: {
                showDialog(msg);
                break;
            }
            case 2: {
                hideDialog();
                break;
            }
        }
    }

    private void showDialog(Message msg) {
        if (dialog == null) {
            dialog = new ProgressDialog(context, R.style.item_sdk_retail_LoadDialog);
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        }

        // A dialog that is already showing is left as it is, so repeated shows neither re-inflate
        // it nor move it.
        if (!dialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_progress_dialog, null);
            TextView messageTextView = view.findViewById(R.id.text);
            if (TextUtils.isEmpty(message)) {
                // The fallback text is stored in the field, so later shows reuse it.
                message = context.getString(R.string.item_sdk_retail_loading);
            }
            messageTextView.setText(message);
            try {
                dialog.show();
            } catch (Exception ignored) {
                return;
            }
            // The content is set after show, and the layout listener below waits for this view to
            // be laid out in the window.
            dialog.setContentView(view);
            applyDialogPosition(msg, view);
        }
    }

    private void applyDialogPosition(Message msg, final View anchor) {
        // Centers the dialog on the Rect. For example, Rect (100,200,300,400) has center
        // (200,300), so a 120x80 view gives x 140 and y 260.
        if (msg.obj != null && msg.obj instanceof Rect) {
            final Rect rect = (Rect) msg.obj;
            anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed first so the placement runs on the first layout only.
                    anchor.removeOnLayoutChangeListener(this);
                    Dialog dialog = ProgressDialogHandler.this.dialog;
                    if (null != ProgressDialogHandler.this.dialog) {
                        Window window = dialog.getWindow();
                        if (null == window) {
                            return;
                        }
                        WindowManager.LayoutParams params = window.getAttributes();
                        if (null == params) {
                            return;
                        }
                        params.gravity = Gravity.TOP | Gravity.LEFT;
                        params.x = rect.centerX() - anchor.getMeasuredWidth() / 2;
                        params.y = rect.centerY() - anchor.getMeasuredHeight() / 2;
                        window.setAttributes(params);
                    }
                }
            });
        } else {
            // Resets the position, since a dialog reshown after being cancelled can still carry an
            // earlier Rect placement.
            Window window = dialog.getWindow();
            if (null == window) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            if (null == params) {
                return;
            }

            // These params are written back with setAttributes here.
            params.gravity = Gravity.CENTER;
            params.x = 0;
            params.y = 0;
            window.setAttributes(params);
        }
    }

    public void showAt(Rect bounds) {
        // Null bounds ask for a centered dialog.
        sendMessage(Message.obtain(this, 1, bounds));
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Has no effect before the first show creates the dialog.
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public void requestDismiss() {
        sendEmptyMessage(2);
    }
}
