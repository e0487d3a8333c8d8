/*
 * Carries a patch result code and message through an explicit broadcast to this receiver, which
 * forwards them to TinkerManager.onPatchResult as a success or a failure. broadcastResult is the
 * sending side. onReceive drops broadcasts that have no extras, a code of 0 or an empty message.
 */
package com.youzan.hotpatch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.youzan.hotpatch.TinkerManager;

/**
 * Passes patch results received by broadcast on to TinkerManager.
 */

public class PatchResultReceiver extends BroadcastReceiver {


    public static void broadcastResult(int errorCode, String msg, Context context) {
        final Intent intent = new Intent(context, PatchResultReceiver.class);
        intent.putExtra("patch_error_code", errorCode);
        intent.putExtra("patch_error_msg", msg);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // getInt returns 0 when the key is absent, so a missing code is dropped the same way as
        // code 0.
        int errorCode = bundle.getInt("patch_error_code");
        if (errorCode == 0) {
            return;
        }
        String msg = bundle.getString("patch_error_msg");
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (errorCode == -1000001 && msg.equals("Success")) { // -1000001 是patch加载成功code
            TinkerManager.getInstance().onPatchResult(true, errorCode, msg);
        } else {
            TinkerManager.getInstance().onPatchResult(false, errorCode, msg);
        }
    }
}
