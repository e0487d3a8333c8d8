/*
 * Reacts to the system download-complete broadcast by looking up the finished download in
 * DownloadManager. A successful download is opened with the package installer unless
 * AppDownloadRecorder marks its ID as not installable. A failed download shows a toast with the
 * failure reason code. showToast is a static entry that only displays the given toast and is
 * reached through the AspectJ closure.
 */
package com.youzan.mobile.updater;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

import org.aspectj.lang.JoinPoint;

/** A broadcast receiver to handle download complete broadcast */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                // A missing extra gives ID 0, which is still passed on to the query.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                handleDownloadStatus(context, downloadId);
                break;
            default:
                break;
        }
    }

    private void handleDownloadStatus(Context context, long downloadId) {
        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the download service there is nothing to query, so the broadcast is ignored.
        if (null == downloadManager) {
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor, such as for an unknown ID, goes straight to the close below.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Skip downloads that are recorded as not installable
                    boolean canInstall = AppDownloadRecorder.getInstance(context)
                            .canInstall(downloadId);
                    if (!canInstall) {
                        // Closed here because the early return skips the close at the end.
                        cursor.close();
                        return;
                    }
                    String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Uri uri = Uri.parse(path);
                    openDownloadedApk(context, uri);
                    break;
                case DownloadManager.STATUS_FAILED:
                    // After the toast, control falls into the default branch, which only breaks.
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    Toast.makeText(context,
                            context.getString(R.string.app_updater_download_failed, reason),
                            Toast.LENGTH_SHORT).show();
                default:
                    break;
            }

        }
        cursor.close();
    }

    static final void showToast(DownloadReceiver receiver, Toast toast, JoinPoint point) {
        toast.show();
    }

    @SuppressLint("WrongConstant")
    private void openDownloadedApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider", new File(uri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // This MIME type routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
