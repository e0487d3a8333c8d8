/*
 * Runs a debug patch install through Tinker and tracks its progress in three persisted flags.
 * installPatch turns debug mode on, copies the given file to debug.apk in the app's files
 * directory and passes it to TinkerInstaller. sendPatchResult records a successful patch and
 * broadcasts the outcome. notifyLoadResult acts only after a recorded patch: it records a
 * successful load and opens PatchMergeActivity once the calling thread's message queue is idle.
 * The manager and its model share one state object, and each mutation here is followed by
 * savePatchState.
 */
package com.youzan.hotpatch.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.youzan.hotpatch.ui.PatchMergeActivity;
import com.youzan.hotpatch.utils.FileUtils;

import java.io.File;

public class DebugPatchManager {

    private Context context;
    private DebugModel model;
    /**
     * The same object the model holds, so a change here is what the next savePatchState writes.
     */
    private DebugPatchState state;

    public DebugPatchManager(Context context) {
        this.context = context;
        this.model = new DebugModeImp(context);
        this.state = model.getPatchState();
    }

    public void sendPatchResult(boolean result, String message) {
        // A failure leaves the flags unchanged, but the broadcast below is sent in both cases.
        if (result) {
            state.patchedState = result;
            model.savePatchState(state);
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // LocalBroadcastManager delivers only to receivers inside this process.
        Intent intent = new Intent("com.youzan.app.PATCH_RESULT");
        intent.putExtra("result", result);
        intent.putExtra("message", message);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void resetState() {
        state.inDebugPatchState = false;
        state.loadedState = false;
        state.patchedState = false;
        model.savePatchState(state);
    }

    public void installPatch(String path, TinkerLog.TinkerLogImp imp) {
        File patchFile = new File(path);
        // A missing file reports failure through the broadcast and leaves the stored state
        // untouched.
        if (!patchFile.exists()) {
            sendPatchResult(false, "文件未找到");
            return;
        }

        // The flags are persisted before the copy and install. From here on isInDebugPatchState
        // returns true, and nothing in this class clears it except resetState.
        state.inDebugPatchState = true;
        state.loadedState = false;
        state.patchedState = false;
        model.savePatchState(state);

        String apkPath = context.getFilesDir().getAbsolutePath() + "/debug.apk";
        File file = new File(apkPath);
        // Any earlier debug.apk is removed before the new copy is written to that path.
        if (file.exists()) {
            file.delete();
        }
        FileUtils.copyFile(patchFile.getAbsolutePath(), apkPath);

        // The log implementation is set before the install call so that Tinker's logging goes
        // through imp.
        TinkerInstaller.setLogIml(imp);
        TinkerInstaller.onReceiveUpgradePatch(context, apkPath);
    }

    public boolean isInDebugPatchState() {
        return state.inDebugPatchState;
    }

    public void notifyLoadResult(boolean result, final String message) {
        // Returns early unless patchedState is set. A successful sendPatchResult sets it, possibly
        // in an earlier run, because the flag is persisted.
        if (!state.patchedState) {
            return;
        }

        if (result) {
            state.loadedState = true;
            model.savePatchState(state);
        }

        // 延迟打开 activity
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Intent starter = new Intent(context, PatchMergeActivity.class);
                starter.putExtra("key_is_load_result", true);
                starter.putExtra("result", result);
                starter.putExtra("message", message);
                context.startActivity(starter);
                // Returning false removes the idle handler after its first run, so the activity is
                // started once.
                return false;
            }
        });
    }
}
