/*
 * Handles MiPush callbacks. Pass-through messages and arrived notification messages both send
 * their content to PushDispatcher tagged "xiaomi". Notification clicks and command results are
 * only logged. A registration result with code 0 registers its first command argument through
 * XiaomiRegIdHandler. Any other result, including a null message, is logged as an error and
 * reported to the same handler.
 */
package com.dornevik.kdt.business.push.receiver;

import android.content.Context;
import android.support.annotation.Keep;

import com.dornevik.kdt.business.push.PushDispatcher;
import com.dornevik.kdt.business.push.token.XiaomiRegIdHandler;
import com.dornevik.kdt.medium.utils.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

@Keep
public class XiaoMiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaoMiPushMessageReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        LogUtil.debug(TAG, "onReceivePassThroughMessage, miPushMessage:" + (miPushMessage != null?
            miPushMessage.toString():null));
        PushDispatcher.getInstance().dispatch(context, miPushMessage.getContent(), "xiaomi");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        LogUtil.debug(TAG, "onNotificationMessageClicked, miPushMessage:" + (miPushMessage != null?
            miPushMessage.toString():null));
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        LogUtil.debug(TAG, "onNotificationMessageArrived, miPushMessage:" + (miPushMessage != null?
            miPushMessage.toString():null));
        PushDispatcher.getInstance().dispatch(context, miPushMessage.getContent(), "xiaomi");
    }

    @Override
    public void onReceiveRegisterResult(Context context,
        MiPushCommandMessage miPushCommandMessage) {
        LogUtil.debug(TAG, "onReceiveRegisterResult, miPushCommandMessage:" + (
            miPushCommandMessage != null?miPushCommandMessage.toString():null));
        // Only result code 0 counts as success; a null message falls to the error branch.
        if (miPushCommandMessage != null && miPushCommandMessage.getResultCode() == 0) {
            String regId = null;
            List<String> regIds = miPushCommandMessage.getCommandArguments();
            // Only the first command argument is used as the registration id; with no arguments,
            // setToken receives null.
            if (regIds != null && regIds.size() > 0) {
                regId = regIds.get(0);
            }
            XiaomiRegIdHandler.getInstance().setToken(regId).register(context);
        } else {
            LogUtil.error(TAG, "miPushCommandMessage failed");
            // The error report carries the message text, or a fixed string when the message is
            // null.
            XiaomiRegIdHandler.getInstance().reportError((miPushCommandMessage != null?miPushCommandMessage.toString
                ():"miPushCommandMessage failed"));
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogUtil.debug(TAG, "onCommandResult, miPushCommandMessage:" + (miPushCommandMessage != null?
            miPushCommandMessage.toString():null));
    }
}
