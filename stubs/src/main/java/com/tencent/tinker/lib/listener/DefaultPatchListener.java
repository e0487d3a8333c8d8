// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): checks a new patch file, runs the
// installed patch on it off the main thread, then reports the result and starts the result service.
package com.tencent.tinker.lib.listener;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

public class DefaultPatchListener implements PatchListener {
    protected final Context context;
    private static volatile boolean running;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    protected int patchCheck(String path) {
        Tinker tinker = Tinker.with(context);
        if (!tinker.isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            return ShareConstants.ERROR_PATCH_DISABLE;
        }
        if (path == null || !new File(path).isFile()) {
            return ShareConstants.ERROR_PATCH_NOTEXIST;
        }
        if (running) {
            return ShareConstants.ERROR_PATCH_RUNNING;
        }
        return ShareConstants.ERROR_PATCH_OK;
    }

    @Override
    public int onPatchReceived(final String path) {
        final Tinker tinker = Tinker.with(context);
        int code = patchCheck(path);
        if (code != ShareConstants.ERROR_PATCH_OK) {
            tinker.getLoadReporter().onLoadPatchListenerReceiveFail(new File(String.valueOf(path)), code);
            return code;
        }
        running = true;
        // The patch runs on a new thread in this process, unlike Tinker, which hands the file to
        // its own patch service to apply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long begin = SystemClock.elapsedRealtime();
                PatchResult result = new PatchResult();
                result.rawPatchFilePath = path;
                boolean success;
                try {
                    success = tinker.getUpgradePatch().tryPatch(context, path, result);
                } catch (Throwable e) {
                    success = false;
                    result.e = e;
                    tinker.getPatchReporter().onPatchException(new File(path), e);
                }
                result.isSuccess = success;
                result.costTime = SystemClock.elapsedRealtime() - begin;
                tinker.getPatchReporter().onPatchResult(new File(path), success, result.costTime);
                running = false;
                AbstractResultService.runResultService(context, result, tinker.getResultServiceClass().getName());
            }
        }, "tinker-patch").start();
        return code;
    }
}
