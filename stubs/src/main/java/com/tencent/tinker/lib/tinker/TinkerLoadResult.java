// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): what the loader reported at start.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

public class TinkerLoadResult {
    public SharePatchInfo patchInfo;
    public String currentVersion;
    public int loadCode = ShareConstants.ERROR_LOAD_PATCH_UNKNOWN_EXCEPTION;
    public long costTime;
    public Throwable exception;

    /** Reads the loader's result intent, tells the load reporter, and says whether a patch was loaded. */
    public boolean parseTinkerResult(Context context, Intent intentResult) {
        Tinker tinker = Tinker.with(context);
        loadCode = ShareIntentUtil.getIntentReturnCode(intentResult);
        costTime = ShareIntentUtil.getIntentPatchCostTime(intentResult);
        if (intentResult != null) {
            Object e = intentResult.getSerializableExtra(ShareIntentUtil.INTENT_PATCH_EXCEPTION);
            exception = e instanceof Throwable ? (Throwable) e : null;
        }
        patchInfo = SharePatchInfo.readAndCheckPropertyWithLock(tinker.getPatchInfoFile(), tinker.getPatchInfoLockFile());
        if (patchInfo != null) {
            currentVersion = loadCode == ShareConstants.ERROR_LOAD_OK ? patchInfo.newVersion : patchInfo.oldVersion;
        }
        if (exception != null) {
            tinker.getLoadReporter().onLoadException(exception, loadCode);
        }
        tinker.getLoadReporter().onLoadResult(tinker.getPatchDirectory(), loadCode, costTime);
        return loadCode == ShareConstants.ERROR_LOAD_OK;
    }
}
