/*
 * Turns check-in outcome messages into callbacks on the Looper thread this handler belongs to.
 * Each recognised msg.what code writes a "result" flag and an "info" text into the params map,
 * then passes that same map to the listener.
 */
package com.youzan.pay.channel_sdk.handle;

import android.os.Handler;
import android.os.Message;

import com.youzan.pay.channel_sdk.listener.CheckInListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc 签到回调handler
 */
public class CheckInMsgHandler extends Handler {
	
    /**
     * The constructor replaces this map with the caller's map. Results are therefore written into
     * the caller's map, and each message overwrites the previous "result" and "info" entries.
     */
    private Map<String, Object> params = new HashMap<>();
    private CheckInListener listener;

    public CheckInMsgHandler(Map<String, Object> map,CheckInListener listener) {
    	this.params = map;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes 0 to 4 each produce one callback; any other code is ignored and no callback is
        // made. Codes 2 and 3 append msg.obj to the text, so it must be a String or null.
        switch (msg.what) {
            case 0:
                params.put("result", true);
                params.put("info", "签到成功");
                listener.onResult(params);   // 回调通知客户端签到成功
                break;
            case 1:
                params.put("result", false);
                params.put("info", "通信成功,写入失败");
                listener.onResult(params);   // 回调通知客户端通信成功写入失败
                break;
            case 2:
                String retInfo2 = (String)msg.obj;
                params.put("result", false);
                params.put("info", "通信失败" + retInfo2);
                listener.onResult(params);  // 回调通知客户端通信失败
                break;
            case 3:
                String retInfo3 = (String)msg.obj;
                params.put("result", false);
                params.put("info", "异常：" + retInfo3);
                listener.onResult(params);  // 回调通知客户端出现异常
                break;
            case 4:
            	params.put("result", false);
                params.put("info", "终端未开通");
                listener.onResult(params);  // 回调通知客户端终端未开通
                break;
            default:
                break;
        }
    }
    
}
