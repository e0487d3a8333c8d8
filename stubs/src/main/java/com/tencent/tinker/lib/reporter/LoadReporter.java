// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): hears how patch loading went.
package com.tencent.tinker.lib.reporter;

import java.io.File;

public interface LoadReporter {
    void onLoadPatchListenerReceiveFail(File patchFile, int errorCode);

    void onLoadResult(File patchDirectory, int loadCode, long cost);

    void onLoadException(Throwable e, int errorCode);
}
