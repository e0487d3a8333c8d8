// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): a LoadReporter that logs.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

public class DefaultLoadReporter implements LoadReporter {
    private static final String TAG = "Tinker.DefaultLoadReporter";
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        TinkerLog.i(TAG, "patch loadReporter onLoadPatchListenerReceiveFail: patch receive fail: %s, code: %d",
                String.valueOf(patchFile), errorCode);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        TinkerLog.i(TAG, "patch loadReporter onLoadResult: patch load result, path:%s, code: %d, cost: %dms",
                String.valueOf(patchDirectory), loadCode, cost);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        TinkerLog.printErrStackTrace(TAG, e, "patch loadReporter onLoadException: code: %d", errorCode);
    }
}
