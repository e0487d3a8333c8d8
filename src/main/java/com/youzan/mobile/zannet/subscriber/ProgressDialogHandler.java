/*
 * Handler that shows and hides one progress dialog in response to messages: what 1 shows it, what
 * 2 dismisses it, and other codes are ignored. The dialog is created lazily on the first show, and
 * only when context is an Activity. It is shown only while that Activity is not finishing, and its
 * content is replaced by a horizontal layout with a spinner and a loading label. A successful
 * dismissal clears the dialog, so the next show builds a new one. Messages run on the Looper the
 * handler is bound to.
 */
package com.youzan.mobile.zannet.subscriber;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youzan.mobile.zannet.R;

import java.lang.ref.WeakReference;

class ProgressDialogHandler extends Handler {

    private ProgressDialog progressDialog;

    /**
     * Must be an Activity for a dialog to be created or shown.
     */
    private Context context;

    private void dismissDialog() {
        // Dismissal happens only while the dialog is showing and the Activity is not finishing;
        // otherwise the dialog reference is kept.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    private void createDialog() {
        if (context instanceof Activity) {
            // The weak reference is read straight away, so this yields the same Activity that
            // context already holds strongly.
            Activity mContext = new WeakReference<>((Activity) context).get();

            progressDialog = new ProgressDialog(mContext, R.style.DialogControl);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // Back can cancel the dialog, but a touch outside it does not.
            progressDialog.setCancelable(true);
        }
    }

    private void showDialog() {
        if (progressDialog == null) {
            createDialog();
        }
        // A second show message while the dialog is already visible does nothing.
        if (context != null && !progressDialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
                progressDialog.show();
                // Set after show, because the progress dialog builds its own layout when first
                // shown, and this call then replaces it.
                progressDialog.setContentView(createContentView(context, "加载中…"));
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // show
                showDialog();
                break;
            case 2: // dismiss
                dismissDialog();
                break;
            default:
                break;
        }

    }


    /**
     * Builds a wrapped-size horizontal row: a spinner with the progress_holo drawable, then white
     * text with 10 pixels of left padding, on the bg_progress background with 10 pixels of padding
     * on each side. Padding values are raw pixels, not dp.
     */
    private View createContentView(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams
                layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundResource(R.drawable.bg_progress);
        layout.setPadding(10, 10, 10, 10);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ProgressBar proBar = new ProgressBar(context);
        LinearLayout.LayoutParams
                proParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        proBar.setLayoutParams(proParams);
        proBar.setIndeterminate(false);
        Drawable drawable =
                context.getResources().getDrawable(R.drawable.progress_holo);
        proBar.setIndeterminateDrawable(drawable);
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams
                textParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textParams);
        textView.setPadding(10, 0, 0, 0);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        layout.addView(proBar);
        layout.addView(textView);
        return layout;
    }
}
