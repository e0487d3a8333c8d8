/*
 * Callbacks a media processing step reports through: success, completion, integer progress and an
 * error message.
 */
package com.youzan.mobile.picker.core.listener;

import com.youzan.mobile.picker.core.MediaEntity;

public interface OnProcessorListener {
    void onProcessSuccess(MediaEntity mediaEntity);

    void onProcessComplete(MediaEntity mediaEntity);

    void onProgress(int progress);

    void onProcessError(String msg);
}
