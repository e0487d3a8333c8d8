/*
 * Shows an update screen whose action button walks a small state machine: download, then install,
 * with retry after an error. Its values come from Intent extras written by AppUpdater.Builder, and
 * requests go through UpdateEventCenter. A listener registered in onCreate moves the state to
 * downloaded or error. updateState maps the state to the button text, whether the button is
 * enabled and whether cancel is visible. The state survives recreation through the saved instance
 * Bundle.
 */
package com.youzan.apub.updatelib.updater;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.apub.updatelib.DownListener;
import com.youzan.apub.updatelib.R;
import com.youzan.apub.updatelib.UpdateCustomConfig;
import com.youzan.apub.updatelib.UpdateEventCenter;
import com.youzan.apub.updatelib.util.VersionFileUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.io.File;

public class UpdateDownloadActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String DOWN_TAG = "sdk_down_listener";

    public static final String EXTRA_STRING_DESCRIPTION = "extra_download_description";
    public static final String EXTRA_STRING_APP_NAME = "extra_download_app_name";
    public static final String EXTRA_STRING_URL = "extra_url";
    public static final String EXTRA_BOOLEAN_FORCE = "extra_force";
    public static final String EXTRA_STRING_TITLE = "extra_title";
    public static final String EXTRA_STRING_CONTENT = "extra_message";
    public static final String EXTRA_STRING_VERSION = "extra_version_name";
    public static final String EXTRA_INT_PACKAGE_ID = "extra_package_id";


    protected boolean force;
    private boolean forceExtra;
    protected int packageId;
    protected String appName;
    protected String url;
    protected String title;
    protected String message;
    /**
     * 最新版本号，非整型数字
     */
    protected String versionName;
    protected String description;

    protected Button okButton;
    protected Button cancelButton;

    /**
     * 下载任务的ID
     */
    protected long downloadId;
    private String localFilePath;

    private static final int STATUS_INIT = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_DOWNLOADED = 2;
    private static final int STATUS_ERROR = 3;

    /**
     * Starts at STATUS_INIT (0) as the int default; only updateState and onRestoreInstanceState
     * assign it.
     */
    private int state;

    private void initData() {
        Intent intent = getIntent();
        appName = intent.getStringExtra(EXTRA_STRING_APP_NAME);
        description = intent.getStringExtra(EXTRA_STRING_DESCRIPTION);
        url = intent.getStringExtra(EXTRA_STRING_URL);
        force = intent.getBooleanExtra(EXTRA_BOOLEAN_FORCE, false);
        // forceExtra reads the same extra as force, so both start equal.
        forceExtra = intent.getBooleanExtra(EXTRA_BOOLEAN_FORCE, false);
        title = intent.getStringExtra(EXTRA_STRING_TITLE);
        message = intent.getStringExtra(EXTRA_STRING_CONTENT);
        versionName = intent.getStringExtra(EXTRA_STRING_VERSION);
        packageId = intent.getIntExtra(EXTRA_INT_PACKAGE_ID, 0);
    }


    protected void initView() {
        setContentView(R.layout.updatelib_activity_updater);

        setTitle(title);
        ((TextView) findViewById(R.id.content)).setText(message);
        cancelButton = (Button) findViewById(R.id.cancel);
        // A forced update hides cancel here, and updateState shows it again only when force is
        // false, so it stays hidden for the whole screen.
        cancelButton.setVisibility(force ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while the update is forced or a download is running; in every other case
        // it behaves as usual.
        if (!force && state != STATUS_DOWNLOADING) {
            //没有强制更新且没有正在下载
            super.onBackPressed();
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        final int id = v.getId();
        if (id == R.id.ok) {
            switch (state) {
                // Error and init share one path, so after a failure the same button, now labelled
                // retry, requests the download again.
                case STATUS_ERROR:
                case STATUS_INIT:
                    //下载
                    UpdateCustomConfig.getInstance().setDownloadStarted(true);
                    UpdateEventCenter.getInstance().sendDownloadRequest(this, packageId, versionName, url);
                    updateState(STATUS_DOWNLOADING);
                    // If the config says not to show progress here, the user gets a toast and the
                    // screen closes right after the request; updateState has already returned
                    // early for this case.
                    if (UpdateCustomConfig.getInstance().shouldDismissOnDownload(this)) {
                        Toast.makeText(this, getString(R.string.update_no_notification_permission), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                case STATUS_DOWNLOADED:
                    //安装
                    if (!TextUtils.isEmpty(localFilePath)) {
                        UpdateEventCenter.getInstance().sendInstallRequest(this, packageId, versionName, localFilePath);
                    }
                    break;
                // Does nothing; the button is also disabled in this state unless the screen
                // dismisses on download.
                case STATUS_DOWNLOADING:
                    return;
            }
        } else if (id == R.id.cancel) {
            //取消
            if (state != STATUS_ERROR) {
                UpdateEventCenter.getInstance().sendInstallDone(this, packageId);
            }
            this.finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化数据
        initData();

        //初始化布局
        initView();

        if (UpdateCustomConfig.getInstance().isCancelOnTouchOutside()) {
            //设置可以点击空白处隐藏
            setFinishOnTouchOutside(true);
        }

        // A file already present for this url and version skips straight to STATUS_DOWNLOADED, so
        // reopening the prompt offers install instead of a second download. updateState needs the
        // buttons, so this must come after initView.
        File file = VersionFileUtils.getDownloadedFile(this, url, versionName);
        if (file != null) {
            updateState(STATUS_DOWNLOADED);
            localFilePath = file.getAbsolutePath();
        }

        //注册下载监听
        UpdateEventCenter.getInstance().registerDownloadListener(this,
                new DownListener() {

                    @Override
                    public void onComplete(File localFilePath) {
                        updateState(STATUS_DOWNLOADED);
                        UpdateDownloadActivity.this.localFilePath = localFilePath.getAbsolutePath();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        updateState(STATUS_ERROR);
                    }

                    @Override
                    public void onProgress(long current, long max) {

                    }
                }, DOWN_TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //解除对象的引用
        UpdateEventCenter.getInstance().unregisterUpdateListener(this, DOWN_TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        //获取数据
        downloadId = savedInstanceState.getLong("state_download_id");
        // Runs after onCreate, so the saved value replaces whatever state onCreate set; onResume
        // then applies it to the buttons.
        state = savedInstanceState.getInt("state_download_status");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the current state so the buttons match it after creation or restore; for
        // example, a restored 3 shows an enabled retry button, with cancel visible unless forced.
        updateState(state);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //保存数据
        outState.putLong("state_download_id", downloadId);
        outState.putInt("state_download_status", state);
    }

    /**
     * 更新状态
     *
     * @param state 状态，初始化，安装，下载中
     */
    protected void updateState(int state) {
        // Stores the state first, even when STATUS_DOWNLOADING returns early below, so onClick and
        // onBackPressed still see downloading. For a non-forced update: 0 shows download now;
        // after a tap, 1 shows a disabled downloading button with cancel hidden; onComplete gives
        // 2, with install and cancel shown; onError gives 3, with retry and cancel shown.
        this.state = state;
        switch (state) {

            case STATUS_ERROR:
                //重试
                okButton.setText(R.string.updatelib_app_updater_retry);
                okButton.setEnabled(true);
                if (!force) {
                    cancelButton.setVisibility(View.VISIBLE);
                }

                break;
            case STATUS_INIT:
                //去更新
                okButton.setText(R.string.updatelib_app_updater_download_now);
                okButton.setEnabled(true);
                break;

            case STATUS_DOWNLOADING:
                if(UpdateCustomConfig.getInstance().shouldDismissOnDownload(this)) {
                    //不展示下载状态在dialog
                    return;
                }
                //下载中
                okButton.setText(R.string.updatelib_app_updater_downloading);
                okButton.setEnabled(false);
                if (!force) {
                    cancelButton.setVisibility(View.GONE);
                }
                break;

            case STATUS_DOWNLOADED:
                //安装
                okButton.setText(R.string.updatelib_app_updater_install);
                okButton.setEnabled(true);
                if (!force) {
                    cancelButton.setVisibility(View.VISIBLE);
                }
                break;

        }
    }


}
