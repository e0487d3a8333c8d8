/*
 * Polls the patch server on the main looper and decides what the returned patch info means for the
 * patch that is already loaded. start posts QueryPatchTask, and each run of that task schedules
 * the next one. A poll sends the loaded version through PatchServer. The answer is compared by
 * MD5, patch id and version with the state kept in PatchSP and TinkerManager. The result is no new
 * patch, a rollback, an old patch, or a download. A download goes to a temporary file in patchDir
 * and is MD5-checked before being renamed. Every outcome, including errors, is reported through
 * the Listener.
 */
package com.youzan.hotpatch;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.youzan.hotpatch.exception.CarmenException;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.http.RequestApi;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.hotpatch.utils.JsonUtils;
import com.youzan.hotpatch.utils.PatchSP;

import java.io.File;
import java.util.Map;

public class GetPatchWorker {

    private PatchServer server;
    private AppInfo appInfo;
    private Map<String, String> params;
    private Listener listener;

    private String patchDir;
    /**
     * Hours between polls; 3 gives 3 * 3600 * 1000 = 10,800,000 ms, which still fits in an int.
     */
    private int intervalHours = 3;

    private Handler handler;
    private QueryPatchTask queryTask;
    private boolean started;

    public GetPatchWorker(AppInfo appInfo, Map<String, String> params,
                          PatchServer server, @NonNull String patchDir,
                          @NonNull Listener listener) {
        this.appInfo = appInfo;
        this.params = params;
        this.server = server;
        this.listener = listener;
        this.patchDir = patchDir;

        // Bound to the main looper, so each poll starts on the main thread.
        handler = new Handler(Looper.getMainLooper());
        queryTask = new QueryPatchTask();
    }

    /**
     * Each run schedules the next one on the same handler, so once posted the polling repeats
     * every intervalHours.
     */
    private class QueryPatchTask implements Runnable {

        @Override
        public void run() {
            requestPatchInfo();
            handler.postDelayed(queryTask, intervalHours * 3600 * 1000);
        }
    }

    private void requestPatchInfo() {
        // A declined check skips only the request; run still schedules the next poll.
        if (!listener.shouldCheck()) {
            return;
        }
        // Sent as patch_version so the server can answer relative to what is loaded now.
        final int loadedVersion = PatchSP.getInstance().getLoadedPatchVersion();
        server.getPatchInfo(appInfo, loadedVersion, JsonUtils.toJson(params), new RequestApi.Callback<CommonResponse<PatchInfo>>() {

            @Override
            public <M> void onSuccess(M data) {
                if (data != null) {
                    handlePatchInfo((PatchInfo) data);
                } else {
                    TinkerLog.i("GetPatchWorker", "client version is not found");
                    listener.onError("patch info is null");
                }
            }

            @Override
            public void onError(Throwable e) {
                // A server error with code 400 is read as "no patch for this client" rather than a
                // failure; any other error passes its message on.
                if (e instanceof CarmenException) {
                    CarmenException exception = (CarmenException) e;
                    if (exception.errorResponse.code == 400) {
                        listener.onNoNewPatch();
                        return;
                    }
                }

                listener.onError(e.getMessage());
            }
        });
    }

    /**
     * Checks run in this order. An unchanged MD5 means no new patch. Patch id 0 with a loaded
     * version means a rollback. A missing version is an error. For example, loaded 5 and served 5
     * gives no new patch, loaded 5 and served 3 gives a rollback, and loaded 3 and served 5 goes
     * to needsDownload.
     */
    private void handlePatchInfo(PatchInfo data) {
        if (!isPatchChanged(data)) {
            listener.onNoNewPatch();
            return;
        }
        int loadVersion = PatchSP.getInstance().getLoadedPatchVersion();
        Integer patchId = data.getPatchId();
        // With nothing loaded (version 0), a patch id of 0 is not a rollback and falls through to
        // the version checks.
        if (patchId != null && patchId == 0) {
            if (loadVersion != 0) {
                listener.onRollback();
                return;
            }
        }

        Integer patchVersion = data.getPatchVersion();
        // The null check must precede the comparisons below, which unbox patchVersion.
        if (patchVersion == null) {
            listener.onError("server data error");
            return;
        }
        if (loadVersion == patchVersion) {
            listener.onNoNewPatch();
        } else if (loadVersion > patchVersion && loadVersion != 0) {
            listener.onRollback();
        } else {
            if (needsDownload(loadVersion, patchVersion)) {
                downloadPatch(data);
            } else {
                listener.onPatchIsOld();
            }
        }
    }

    /**
     * The first call marks the worker started. Later calls drop any pending run and post a fresh
     * one immediately, so only one polling chain stays queued.
     */
    public void start() {
        if (started) {
            handler.removeCallbacks(queryTask);
            handler.post(queryTask);
        } else {
            started = true;
            handler.post(queryTask);
        }
    }

