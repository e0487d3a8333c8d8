// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): the patch loader. This build loads
// no patch code: it reports whether a patch directory/info exists and that loading is disabled.
package com.tencent.tinker.loader;

import android.content.Intent;
import android.os.SystemClock;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

public class TinkerLoader {

    public Intent tryLoad(TinkerApplication app) {
        long begin = SystemClock.elapsedRealtime();
        Intent result = new Intent();
        File patchDirectory = SharePatchFileUtil.getPatchDirectory(app);
        int code;
        if (!ShareTinkerInternals.isTinkerEnabled(app.getTinkerFlags())) {
            code = ShareConstants.ERROR_LOAD_DISABLE;
        } else if (patchDirectory == null || !patchDirectory.exists()) {
            code = ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST;
        } else if (!SharePatchFileUtil.getPatchInfoFile(patchDirectory.getAbsolutePath()).exists()) {
            code = ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST;
        } else {
            // A patch is on disk, but this build has no code loader to apply it.
            code = ShareConstants.ERROR_LOAD_DISABLE;
        }
        ShareIntentUtil.setIntentReturnCode(result, code);
        result.putExtra(ShareIntentUtil.INTENT_PATCH_COST_TIME, SystemClock.elapsedRealtime() - begin);
        return result;
    }
}
