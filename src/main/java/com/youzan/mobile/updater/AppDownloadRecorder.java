/*
 * Records, in a private SharedPreferences file, whether each download ID may be installed, using
 * one key per ID. A lazily created single instance serves all callers.
 */
package com.youzan.mobile.updater;

import android.content.Context;
import android.content.SharedPreferences;

public class AppDownloadRecorder {

    private static AppDownloadRecorder instance;

    private static final String KEY_DOWNLOAD_RECORD_PREFIX = "com.youzan.mobile.updater.KEY_DOWNLOAD_RECORD_PREFIX";
    private static final String KEY_DOWNLOAD_RECORD_PREF_FILE =
            "com.youzan.mobile.updater.KEY_DOWNLOAD_RECORD_PREF_FILE";

    private SharedPreferences preferences;

    public static AppDownloadRecorder getInstance(Context context) {
        // Only the first call's context builds the instance, and later contexts are ignored.
        if (instance == null) {
            instance = new AppDownloadRecorder(context);
        }
        return instance;
    }

    private AppDownloadRecorder(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(KEY_DOWNLOAD_RECORD_PREF_FILE,
                Context.MODE_PRIVATE);
    }

    private String downloadKey(long downloadId) {
        // For download ID 42 this yields
        // "com.youzan.mobile.updater.KEY_DOWNLOAD_RECORD_PREFIX@42".
        return KEY_DOWNLOAD_RECORD_PREFIX + "@" + downloadId;
    }

    /**
     * Whether this downloaded apk can be installed.
     *
     * @param downloadId downloadId
     * @return download can install
     */
    public boolean canInstall(long downloadId) {
        // IDs that were never recorded default to installable.
        return preferences.getBoolean(downloadKey(downloadId), true);
    }
}
