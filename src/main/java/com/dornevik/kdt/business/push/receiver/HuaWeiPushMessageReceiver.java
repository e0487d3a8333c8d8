/*
 * Connects the Huawei push SDK to the app. A non-empty token is registered through
 * HuaweiTokenHandler, and each pushed byte message is decoded and dispatched through
 * PushDispatcher tagged "huawei". Events go to the base class unchanged, and push state is only
 * logged.
 */
package com.dornevik.kdt.business.push.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.dornevik.kdt.business.push.PushDispatcher;
import com.dornevik.kdt.business.push.token.HuaweiTokenHandler;
import com.dornevik.kdt.medium.utils.LogUtil;

public class HuaWeiPushMessageReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtil.debug("HuaWeiPushMessageReceiver", "onToken, token:" + token);
        // Null or empty tokens are dropped without registering.
        if (!TextUtils.isEmpty(token)) {
            HuaweiTokenHandler.getInstance().setToken(token).register(context);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        // Returns true once dispatch returns normally; any exception from decoding or dispatch
        // returns false instead of propagating.
        try {
            String content = new String(msg);
            LogUtil.debug("HuaWeiPushMessageReceiver", "onPushMsg, content:" + content);
            PushDispatcher.getInstance().dispatch(context, content, "huawei");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        LogUtil.debug("HuaWeiPushMessageReceiver", "The current push status： " + pushState);
    }
}
