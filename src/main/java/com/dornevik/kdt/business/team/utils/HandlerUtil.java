package com.dornevik.kdt.business.team.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * description:处理子线程加载数据
 */
public class HandlerUtil {

    private HandlerUtilCallBack callBack;

    /**
     * loadData runs on a background thread; onResult is delivered through the handler with
     * whatever loadData returned, possibly null.
     */
    public interface HandlerUtilCallBack {
        <T> List<T> loadData();

        void onResult(Object result);
    }

    /**
     * @param callBack 该回调是来处理加载后的业务逻辑
     */
    public <T> HandlerUtil execute(HandlerUtilCallBack callBack) {
        // The callback is kept in a field; each result travels with the callback of its own call,
        // so calling execute again before the first result arrives does not redirect it.
        this.callBack = callBack;
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<T> result = null;
                if (callBack != null) {
                    result = callBack.loadData();
                }
                // Message code 1000 must match the case in handleMessage, or results are silently
                // dropped.
                Message message = handler.obtainMessage(1000, new Object[]{callBack, result});
                handler.sendMessage(message);
            }
        }).start();

        return this;
    }


    /**
     * Created without an explicit Looper, so it binds to the thread that constructs this object;
     * that thread needs a Looper for onResult to run.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1000:
                    Object[] payload = (Object[]) message.obj;
                    HandlerUtilCallBack target = (HandlerUtilCallBack) payload[0];
                    if (target != null) {
                        target.onResult(payload[1]);
                    }
                    break;
            }
            return false;
        }
    });

}
