/*
 * Handles Getui broadcasts by the integer under the "action" extra. One case decodes the payload
 * bytes and hands the string to PushDispatcher tagged "getui". The other registers the delivered
 * client id through GetuiClientIdHandler. Every other action is only logged.
 */
package com.dornevik.kdt.business.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.push.PushDispatcher;
import com.dornevik.kdt.business.push.token.GetuiClientIdHandler;
import com.dornevik.kdt.medium.utils.LogUtil;

public class GetuiPushMessageReceiver extends ZanPushReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.debug("Getui", "onReceive() action=" + bundle.getInt("action"));
        LogUtil.debug("Getui", "onReceive() msg=" + bundle.toString());

        switch (bundle.getInt("action")) {
            // 透传消息
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // new String without a charset decodes with the platform default charset.
                    String data = new String(payload);
                    LogUtil.debug("Getui", "Got Payload:" + data);
                    PushDispatcher.getInstance().dispatch(context, data, "getui");
                }
                break;
            // 获取 cid
            case 10002:
                String clientid = bundle.getString("clientid");
                // setToken returns the handler so register can be chained; the client id is passed
                // as received.
                GetuiClientIdHandler.getInstance().setToken(clientid).register(context);
                LogUtil.debug("Getui", "Got ClientID:" + clientid);
                break;
            default:
                break;
        }
    }
}
