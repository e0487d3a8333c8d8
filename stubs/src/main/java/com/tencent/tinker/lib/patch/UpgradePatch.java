// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): the dex/resource patch. This build
// can't apply patches: it identifies the file (its MD5 as the patch version) and reports failure.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class UpgradePatch extends AbstractPatch {

    @Override
    public boolean tryPatch(Context context, String tempPatchPath, PatchResult patchResult) {
        File patchFile = new File(tempPatchPath);
        patchResult.patchVersion = SharePatchFileUtil.getMD5(patchFile);
        if (patchResult.patchVersion == null) {
            patchResult.e = new IllegalArgumentException("patch file can't be read: " + tempPatchPath);
        } else {
            patchResult.e = new UnsupportedOperationException("this build does not apply patches");
        }
        return false;
    }
}
