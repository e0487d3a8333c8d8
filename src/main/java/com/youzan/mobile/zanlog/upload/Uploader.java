/*
 * Declares the two steps of a log upload: Uploader sends a backup file and emits a string result,
 * and CarmenUploader reports that result and asks whether an upload is needed.
 */
package com.youzan.mobile.zanlog.upload;

import com.youzan.mobile.zanlog.upload.entity.NeedUploadResponse;
import com.youzan.mobile.zanloggercpp.backup.BackupFileInfo;

import rx.Observable;

public interface Uploader {

    Observable<String> upload(BackupFileInfo info);

    interface CarmenUploader {
        Observable<Boolean> submitLogWithKey(String qiNiKey, String reqId);

        Observable<NeedUploadResponse> checkNeedUpload();

        Observable<Boolean> submitLog();
    }
}
