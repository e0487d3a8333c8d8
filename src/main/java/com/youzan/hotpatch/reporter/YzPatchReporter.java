/*
 * Logs Tinker's patch-merge results and merge exceptions under the tag "YzPatchReporter", after
 * the superclass's default reporting has run.
 */
package com.youzan.hotpatch.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

/**
 * Logs Tinker's patch merges; their outcome reaches TinkerManager through
 * DefaultPatchResultService.
 */
public class YzPatchReporter extends DefaultPatchReporter {

    public YzPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        // A null patch file logs an empty name instead of failing, e.g. "patch p.apk merged: true,
        // cost 850ms".
        TinkerLog.i("YzPatchReporter", "patch " + (patchFile == null ? "" : patchFile.getName())
                + " merged: " + success + ", cost " + cost + "ms");
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        // Logs the stack trace of e with the patch name filled into the %s placeholder, or an
        // empty name when the file is null.
        TinkerLog.printErrStackTrace("YzPatchReporter", e, "patch %s failed",
                patchFile == null ? "" : patchFile.getName());
    }
}
