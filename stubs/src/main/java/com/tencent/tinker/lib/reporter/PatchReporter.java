// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): hears how applying a patch went.
package com.tencent.tinker.lib.reporter;

import java.io.File;

public interface PatchReporter {
    void onPatchResult(File patchFile, boolean success, long cost);

    void onPatchException(File patchFile, Throwable e);
}
