/*
 * Runs Tinker hot patching for the app. A Builder checks the credentials and stores the single
 * instance. Its constructor gathers app and device data, prunes patch folders left by other app
 * versions, and wires up a GetPatchWorker and a ReportWorker. fetchPatch checks the process,
 * Tinker and channel gates, then starts the worker; the worker's listener reports each download
 * outcome and hands a downloaded file to TinkerInstaller. Patch ids move through PatchSP in three
 * steps: saved as tried on download, promoted to patched in onPatchResult, and recorded as loaded
 * in onLoadResult. The workStatus field, shared by the listener and onPatchResult, stops a second
 * check from starting until the current cycle ends, and a debug patch state sends results to
 * DebugPatchManager instead.
 */
package com.youzan.hotpatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.youzan.hotpatch.debug.DebugPatchManager;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.hotpatch.report.ReportWorker;
import com.youzan.hotpatch.reporter.DefaultLoadReporter;
import com.youzan.hotpatch.reporter.YzPatchReporter;
import com.youzan.hotpatch.service.DefaultPatchResultService;
import com.youzan.hotpatch.utils.PatchSP;
import com.youzan.hotpatch.utils.ScreenUtils;
import com.youzan.hotpatch.utils.ShareContextHolder;
import com.youzan.hotpatch.utils.TinkerUtils;
import com.youzan.hotpatch.utils.UDID;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinkerManager {
    /**
     * Null until Builder.build runs, and each build replaces it, so getInstance callers must build
     * first.
     */
    private static TinkerManager sInstance; //单例
    private boolean cleanOnScreenOff;
    private ApplicationLike applicationLike;
    /**
     * Goes from 0 to 1 only in shouldCheck and from 1 to 2 in onSuccess; every other outcome, and
     * onPatchResult, sets it back to 0, and while it is nonzero shouldCheck refuses new checks.
     */
    private int workStatus = 0; //工作状态：0 空闲，1 正在请求补丁，2 补丁已下载
    /**
     * Matched against appInfo.getAppId(), which holds the channel set by setChannel, not the
     * Builder appId.
     */
    private List<String> ignoredChannels;
    private final AppInfo appInfo;
    /**
     * Built in the constructor as filesDir/patch/<app version>; for example, version 2.1.0 gives
     * files/patch/2.1.0.
     */
    private String patchPath;
    private Context context;
    private PatchServer patchServer; //请求服务器的类，带鉴权功能
    private GetPatchWorker patchWorker;//热更主流程封装类
    private ReportWorker reportWorker;
    /**
     * This same map object is handed to GetPatchWorker, and setChannel writes into it after
     * construction.
     */
    private Map<String, String> requestParams;//请求补丁的额外参数
    private DebugPatchManager debugPatchManager;//Debug调试补丁封装类
    private ResultCallBack resultCallBack;
    private RollbackCallBack rollbackCallBack;

    /**
     * 初始化补丁操作类
     */
    private void initPatchWorker() {
        patchWorker = new GetPatchWorker(appInfo, requestParams, patchServer, patchPath, new GetPatchWorker.Listener() {

            @Override
            public void onRollback() {
                // Reset first, so a new check is allowed again even though the rollback steps
                // follow.
                workStatus = 0;
                //回退
                rollbackPatch();
                deletePatchFile();
                // Zeroing the patched info makes the next onLoadResult take its zero-id branch.
                PatchSP.getInstance().savePatchedInfo(0, 0, appInfo.getAppVersion());
                TinkerLog.i("TinkerManager", "rollback patch");

                //补丁回滚回调
                OutListener.getInstance().onRollbackEnd();

            }

            @Override
            public boolean shouldCheck() {
                // Only the main process may check; other processes get false without touching
                // workStatus.
                boolean yes = ShareTinkerInternals.isInMainProcess(context);
                if (!yes) {
                    return false;
                }
                boolean result = false;
                // Test-and-set gate: a second fetchPatch while status is 1 or 2 gets false here,
                // so only one check runs at a time.
                if (workStatus == 0) {
                    workStatus = 1;
                    result = true;
                }
                return result;
            }

            @Override
            public void onPatchIsOld() {
                workStatus = 0;
                OutListener.getInstance().onUpToDate();
            }

            @Override
            public void onNoNewPatch() {
                workStatus = 0;
                OutListener.getInstance().onUpToDate();
                TinkerLog.i("TinkerManager", "no new patch");
            }

            @Override
            public void onError(String errorMsg) {
                workStatus = 0;
                TinkerLog.d("TinkerManager", "request PatchInfo error。 " + errorMsg);
                //请求补丁接口错误
                OutListener.getInstance().onFailure();
            }

            @Override
            public void onFailure(PatchInfo patchInfo, int code, String errorMsg) {
                workStatus = 0;
                TinkerLog.d("TinkerManager", "download patch error" + errorMsg);
                //统计增加一条记录
                HotPatchTrack.INSTANCE.reportPatchDownload(context, new TrackModel(0, errorMsg));
                // The id and version are read from patchInfo, so this path needs the worker to
                // pass a non-null patchInfo.
                reportWorker.reportPatchState(patchInfo.getPatchId().intValue(), 1, false, -1000001, errorMsg,
                        patchInfo.getPatchVersion().intValue()
                );
                //下载补丁失败回调
                OutListener.getInstance().onFailure();
            }

            @Override
            public void onSuccess(PatchInfo patchInfo, String bsDiffFile) {
                TinkerLog.i("TinkerManager", "download patch success");
                //统计增加一条记录
                HotPatchTrack.INSTANCE.reportPatchDownload(context, new TrackModel(1, null));
                reportWorker.reportPatchState(patchInfo.getPatchId().intValue(), 1, true, -1000001, "Success",
                        patchInfo.getPatchVersion().intValue()
                );
                //下载补丁成功回调
                OutListener.getInstance().onResult(false);

                // Status 2 holds until onPatchResult resets it, so no new check starts while
                // Tinker merges the file.
                workStatus = 2;
                //Tinker更新补丁操作
                PatchSP.getInstance().saveTryToInfo(patchInfo.getPatchId().intValue(),
                        patchInfo.getPatchVersion().intValue(), appInfo.getAppVersion());
                TinkerInstaller.onReceiveUpgradePatch(context, bsDiffFile);
            }

        });
    }

    /**
     * 回退目前版本
     */
    private void rollbackPatch() {
        Tinker mTinker = Tinker.with(context);
        // When no patch is loaded, the callback, the screen-off kill and the info rewrite are all
        // skipped, though onRollback still deletes the file and zeroes PatchSP.
        if (!mTinker.isTinkerLoaded()) {
            TinkerLog.w("Tinker.PatchRequestCallback", "TinkerPatchRequestCallback: onPatchRollback, tinker is not loaded, just return");
            return;
        }
        //回退补丁回调
        if (rollbackCallBack != null) {
            rollbackCallBack.onRollback();
        }
        // With cleanOnScreenOff set, the process kill waits until the screen next turns off
        // instead of happening now.
        if (cleanOnScreenOff) {
            TinkerLog.i("Tinker.PatchRequestCallback", "tinker wait screen to clean patch and kill all process");
            new ScreenUtils.ScreenState(context, new ScreenUtils.ScreenState.IOnScreenOff() {
                @Override
                public void onScreenOff() {
                    TinkerUtils.killProcess(context);
                }
            });
        }

        // The loaded version becomes the old version of a new SharePatchInfo with the constant
        // new-version string; it is written under Tinker's lock file, and the boolean result feeds
        // the rollback track record.
        String currentVersion = mTinker.getTinkerLoadResultIfPresent().currentVersion;
        SharePatchInfo newInfo = new SharePatchInfo(currentVersion, "00000000000000000000000000000000", false, false,
                Build.FINGERPRINT, "odex");

        Boolean isSuccess = SharePatchInfo.rewritePatchInfoFileWithLock(mTinker.getPatchInfoFile(), newInfo, mTinker.getPatchInfoLockFile());
        HotPatchTrack.INSTANCE.reportPatchRollback(context, new TrackModel(isSuccess ? 1 : 0, ""));
    }

    private TinkerManager(Context context, String appId, String appSecret, String appKey, String udid) {

        // The context holder is filled before PatchSP and the workers are created.
        ShareContextHolder.setContext(context);
        this.context = context;

        ignoredChannels = new ArrayList<>();

        // Must run before any PatchSP.getInstance call, both below and inside the listener
        // callbacks.
        PatchSP.init(context);
        appInfo = new AppInfo();
        PackageManager mPackageManager = context.getPackageManager();
        try {
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 16384);
            appInfo.setAppVersion(mPackageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // This fallback version then also names the patch folder and the PatchSP records.
            appInfo.setAppVersion("0.0.0");
        }
        appInfo.setAppKey(appKey);
        appInfo.setPackageName(context.getPackageName());
        String defaultUdid = UDID.getUdid(context).toString();
        // A non-empty udid from the Builder wins; otherwise the generated device id is used.
        appInfo.setDeviceToken(!TextUtils.isEmpty(udid) ? udid : defaultUdid);

        // Must run before initPatchWorker, which receives requestParams; patchServer is likewise
        // created before both workers.
        fillReportParams(appInfo);

        patchServer = new PatchServer(appId, appSecret);

        String mBsPatchRotoDir = context.getFilesDir().getPath() + "/patch";
        String mBsPatchPath = mBsPatchRotoDir + "/" + appInfo.getAppVersion();
        patchPath = mBsPatchPath;
        File mBsPatchRotoDirFile = new File(mBsPatchRotoDir);
        // Entries named differently from the current version are removed; for example, after an
        // upgrade from 2.0.0 to 2.1.0 the 2.0.0 entry is deleted.
        if (mBsPatchRotoDirFile.exists()) {
            // 删除其他应用版本留下的补丁
            File[] files = mBsPatchRotoDirFile.listFiles();
            for (File file : files) {
                if (!TextUtils.equals(file.getName(), appInfo.getAppVersion())) {
                    file.delete();
                }
            }
        }
        //debug
        debugPatchManager = new DebugPatchManager(context);
        // reportWorker is assigned after this, but the listener only uses it in callbacks that run
        // once the worker has started.
        initPatchWorker();
        reportWorker = new ReportWorker(context, appInfo, patchServer);

    }

    public static TinkerManager getInstance() {
        return sInstance;
    }

    //Debug 补丁状态禁止更新
    private boolean shouldFetchPatch() {
        if (!ShareTinkerInternals.isInMainProcess(context)) {
            // do not fetch patch not in main process
            //子进程不进行拉取
            TinkerLog.i("TinkerManager", "do not fetch patch, is not main porcess");
            return false;
        }
        // Both Tinker's runtime flag and its shared-preferences flag must be on.
        if (!Tinker.with(context).isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            // do not fetch patch if tinker is disable
            TinkerLog.i("TinkerManager", "do not fetch patch, tinker is disable");
            return false;
        }
        // The empty test comes first, so the ignore list is not consulted until a channel has been
        // set.
        if (!TextUtils.isEmpty(appInfo.getAppId()) && ignoredChannels.contains(appInfo.getAppId())) {
            // do not request patch if app channel is included ignoredChannel list
            //渠道已被忽略
            TinkerLog.i("TinkerManager", String.format("do not fetch patch,channel %s is ignored", appInfo.getAppId()));
            return false;
        }

        // While a debug patch is in place, server fetching stays blocked until resetDebugPatch
        // clears the state.
        if (debugPatchManager.isInDebugPatchState()) {
            TinkerLog.i("TinkerManager", "do not fetch patch,Debug补丁存在");
            return false;
        }
        return true;
    }

    private boolean deletePatchFile() {
        File mBsPatchFile = new File(patchPath);
        // File.delete returns false when nothing was removed; onRollback ignores this result.
        return mBsPatchFile.delete();
    }


    public TinkerManager setPatchResultEnabled(boolean patchResultEnabled) {
        // This is a static setting on the result service, so it is not tied to this instance.
        DefaultPatchResultService.setResultEnabled(patchResultEnabled);
        return this;
    }

    public TinkerManager setCleanOnScreenOff(boolean cleanOnScreenOff) {
        this.cleanOnScreenOff = cleanOnScreenOff;
        return this;
    }

    public String getLoadedPatchVersion() {
        TinkerLoadResult result = Tinker.with(context).getTinkerLoadResultIfPresent();
        // Null when Tinker has no load result to report.
        return result == null ? null : result.currentVersion;
    }

    private void fillReportParams(AppInfo appInfo) {
        requestParams = new HashMap<>();
        requestParams.put("channel", appInfo.getAppId());
        requestParams.put("deviceModel", appInfo.getDeviceModel());
        requestParams.put("systemVersion", appInfo.getSdkVersion());
    }

    public void setChannel(String channel) {
        appInfo.setAppId(channel);
        // Updates both AppInfo and the request map, so the ignored-channel check and the outgoing
        // request use the same channel.
        requestParams.put("channel", channel);
    }

    public void setAppKey(String appKey) {
        appInfo.setAppKey(appKey);
    }

    public void clearPatchInfo() {
        // Zeroed patched info makes the next onLoadResult treat the app as unpatched.
        PatchSP.getInstance().savePatchedInfo(0, 0, appInfo.getAppVersion());
    }

    public TinkerManager loadTinker() {
        // Despite the method name, this clears the installed patch through Tinker's cleanPatch.
        Tinker.with(context).cleanPatch();
        return this;
    }

    public void onPatchResult(boolean success, int errcode, String msg) {
        TinkerLog.i("TinkerManager", "onPatchResult: isSuccess = " + success + ", code = " + errcode
                + ", message = " + msg
        );
        // Non-main processes only reset workStatus and report nothing.
        if (!ShareTinkerInternals.isInMainProcess(context)) {
            TinkerLog.i("TinkerManager", "非主进程，不进行处理");
            workStatus = 0;
            return;
        }
        // In the debug state the result goes to the debug manager, and no PatchSP record or server
        // report is written.
        if (debugPatchManager != null && debugPatchManager.isInDebugPatchState()) {
            debugPatchManager.sendPatchResult(success, msg);
            workStatus = 0;
            return;
        }
        // These were saved by onSuccess; for example, a downloaded patch 12 version 3 is reported
        // here and, on success, saved as patched for the next load.
        int patchId = PatchSP.getInstance().getTryToId();
        int patchVersion = PatchSP.getInstance().getTryToVersion();
        if (success) {
            HotPatchTrack.INSTANCE.reportPatchMerge(context, new TrackModel(1, null, errcode));
            reportWorker.reportPatchState(patchId, 2, true, errcode, "Success", patchVersion);
            PatchSP.getInstance().savePatchedInfo(patchId, patchVersion, appInfo.getAppVersion());
        } else {
            HotPatchTrack.INSTANCE.reportPatchMerge(context, new TrackModel(0, msg, errcode));
            reportWorker.reportPatchState(patchId, 2, false, errcode, msg, patchVersion);
        }
        // Reset before the listeners run, so a callback that calls fetchPatch passes shouldCheck.
        workStatus = 0;

        if (success) {
            OutListener.getInstance().onSuccess();
        } else {
            OutListener.getInstance().onFailure();
        }

        if (resultCallBack != null) {
            resultCallBack.onResult(success);
        }

    }

    public TinkerManager installTinker(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
        // Tinker is installed at most once per process; later calls only store the
        // applicationLike.
        if (!Tinker.isTinkerInstalled()) {
            TinkerInstaller.install(applicationLike,
                    new DefaultLoadReporter(context),
                    new YzPatchReporter(context),
                    new DefaultPatchListener(context),
                    DefaultPatchResultService.class,
                    new UpgradePatch()
            );
        }
        return this;
    }

    public void setDebugLogger(String bsDiffFile, TinkerLog.TinkerLogImp tlil) {
        // Despite the method name, this hands a debug patch file and the logger to
        // DebugPatchManager.installPatch.
        debugPatchManager.installPatch(bsDiffFile, tlil);
    }

    public void resetDebugPatch() {
        // Clears the debug state and then cleans the installed patch, so shouldFetchPatch no
        // longer blocks on a debug patch.
        debugPatchManager.resetState();
        loadTinker();
    }


    @MainThread
    public TinkerManager fetchPatch(boolean can) {
        //统计访问
        HotPatchTrack.INSTANCE.reportFetchPatch(context, new TrackModel(1, null));
        // check whether shouldFetchPatch
        if (shouldFetchPatch()) {
            // The enabled flag is set before onStart, so the start notice already sees it.
            OutListener.getInstance().setEnabled(can);
            OutListener.getInstance().onStart();
            patchWorker.start();
        }

        return this;
    }

    /**
     * 增加系统不进行补丁更新的渠道
     *
     * @param activity
     */
    public void addIgnoredChannel(String activity) {
        // Duplicates are kept; contains matches any copy.
        ignoredChannels.add(activity);
    }

    public void onLoadResult(boolean success, int errcode, String msg) {
        TinkerLog.i("TinkerManager", "onLoadResult: isSuccess = " + success + ", code = " + errcode
                + ", message = " + msg
        );
        if (!ShareTinkerInternals.isInMainProcess(context)) {
            TinkerLog.i("TinkerManager", "子进程，不进行上报");
            return;
        }
        if (debugPatchManager != null && debugPatchManager.isInDebugPatchState()) {
            debugPatchManager.notifyLoadResult(success, msg);
            return;
        }
        // Written by onPatchResult after a successful merge; zero means no merged patch is on
        // record.
        int patchId = PatchSP.getInstance().getPatchedPatchId();
        int patchVersion = PatchSP.getInstance().getPatchedPatchVersion();
        // The app version saved at the previous load is sent along with the report.
        String APATCH_PREVIOUS = PatchSP.getInstance().getLoadedAppVersion();
        // If either value is zero, the loaded info is rewritten as zeros for the current app
        // version and nothing is reported, as after a rollback or clearPatchInfo.
        if (patchId == 0 || patchVersion == 0) {
            PatchSP.getInstance().saveLoadedInfo(0, 0, appInfo.getAppVersion());//自修复
            return;
        }
        if (success) {
            HotPatchTrack.INSTANCE.reportPatchLoad(context, new TrackModel(1, null, errcode));
            PatchSP.getInstance().saveLoadedInfo(patchId, patchVersion, appInfo.getAppVersion());//保存有效的版本号
            reportWorker.reportForApp(patchId, 3, true, -1000001, "Success", patchVersion, APATCH_PREVIOUS);
        } else {
            // A failed load also zeroes the loaded info, but the failure is still reported with
            // the patched id and version.
            PatchSP.getInstance().saveLoadedInfo(0, 0, appInfo.getAppVersion());//自修复
            HotPatchTrack.INSTANCE.reportPatchLoad(context, new TrackModel(0, msg, errcode));
            reportWorker.reportForApp(patchId, 3, false, errcode, msg, patchVersion, APATCH_PREVIOUS);
        }
    }


    public static class Builder {
        private String appId;
        private String appSecret;
        private Context context;
        private String appKey;
        private String deviceId;

        /**
         * @param appId 一个热更渠道包的唯一标识
         * @return
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * @param appSecret 对应appId的应用密钥
         * @return
         */
        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setDeviceId(String udid) {
            this.deviceId = udid;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        public TinkerManager build() {
            // appId and appSecret only need to be non-null, appKey must be non-empty, and deviceId
            // is optional.
            if (appId == null) {
                throw new RuntimeException("appId can not be null");
            }
            if (appSecret == null) {
                throw new RuntimeException("appSecret can not be null");
            }
            if (context == null) {
                throw new RuntimeException("context can not be null");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("appKey can not be null");
            }
            // Building installs the new instance as the singleton, replacing any earlier one.
            TinkerManager mTinkerManager = new TinkerManager(context, appId, appSecret, appKey, deviceId);
            TinkerManager.sInstance = mTinkerManager;
            return mTinkerManager;
        }
    }

}
