/*
 * Wraps a RoundProgressBar in a dialog that a touch outside or a first back-key press cannot
 * close, and that dismisses itself when the bar reports completion. In complete mode,
 * finishProgress lets the bar animate to its end before that dismissal; otherwise it dismisses at
 * once.
 */
package com.youzan.mobile.zui.progress;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

public class RoundProgressDialog extends Dialog{

    private RoundProgressBar progressBar;
    private ImageView uploadImage;
    private TextView progressText;
    private Context context;
    private boolean completeMode;

    public RoundProgressDialog(Context context) {
        this(context,R.style.RoundProgressDialog);
    }

    public RoundProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        View decorView = LayoutInflater.from(context).inflate(R.layout.zui_round_progress_dialog,null);
        uploadImage=(ImageView)decorView.findViewById(R.id.dialog_round_upload_image);
        progressText = (TextView)decorView.findViewById(R.id.progress_text);
        uploadImage.setVisibility(View.GONE);

        progressBar=(RoundProgressBar)decorView.findViewById(R.id.dialog_round_progressbar);
        // The bar calls this from its worker thread once the animated value reaches max.
        progressBar.setOnProgressCompleteListener(new RoundProgressBar.OnProgressCompleteListener() {
            @Override
            public void onProgressComplete() {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        setContentView(decorView);
    }

    public RoundProgressBar getProgressBar(){
        return progressBar;
    }

    public void setMessage(String msg){
    }

    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

    public void setProgressText(@StringRes int resId){
        progressText.setText(resId);
    }

    public void finishProgress(){
        if(!completeMode){
            dismiss();
        }else {
            // The bar then runs to max in 1 ms steps, and the listener set in the constructor
            // dismisses the dialog.
            progressBar.complete();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //disable returnKey
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Consuming the first back press blocks cancelling; repeated key events fall through
            // to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isCompleteMode() {
        return completeMode;
    }

    public void setCompleteMode(boolean completeMode) {
        this.completeMode = completeMode;
    }
}
