/*
 * Dialog showing a RoundProgressBar inflated from a layout, which dismisses itself when the bar's
 * animation reaches max. Touches outside do not cancel it and the first back press is consumed. It
 * therefore stays up until the bar completes or dismiss is called, as QiNiuService's
 * dismissWithListener does.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.servicecentersdk.R;

public class RoundProgressDialog extends Dialog {

    private Context context;
    private ImageView uploadImage;
    private TextView progressText;

    private boolean indeterminate;

    private RoundProgressBar progressBar;

    public RoundProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Only the initial back key-down is swallowed; repeated events and other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public RoundProgressDialog(Context context) {
        this(context, R.style.service_center_sdk_RoundProgressDialog);
    }

    public RoundProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.service_center_sdk_round_progress_dialog, null);
        uploadImage = view.findViewById(R.id.dialog_round_upload_image);
        progressText = view.findViewById(R.id.progress_text);
        // The image view is hidden from the start and nothing here shows it again.
        uploadImage.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.dialog_round_progressbar);
        // The bar calls this listener on its animation thread, so dismiss is called from there.
        progressBar.setOnProgressCompleteListener(new RoundProgressBar.OnProgressCompleteListener() {
            @Override
            public void onProgressComplete() {
                RoundProgressDialog.this.dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }
}
