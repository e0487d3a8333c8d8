// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): the default result service: logs the
// outcome and removes the raw patch file once applied.
package com.tencent.tinker.lib.service;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

public class DefaultTinkerResultService extends AbstractResultService {
    private static final String TAG = "Tinker.DefaultTinkerResultService";

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "DefaultTinkerResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "DefaultTinkerResultService received a result:%s ", result.toString());
        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
        }
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.isFile()) {
            TinkerLog.i(TAG, "deleteRawPatchFile rawFile path: %s", rawFile.getPath());
            rawFile.delete();
        }
    }
}
