/*
 * Bridges a remote business service to the SDK caller. It fetches the binder registered as
 * service_biz from the parent WeiposImpl, registers a push callback for this package, sends
 * request strings as UTF-8 bytes, and decodes replies and pushed bytes back into strings. Binder
 * callbacks run on binder threads, so both per-request results and pushed data are posted to a
 * Handler on the main looper and delivered from handleMessage. The binder, the registed flag and
 * the Handler are shared state: checkSelf drops them when the binder is dead, registerPushCallback
 * rebuilds them, and destory unregisters and clears them.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.DataChannel;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IBizCallback;
import cn.zenvavan.service.IBizManager;
import cn.zenvavan.service.IBizPushCallback;
import cn.zenvavan.service.IWeiposService;

import java.io.UnsupportedEncodingException;

/**
 * Weipos推送数据通道Sub服务
 */
final class DataChannelImp implements DataChannel, Handler.Callback {
    /**
     * Key passed to getService on the parent's service to look up the business binder.
     */
    static final String SERVICE_NAME = "service_biz";
    private WeiposImpl parent;
    private IBizManager mIBizManager; // 设备服务对象
    /**
     * Guards registerPushCallback so the push callback is registered once per binder; checkSelf
     * resets it when the binder is found dead.
     */
    private boolean registed = false;// 是否已经注册PushCallback
    private OnPushDataListener mOnPushDataListener;// 推送数据监听器
    /**
     * Stays null until a registration succeeds, and while it is null, responses and pushed data
     * are dropped rather than queued.
     */
    private Handler mHandler = null;
    /**
     * Message ids handled by handleMessage: request ids carry Object[]{callback, text} in obj, and
     * MSG_PUSH_CALLBACK carries the decoded String.
     */
    private static final int MSG_REQ_CALLBACK = 0;
    private static final int MSG_REQ_CALLBACK_ERR = 1;
    private static final int MSG_PUSH_CALLBACK = 2;
    private static final int MSG_PUSH_CALLBACK_ERR = 3;

    /**
     * One charset for encoding requests and decoding both responses and pushes, so the two sides
     * must agree on UTF-8.
     */
    static final String charsetName = "UTF-8";

    /**
     * Registers eagerly only when the parent service is available; otherwise registration is
     * retried from request.
     */
    protected DataChannelImp() throws DeviceStatusException {
        parent = (WeiposImpl) WeiposImpl.as();
        if (parent.checkWeiposService()) {
            registerPushCallback();
        }
    }

    /**
     * Returns without doing anything if the parent service check fails; otherwise a null binder,
     * or one that fails either liveness test, is discarded and registration is redone from
     * scratch.
     */
    private void checkSelf() {
        if (!parent.checkWeiposService()) {
            return;
        }

        boolean binderAlive = false;

        if (mIBizManager != null) {
            IBinder ibinder = mIBizManager.asBinder();
            if (ibinder.isBinderAlive() && ibinder.pingBinder()) {
                binderAlive = true;
            }
        }
        if (!binderAlive) {
            mIBizManager = null;
            // Must be cleared before calling registerPushCallback, or its registed guard would
            // return at once and leave mIBizManager null.
            registed = false;
            registerPushCallback();

            if (mIBizManager == null) {
                parent.logCanNotFoundSubService(DataChannelImp.class.getName());
            }
        }
    }

