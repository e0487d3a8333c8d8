// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): a PatchReporter that logs.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

public class DefaultPatchReporter implements PatchReporter {
    private static final String TAG = "Tinker.DefaultPatchReporter";
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        TinkerLog.i(TAG, "patchReporter onPatchResult: patch all result path: %s, success: %b, cost: %d",
                String.valueOf(patchFile), success, cost);
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        TinkerLog.printErrStackTrace(TAG, e, "patchReporter onPatchException: patch exception path: %s",
                String.valueOf(patchFile));
    }
}
