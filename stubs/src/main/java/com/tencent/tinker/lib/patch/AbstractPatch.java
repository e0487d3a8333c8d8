// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): a way of applying a patch file.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;

public abstract class AbstractPatch {
    public abstract boolean tryPatch(Context context, String tempPatchPath, PatchResult patchResult);
}