    /**
     * Silently drops the message when no Handler exists yet.
     */
    private void sendBizCallbackMsg(int msgId, Object obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(msgId);
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void destory() {
        try {
            if (mIBizManager != null) {
                // Unregisters by package name before the references are cleared, because the call
                // needs both the binder and parent.
                mIBizManager.unRegistePushCallback(parent.getPkgName());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mIBizManager = null;
        parent = null;
        mHandler = null;

        this.mOnPushDataListener = null;
    }

    /**
     * 注册{@link cn.zenvavan.service.IBizPushCallback}<br>
     * 实现推送callback接口,接收推送的业务数据
     * 
     * @throws DeviceStatusException
     */
    void registerPushCallback() throws DeviceStatusException {
        // Nothing happens until the parent reports it is initialized, so the registed flag stays
        // false and a later call can retry.
        if (!parent.isInit())
            return;

        if (registed)
            return;// 已经注册

        IWeiposService weiposService = null;
        weiposService = parent.getWeiposService();

        IBinder deviceSrvBinder = null;
        try {
            deviceSrvBinder = weiposService.getService(SERVICE_NAME);

            // A null binder means the device does not offer this service, and that is reported
            // through sendInitErr instead of an exception.
            if (deviceSrvBinder != null) {
                mIBizManager = IBizManager.Stub.asInterface(deviceSrvBinder);
                // Each registration hands the service a new push callback object.
                mIBizManager.registePushCallback(parent.getPkgName(), new IBizPushCallbackImpl());
                registed = true;
                mHandler = null;
                // Replaces any earlier Handler; it is bound to the main looper with this class as
                // its Handler.Callback, so handleMessage runs on the main thread.
                mHandler = new Handler(Looper.getMainLooper(), this);
            } else {
                String errInfo = "不支持此能力@@@";
                parent.sendInitErr(errInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            parent.sendInitErr(e.getMessage());
        }
    }

    @Override
    public void request(String data, ResponseCallback callback) {
        // A null request is ignored and the callback is never invoked.
        if (data == null)
            return;
        try {
            checkSelf();
            // Usually returns at the registed guard; it registers when the constructor skipped
            // registration or checkSelf returned early.
            registerPushCallback(); // 二次注册判断返回
            if (mIBizManager != null) {
                String pkgName = parent.getPkgName();
                byte[] sendBytes;

                sendBytes = data.getBytes(charsetName);
                mIBizManager.requestBiz(pkgName, sendBytes, new IBizCallbackImp(callback));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }

    @Override
    public void setOnPushDataListener(OnPushDataListener listener) {
        this.mOnPushDataListener = listener;
    }

    /**
     * Binder callback created per request, holding that request's ResponseCallback so the Handler
     * can route the outcome back to the right caller.
     */
    private class IBizCallbackImp extends IBizCallback.Stub {
        DataChannel.ResponseCallback callback = null;

        IBizCallbackImp(DataChannel.ResponseCallback callback) {
            this.callback = callback;
        }

        private void sendError(String err) {
            // Uses the same {callback, text} layout as a success so handleMessage can unpack both
            // cases alike.
            Object obj[] = { callback, err };
            sendBizCallbackMsg(MSG_REQ_CALLBACK_ERR, obj);
        }

        @Override
        public void onError(String msg) throws RemoteException {
            sendError(msg);
        }

        @Override
        public void onFinished(byte[] data) throws RemoteException {
            // A null payload is reported as an error, so onResponse never receives null from this
            // path.
            if (data != null) {
                try {
                    String content = new String(data, charsetName);

                    Object obj[] = { callback, content };
                    sendBizCallbackMsg(MSG_REQ_CALLBACK, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendError(e.getMessage());
                }
            } else {
                sendError("没有返回数据！");
            }
        }

    }

    /**
     * @see cn.zenvavan.service.IBizPushCallback.Stub
     */
    class IBizPushCallbackImpl extends IBizPushCallback.Stub {
        /**
         * push的业务服务端的string数据
         */
        @Override
        public void onReceiveData(byte[] data) throws RemoteException {
            try {
                String content = new String(data, charsetName);

                // Pushes that arrive before a Handler exists are discarded.
                if (mHandler != null) {
                    Message m = mHandler.obtainMessage(MSG_PUSH_CALLBACK);
                    m.obj = content;
                    mHandler.sendMessage(m);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        String msgInfo;
        int msgId = msg.what;
        switch (msgId) {
        case MSG_PUSH_CALLBACK: {
            // With no listener set, pushed content is dropped.
            msgInfo = (String) msg.obj;
            if (mOnPushDataListener != null) {
                mOnPushDataListener.onDataReceived(msgInfo);
            }
            break;
        }
        case MSG_PUSH_CALLBACK_ERR: {
            break;
        }
        case MSG_REQ_CALLBACK: {
            Object[] obj = (Object[]) msg.obj;
            if (obj != null) {
                // Index 0 holds the ResponseCallback and index 1 holds the text, matching how
                // IBizCallbackImp packs the array.
                ResponseCallback callback = (ResponseCallback) obj[0];
                msgInfo = (String) obj[1];
                if (callback != null) {
                    callback.onResponse(msgInfo);
                }
            } else {
                String err = "缺少回调类和结果！";
                Log.e("Weipos", err);
            }
            // Drops the message's reference to the callback and response once they have been
            // delivered.
            msg.obj = null; // 清除重要数据
            break;
        }
        case MSG_REQ_CALLBACK_ERR: {
            Object[] obj = (Object[]) msg.obj;
            if (obj != null) {
                ResponseCallback callback = (ResponseCallback) obj[0];
                msgInfo = (String) obj[1];
                if (callback != null) {
                    callback.onError(msgInfo);
                }
            } else {
                String err = "缺少回调类和结果！";
                Log.e("Weipos", err);
            }
            break;
        }

        }
        // Returning false lets Handler.handleMessage run afterwards, which does nothing on a plain
        // Handler.
        return false;
    }

}