    /**
     * An empty loaded MD5 counts as changed, so a device with no loaded patch always proceeds to
     * the version checks.
     */
    private boolean isPatchChanged(PatchInfo data) {
        String patchMd5 = data.getPatchMD5();
        String loadedMd5 = TinkerManager.getInstance().getLoadedPatchVersion();
        if (TextUtils.isEmpty(loadedMd5)) {
            return true;
        }
        return !loadedMd5.equals(patchMd5);
    }


    /**
     * A patch is only downloaded when it is newer. If the app version equals the one recorded with
     * the last applied patch and that patch is already at least this new, OutListener gets
     * onResult(true) and nothing is fetched. For example, app "1.2" recorded as "1.2" with applied
     * 4 and served 5 returns true, but applied 5 returns false. A different app version always
     * downloads.
     */
    private boolean needsDownload(int loadVersion, int patchVersion) {
        if (loadVersion >= patchVersion) {
            return false;
        }
        String versionName = PatchSP.getInstance().getPatchedAppVersion();
        int patchedVersion = PatchSP.getInstance().getPatchedPatchVersion();
        if (appInfo.getAppVersion().equals(versionName)) {
            // patchVersion比loadVersion高，需要下载
            if (patchedVersion < patchVersion) {
                return true;
            }
            OutListener.getInstance().onResult(true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * An empty computed MD5, such as for an unreadable file, never matches.
     */
    private static boolean isFileMd5Match(String destFile, String srcMd5) {
        String destMd5 = SharePatchFileUtil.getMD5(new File(destFile));
        return !TextUtils.isEmpty(destMd5) && destMd5.equals(srcMd5);
    }

    /**
     * All failures here report code -1000001, with the message telling the cases apart.
     */
    private void downloadPatch(final PatchInfo info) {
        if (TextUtils.isEmpty(info.getPatchURL())) {
            TinkerLog.d("GetPatchWorker", "patch url is null");
            listener.onFailure(info, -1000001, "url is null");
            return;
        }

        File patchDirFile = new File(patchDir);
        if (!patchDirFile.exists()) {
            boolean mkdir = patchDirFile.mkdirs();
            if (!mkdir) {
                listener.onFailure(info, -1000001, "文件创建失败");
                return;
            }
        }

        String patchFileName = String.valueOf(info.getPatchVersion());
        // The file is named after the patch version, e.g. patchDir "/data/p" and version 7 give
        // "/data/p/7" and "/data/p/7_tmp".
        final String patchPathName = patchDir + "/" + patchFileName;
        final String tmpPathName = patchPathName + "_tmp";
        File patchFile = new File(patchPathName);
        if (patchFile.exists()) {
            // An existing file with the expected MD5 is reused without downloading; otherwise it
            // must be deleted first.
            if (isFileMd5Match(patchPathName, info.getPatchMD5())) {
                listener.onSuccess(info, patchPathName);
                return;
            }

            boolean deleteRet = patchFile.delete();
            if (!deleteRet) {
                listener.onFailure(info, -1000001, "文件创建失败");
                return;
            }
        }

        File tmpFile = new File(tmpPathName);
        // A leftover temp file from an earlier attempt is removed so the download starts from an
        // empty file.
        if (tmpFile.exists()) {
            boolean deleteRet = tmpFile.delete();
            if (!deleteRet) {
                listener.onFailure(info, -1000001, "文件创建失败");
                return;
            }
        }
        // Downloading to the temp path keeps the final path free of partial or unverified content.
        server.downloadFile(info.getPatchURL(), tmpPathName, new RequestApi.DownCallback() {
            @Override
            public void onSuccess() {
                boolean matched = isFileMd5Match(tmpPathName, info.getPatchMD5());
                if (!matched) {
                    listener.onFailure(info, -1000001,
                            "local file md5 not match");
                    return;
                }
                File tmpFile = new File(tmpPathName);
                File patFile = new File(patchPathName);
                // Moves the verified file to the path that onSuccess reports.
                tmpFile.renameTo(patFile);
                listener.onSuccess(info, patchPathName);
            }

            @Override
            public void onError(Throwable ex) {
                listener.onFailure(info, -1000001, ex.getMessage());
            }
        });
    }


    /**
     * shouldCheck gates each poll; the other methods receive the outcome of a checked poll or of
     * its download.
     */
    public interface Listener {
        void onError(String msg);

        void onNoNewPatch();

        void onPatchIsOld();

        void onRollback();

        void onFailure(PatchInfo info, int errorCode, String errorMsg);

        void onSuccess(PatchInfo info, String patchFile);

        boolean shouldCheck();
    }
}
