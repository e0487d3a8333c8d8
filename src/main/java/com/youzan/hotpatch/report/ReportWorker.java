/*
 * Decides which patch status reports to send and keeps them from being repeated. Each of stages 1
 * to 3 owns one ReportState slot in an array shared with ReportModelImp. reportPatchState updates
 * the slot, then uploadReport saves the array and sends a ReportInfo. The success callback marks
 * the slot as acknowledged, so an identical later call is skipped; other stages are sent each
 * time.
 */
package com.youzan.hotpatch.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.tinker.lib.util.TinkerLog;
import com.youzan.hotpatch.PatchServer;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.http.RequestApi;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.RepoertMessage;
import com.youzan.hotpatch.model.ReportInfo;

public class ReportWorker {

    private ReportModel reportModel;
    private ReportState[] states;
    private AppInfo appInfo;

    public ReportWorker(Context context, AppInfo appInfo, PatchServer server) {
        this.appInfo = appInfo;
        reportModel = new ReportModelImp(context, server);
        states = reportModel.getStates();
    }

    /**
     * Reports only when appVersion equals the running app's version from AppInfo. appVersion must
     * be non-null, because equals is called on it.
     */
    public void reportForApp(int patchId, int stage, boolean patchStatue, int errorCode,
                             String msg, int patchVersion, String appVersion) {

        if (!appVersion.equals(appInfo.getAppVersion())) {
            return;
        }
        reportPatchState(patchId, stage, patchStatue, errorCode, msg, patchVersion);
    }

    public void reportPatchState(int patchId, int stage, boolean patchStatue, int errorCode,
                                 String msg, int patchVersion) {
        if (!isReportableCode(stage, errorCode)) {
            TinkerLog.i("ReportWorker", "无意义的的错误码：" + errorCode);
            return;
        }
        // Four cases follow. An empty slot, or a stage outside 1 to 3, gets a new state; a
        // different patch or version overwrites the slot. An acknowledged report with a non-empty
        // message and the same status is skipped, ignoring errorCode and the message text; any
        // other repeat refreshes the message and status. Example: patch 7, version 2 succeeds at
        // stage 2 and is acknowledged; a second success call is skipped, but a failure call
        // resends.
        ReportState state = findState(stage, states);
        if (state == null) {
            state = new ReportState(patchId, patchVersion, msg, patchStatue);
            // For a stage outside 1 to 3, storeState does nothing, so the state is not kept and
            // every such call uploads.
            storeState(stage, state, states);
        } else if (state.patchId != patchId || state.patchVersion != patchVersion) {
            state.patchId = patchId;
            state.patchVersion = patchVersion;
            state.msg = msg;
            state.patchStatue = patchStatue;
            // Cleared so that the old patch's acknowledgment can't suppress reports for the new
            // one.
            state.isReportSucced = false;
        } else if (state.isReportSucced &&
                !TextUtils.isEmpty(state.msg) && state.patchStatue == patchStatue) {
            return;
        } else {
            state.msg = msg;
            state.isReportSucced = false;
            state.patchStatue = patchStatue;
        }

        RepoertMessage repoertMessage = new RepoertMessage(errorCode, msg);
        ReportInfo info = buildReportInfo(appInfo, patchId, patchStatue, stage, repoertMessage);
        uploadReport(info);
    }

    private boolean isReportableCode(int stage, int errorCode) {
        // error code -2 at stage 3 is not reported
        if (stage == 3 && errorCode == -2) {
            return false;
        }
        return true;
    }

    private ReportState findState(int stage, ReportState[] states) {
        switch (stage) {
            case 1:
                return states[0];
            case 2:
                return states[1];
            case 3:
                return states[2];
            default:
                return null;
        }
    }

    private static void storeState(int stage, ReportState state, ReportState[] states) {
        switch (stage) {
            case 1:
                states[0] = state;
                break;
            case 2:
                states[1] = state;
                break;
            case 3:
                states[2] = state;
                break;
            default:
                break;
        }
    }

    private void uploadReport(final ReportInfo info) {
        TinkerLog.i("ReportWorker", "上报数据" + info.toString());
        // Saving before the request means the slot's new, still unacknowledged content survives if
        // the process dies before a reply.
        reportModel.saveStates(states);
        // The slot's patch id and version are captured now, because later calls may replace the
        // slot before the reply arrives. A null slot, from a stage outside 1 to 3, gives 0 and 0.
        final ReportState sent = findState(info.getPatchStage(), states);
        final int sentPatchId = sent == null ? 0 : sent.patchId;
        final int sentPatchVersion = sent == null ? 0 : sent.patchVersion;
        reportModel.report(info, new RequestApi.Callback<CommonResponse>() {
            @Override
            public void onError(Throwable e) {
                // A failure is only printed. The slot stays unacknowledged, so the next matching
                // call sends the report again.
                e.printStackTrace();
            }

            @Override
            public <M> void onSuccess(M commonResponse) {
                // The slot is looked up again from the stage and marked as sent only if it still
                // holds the patch and version that this request carried.
                ReportState state = findState(info.getPatchStage(), states);
                if (state == null || state.patchId != sentPatchId
                        || state.patchVersion != sentPatchVersion) {
                    return;
                }
                state.isReportSucced = true;
                reportModel.saveStates(states);
            }

        });
    }

    private static ReportInfo buildReportInfo(AppInfo appInfo, int patchId, boolean patchStatus,
                                              int stage, RepoertMessage message) {
        ReportInfo info = new ReportInfo();
        info.setAppKey(appInfo.getAppKey());
        info.setDeviceToken(appInfo.getDeviceToken());
        info.setPatchId(patchId);
        info.setPatchStatus(patchStatus ? 1 : 0);
        info.setDeviceType(Build.BRAND + ":" + Build.MODEL);
        info.setSystemVersion(Build.VERSION.RELEASE);
        info.setPatchStage(stage);
        info.setAppVersion(appInfo.getAppVersion());
        info.setMessage(message);
        return info;
    }

}
