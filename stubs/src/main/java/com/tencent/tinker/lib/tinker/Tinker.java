// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): the patch system's state for this
// process: where patches live, the reporters and listener installed, and what the loader reported.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

public class Tinker {
    private static final String TAG = "Tinker.Tinker";
    private static Tinker sInstance;
    private static boolean sInstalled;

    private final Context context;
    private final File patchDirectory;
    private final File patchInfoFile;
    private final File patchInfoLockFile;
    private final boolean isMainProcess;
    private int tinkerFlags;
    private LoadReporter loadReporter;
    private PatchReporter patchReporter;
    private PatchListener listener;
    private AbstractPatch upgradePatch;
    private Class<? extends AbstractResultService> resultServiceClass = DefaultTinkerResultService.class;
    private TinkerLoadResult tinkerLoadResult;
    private boolean loaded;

    Tinker(Context context, int tinkerFlags, LoadReporter loadReporter, PatchReporter patchReporter,
           PatchListener listener) {
        this.context = context;
        this.tinkerFlags = tinkerFlags;
        this.loadReporter = loadReporter;
        this.patchReporter = patchReporter;
        this.listener = listener;
        this.patchDirectory = SharePatchFileUtil.getPatchDirectory(context);
        this.patchInfoFile = SharePatchFileUtil.getPatchInfoFile(patchDirectory.getAbsolutePath());
        this.patchInfoLockFile = SharePatchFileUtil.getPatchInfoLockFile(patchDirectory.getAbsolutePath());
        this.isMainProcess = ShareTinkerInternals.isInMainProcess(context);
    }

    public static Tinker with(Context context) {
        synchronized (Tinker.class) {
            if (sInstance == null) {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                sInstance = new Tinker(app, ShareConstants.TINKER_ENABLE_ALL, new DefaultLoadReporter(app),
                        new DefaultPatchReporter(app), new DefaultPatchListener(app));
            }
            return sInstance;
        }
    }

    static void create(Tinker tinker) {
        synchronized (Tinker.class) {
            sInstance = tinker;
        }
    }

    public static boolean isTinkerInstalled() {
        return sInstalled;
    }

    void install(Intent intentResult, Class<? extends AbstractResultService> serviceClass, AbstractPatch upgradePatch) {
        sInstalled = true;
        this.resultServiceClass = serviceClass;
        this.upgradePatch = upgradePatch;
        if (!isTinkerEnabled()) {
            TinkerLog.e(TAG, "tinker is disabled");
            return;
        }
        tinkerLoadResult = new TinkerLoadResult();
        loaded = tinkerLoadResult.parseTinkerResult(context, intentResult);
    }

    public Context getContext() {
        return context;
    }

    public boolean isMainProcess() {
        return isMainProcess;
    }

    public boolean isTinkerEnabled() {
        return ShareTinkerInternals.isTinkerEnabled(tinkerFlags);
    }

    public boolean isTinkerLoaded() {
        return loaded;
    }

    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return tinkerLoadResult;
    }

    public File getPatchDirectory() {
        return patchDirectory;
    }

    public File getPatchInfoFile() {
        return patchInfoFile;
    }

    public File getPatchInfoLockFile() {
        return patchInfoLockFile;
    }

    public LoadReporter getLoadReporter() {
        return loadReporter;
    }

    public PatchReporter getPatchReporter() {
        return patchReporter;
    }

    public PatchListener getPatchListener() {
        return listener;
    }

    public AbstractPatch getUpgradePatch() {
        return upgradePatch == null ? new UpgradePatch() : upgradePatch;
    }

    public Class<? extends AbstractResultService> getResultServiceClass() {
        return resultServiceClass;
    }

    /** Removes every patch file. */
    public void cleanPatch() {
        SharePatchFileUtil.deleteDir(patchDirectory);
    }
}
