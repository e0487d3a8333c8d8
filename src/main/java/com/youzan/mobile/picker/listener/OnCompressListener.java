/*
 * Callbacks for a compression job: its start, the resulting file, or the failure.
 */
package com.youzan.mobile.picker.listener;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onCompressSuccess(File file);

    void onError(Throwable e);
}
