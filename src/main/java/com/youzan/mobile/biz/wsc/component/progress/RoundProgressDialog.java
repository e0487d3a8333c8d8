package com.youzan.mobile.biz.wsc.component.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An upload progress dialog: a message over a progress ring. The back key does not close it
 * while an upload runs; requestDismiss() allows closing, and complete() fills the ring and
 * closes it (running its dismiss listener). With setDismissWhenDone(true) reaching the maximum
 * through setProgress closes it as well (off by default).
 */
public class RoundProgressDialog extends Dialog {

    private final RoundProgressBar progressBar;
    private final TextView messageView;
    private boolean dismissWhenDone;
    private boolean dismissRequested;

    public RoundProgressDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (20 * density);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        progressBar = new RoundProgressBar(context);
        int size = (int) (64 * density);
        root.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        progressBar.setVisibility(View.GONE);

        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (12 * density);
        root.addView(messageView, lp);

        setContentView(root);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setShowProgress(true);
    }

    public RoundProgressBar getProgressBar() {
        return progressBar;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Whether the ring is shown (else only the message). */
    public void setShowProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Whether reaching the maximum through setProgress closes the dialog. */
    public void setDismissWhenDone(boolean dismissWhenDone) {
        this.dismissWhenDone = dismissWhenDone;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        if (dismissWhenDone && progressBar.getProgress() >= progressBar.getMax()) {
            complete();
        }
    }

    /** Stops the ring and lets the dialog be closed, by the back key too. */
    public void requestDismiss() {
        dismissRequested = true;
        progressBar.stop();
        setCancelable(true);
    }

    /** Fills the ring and closes the dialog. */
    public void complete() {
        progressBar.complete();
        requestDismiss();
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !dismissRequested) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
