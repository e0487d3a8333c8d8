/*
 * Shows a RoundProgressBar from its layout inside a dialog that an outside touch or a single back
 * press cannot close, and dismisses itself when the bar reports completion. The constructor
 * inflates the layout, hides the upload icon, connects the bar's completion listener to dismiss,
 * and sets the content view; callers drive the bar through getProgressBar.
 */
package com.youzan.mobile.education.weex.lib.qiniu.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.education.R;

public class RoundProgressDialog extends Dialog {
    private RoundProgressBar progressBar;
    private ImageView uploadImage;//上传小图标，当前隐藏
    private TextView progressText;
    private boolean dismissable;
    private Context context;

    public RoundProgressDialog(Context context) {
        this(context, R.style.edu_sdk_RoundProgressDialog);
    }

    public RoundProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back key-down so the dialog stays open; events with a repeat count
        // above 0 still go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //完全禁用返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public RoundProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.edu_sdk_round_progress_dialog, null);
        uploadImage = view.findViewById(R.id.dialog_round_upload_image);
        progressText = view.findViewById(R.id.progress_text);
        uploadImage.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.dialog_round_progressbar);

        // The bar calls this listener from its animation thread once drawProgress reaches max.
        progressBar.setOnProgressCompleteListener(new RoundProgressBar.OnProgressCompleteListener() {
            @Override
            public void onProgressComplete() {
                RoundProgressDialog.this.dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    public void setDismissable(boolean dismiss) {
        dismissable = dismiss;
    }
}
