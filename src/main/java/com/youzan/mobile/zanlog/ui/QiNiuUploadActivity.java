/*
 * Builds its screen in code: an account line, a horizontal progress bar from 0 to 100, a status
 * text and a start button. A click disables the button, resets the progress, builds a
 * ZanLogUploader with a BackupFileInfo and a QiNiUploader carrying a progress listener, and
 * subscribes to its Boolean result. onNext, onError and any throw during setup all end in
 * showResult, which runs on the UI thread, re-enables the button and shows the outcome. The
 * subscription is kept so onDestroy can cancel it.
 */
package com.youzan.mobile.zanlog.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youzan.mobile.zanlog.R;
import com.youzan.mobile.zanlog.upload.ProgressListener;
import com.youzan.mobile.zanlog.upload.QiNiUploader;
import com.youzan.mobile.zanlog.upload.ZanLogUploader;
import com.youzan.mobile.zanloggercpp.backup.BackupFileInfo;

import rx.Subscriber;
import rx.Subscription;

/**
 * Sends this device's logs to the log service on request (from the shake settings): backs up the
 * last days' log files, uploads the archive with progress, and says how it went. The account
 * given as "upload_account" is shown so the user knows whose logs go.
 */
public class QiNiuUploadActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key; when it is absent, the account line shows an empty name.
     */
    public static final String EXTRA_ACCOUNT = "upload_account";

    private TextView statusView;
    private ProgressBar progressBar;
    private Button uploadButton;
    /**
     * Set on each click and cancelled in onDestroy.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.zanlog_upload_title);
        // Converts 16 dp to pixels; at density 2.0 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView accountView = new TextView(this);
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        accountView.setText(getString(R.string.zanlog_upload_account, account == null ? "" : account));
        root.addView(accountView);

        // The horizontal style gives a bar that shows an exact amount; with a max of 100, progress
        // is a percentage.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        statusView = new TextView(this);
        statusView.setText(R.string.zanlog_upload_ready);
        root.addView(statusView);

        uploadButton = new Button(this);
        uploadButton.setText(R.string.zanlog_upload_start);
        uploadButton.setOnClickListener(this);
        root.addView(uploadButton);

        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v != uploadButton) {
            return;
        }
        // Disabled so a second tap cannot start another upload while one is running; showResult
        // enables it again.
        uploadButton.setEnabled(false);
        progressBar.setProgress(0);
        statusView.setText(R.string.zanlog_upload_running);
        ProgressListener listener = new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Skips updates when the total length is 0 or unknown, which avoids dividing by
                // zero. Multiplying before dividing keeps the value: 512 of 2048 bytes gives 100 *
                // 512 / 2048 = 25, while dividing first would give 0.
                if (contentLength > 0) {
                    progressBar.setProgress((int) (100 * bytesRead / contentLength));
                }
            }
        };
        // Anything thrown while the upload chain is being built is shown as a failure instead of
        // crashing the activity.
        try {
            subscription = ZanLogUploader.builder(this)
                    .setFileInfo(BackupFileInfo.create(this))
                    .setUploader(new QiNiUploader(this, listener))
                    .build()
                    .upload()
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // getMessage may be null; showResult turns it into "".
                            showResult(false, e.getMessage());
                        }

                        @Override
                        public void onNext(Boolean ok) {
                            // Boolean.TRUE.equals counts a null result as a failure.
                            showResult(Boolean.TRUE.equals(ok), null);
                        }
                    });
        } catch (Throwable t) {
            // e.g. the native log writer is not on this device
            showResult(false, t.getMessage());
        }
    }

    private void showResult(final boolean ok, final String reason) {
        // Posting to the UI thread lets the subscriber callbacks arrive on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no view updates.
                if (isFinishing()) {
                    return;
                }
                uploadButton.setEnabled(true);
                if (ok) {
                    // Success fills the bar even if the listener never reported the last bytes.
                    progressBar.setProgress(100);
                    statusView.setText(R.string.zanlog_upload_done);
                } else {
                    statusView.setText(getString(R.string.zanlog_upload_failed, reason == null ? "" : reason));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a pending result from reaching showResult after the activity is
        // gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
