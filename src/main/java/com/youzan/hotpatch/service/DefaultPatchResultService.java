package com.youzan.hotpatch.service;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.youzan.hotpatch.TinkerManager;

/**
 * Receives the result of a patch merge (in Tinker's service) and, when result handling is on,
 * hands it to TinkerManager for bookkeeping and reporting.
 */
public class DefaultPatchResultService extends DefaultTinkerResultService {

    private static volatile boolean resultEnabled = true;

    public static void setResultEnabled(boolean enabled) {
        resultEnabled = enabled;
    }

    @Override
    public void onPatchResult(PatchResult result) {
        super.onPatchResult(result);
        if (result == null || !resultEnabled) {
            return;
        }
        TinkerManager manager = TinkerManager.getInstance();
        if (manager != null) {
            String message = result.isSuccess ? "Success"
                    : (result.e == null ? "patch failed" : String.valueOf(result.e.getMessage()));
            manager.onPatchResult(result.isSuccess, result.isSuccess ? 0 : -1, message);
        }
    }
}
