/*
 * Runs one upload job per incoming Intent on the IntentService worker thread and reports status
 * through local broadcasts. The job comes from the "upload_job" Parcelable extra; if it is
 * missing, only an error broadcast with code -1015 is sent. Otherwise UploadProcessManage creates
 * and registers a process, and each UploadListener callback becomes a Bundle carrying a status
 * string plus the process key and the job's callback url. onDestroy unsubscribes the most recent
 * process.
 */
package com.youzan.mobile.zanuploader.upload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class QiniuUploadService extends IntentService {
    /**
     * Holds the process from the latest handled intent; buildStatusBundle and onDestroy read it.
     */
    private UploadProcess uploadProcess;

    public QiniuUploadService() {
        // IntentService uses this name for its worker thread.
        super("com.youzan.mobile.zanuploader.UploadService");
    }

    /**
     * Unsubscribing when the service is destroyed stops any stream still running for the last job.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (uploadProcess != null) {
            uploadProcess.unsubscribe();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UploadJob job = getUploadJob(intent);

        this.startUpload(job);
    }

    /**
     * Package-private so the job lookup can be replaced without changing startUpload.
     */
    UploadJob getUploadJob(Intent intent) {
        return intent.getParcelableExtra("upload_job");
    }

    private void startUpload(UploadJob job) {
        // The error code is broadcast instead of starting a process when the intent carried no
        // job.
        if (job == null) {
            sendError(-1015);
            return;
        }

        // Both schedulers are set to Schedulers.immediate(), which runs work on the calling thread
        // instead of switching threads.
        uploadProcess = UploadProcessManage.createAndRegister(job)
                .setSubscribeScheduler(Schedulers.immediate())
                .setObserveScheduler(Schedulers.immediate());

        uploadProcess.cancel();

        uploadProcess.start(new UploadListener() {
            @Override
            public void onResponse(QiNiuUploadResponse response) {
                sendSingleComplete(response);
            }

            @Override
            public void onError(int code) {
                sendError(code);
            }

            @Override
            public void onSuccess(ArrayList<QiNiuUploadResponse> list) {
                sendAllComplete(list);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                sendProgress(currentBytes, totalBytes);
            }
        });
    }

    private void sendAllComplete(ArrayList<QiNiuUploadResponse> results) {
        Bundle bundle = buildStatusBundle();

        bundle.putString("status", "onAllComplete");
        bundle.putParcelableArrayList("all_complete_results", results);

        broadcastStatus(bundle);
    }

    private void sendSingleComplete(QiNiuUploadResponse response) {
        Bundle bundle = buildStatusBundle();

        bundle.putString("status", "singleComplete");
        bundle.putParcelable("upload_single_result", response);

        broadcastStatus(bundle);
    }

    private void sendProgress(long uploadBytes, long totalBytes) {
        Bundle bundle = buildStatusBundle();

        bundle.putString("status", "progress");
        bundle.putLong("upload_bytes", uploadBytes);
        bundle.putLong("total_bytes", totalBytes);

        broadcastStatus(bundle);
    }

    private void sendError(int errorCode) {
        Bundle bundle = buildStatusBundle();

        bundle.putString("status", "error");
        bundle.putInt("error_code", errorCode);

        broadcastStatus(bundle);
    }

    private Bundle buildStatusBundle() {
        Bundle result = new Bundle();

        // The id and tag are added only once a process has been created.
        if (uploadProcess != null) {
            result.putString("upload_job_id", uploadProcess.getKey());
            result.putString("upload_job_tag", uploadProcess.getJob().getCallbackUrl());
        }

        return result;
    }

    private void broadcastStatus(Bundle bundle) {
        // Receivers must register for this action string with LocalBroadcastManager. The broadcast
        // stays inside this app's process.
        Intent intent = new Intent("com.youzan.mobile.zanuploader.UploadStatusReceiver");

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
    }
}
