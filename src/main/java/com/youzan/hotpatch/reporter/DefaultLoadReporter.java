/*
 * Forwards Tinker's start-up patch-load outcome to TinkerManager after Tinker's own default
 * handling has run. Both callbacks call the superclass first. Then, if a TinkerManager instance
 * exists, they report success, a code and a readable message; without an instance the outcome is
 * dropped.
 */
package com.youzan.hotpatch.reporter;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.youzan.hotpatch.TinkerManager;

import java.io.File;

/**
 * Passes Tinker's patch-load outcome at start-up on to TinkerManager, which keeps the loaded patch
 * version and reports it.
 */
public class DefaultLoadReporter extends com.tencent.tinker.lib.reporter.DefaultLoadReporter {

    public DefaultLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        TinkerManager manager = TinkerManager.getInstance();
        if (manager != null) {
            // Success only when loadCode equals ERROR_LOAD_OK; the message carries the code and
            // the load time in milliseconds.
            manager.onLoadResult(loadCode == ShareConstants.ERROR_LOAD_OK, loadCode,
                    "load code " + loadCode + ", cost " + cost + "ms");
        }
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        TinkerManager manager = TinkerManager.getInstance();
        if (manager != null) {
            // An exception always counts as a failure; a null throwable gives "load exception",
            // and a null message becomes the text "null" through String.valueOf.
            manager.onLoadResult(false, errorCode, e == null ? "load exception" : String.valueOf(e.getMessage()));
        }
    }
}
