/*
 * Connects to a remote card-detection service and relays each detected android.nfc.Tag to a
 * callback the app sets. The service reports tags to an internal binder stub on a binder thread.
 * The stub posts them to a main-looper Handler, and handleMessage gives them to the callback from
 * setPiccCallback. Each query and detect call first runs checkSelf, which fetches the service
 * again if its binder has died. When there is no service or a call fails, the result is false or
 * nothing happens.
 */
package cn.zenvavan.pos.sdk.impl;

import android.nfc.Tag;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.PiccManager;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.picc.IPiccCallback;
import cn.zenvavan.service.picc.IPiccService;

public class PiccManagerImpl implements PiccManager, Handler.Callback {
    private final String TAG = "PiccManagerImpl";
    public static final String SERVICE_NAME = "service_picc";
    // 找卡服务接口
    private IPiccService mIPiccService;
    /**
     * App callback, kept apart from the registered stub, so it can be replaced without touching
     * the service.
     */
    private IPiccCallback mIPiccCallback;
    /**
     * The single stub handed to the service in init and cleared from it in destory.
     */
    private IPiccCallbackImp mIPiccCallbackImp = new IPiccCallbackImp();
    private Handler mHandler = null;
    // 父实现
    private WeiposImpl parent = (WeiposImpl) WeiposImpl.as();

    class IPiccCallbackImp extends IPiccCallback.Stub {

        @Override
        public void getTAG(Tag t) throws RemoteException {
            // Before init or after destory the Handler is null and the tag is dropped.
            if (mHandler != null) {
                Message m = mHandler.obtainMessage(0);
                m.obj = t ;
                mHandler.sendMessage(m);
            }
        }

    }

    public PiccManagerImpl() {
        Log.i(TAG, "create PiccManagerImpl");
        // If the parent has no service yet, no connection is made here; the first call's checkSelf
        // tries again.
        if (parent.checkWeiposService()) {
            init();
        }
    }

    /**
     * 检查如果服务未连接或断开,尝试重连
     */
    private void checkSelf() {
        if (!parent.checkWeiposService()) {
            return;
        }

        IPiccService piccService = this.mIPiccService;
        if (piccService != null) {
            IBinder _ibind = piccService.asBinder();
            // 检查服务是否断开了
            if (_ibind.isBinderAlive() && _ibind.pingBinder()) {
                // 未断开
                return;
            }
        }

        // 清理服务
        this.mIPiccService = null;
        init();
        // Logged under this class's name, so subclasses report the same name.
        if (mIPiccService == null) {
            parent.logCanNotFoundSubService(PiccManagerImpl.class.getName());
        }
    }

    private void init() {
        Log.i(TAG, "init PiccManagerImpl");
        IWeiposService settings = parent.getWeiposService();
        try {
            IBinder ipicc = settings.getService(SERVICE_NAME);
            if (ipicc != null) {
                mIPiccService = IPiccService.Stub.asInterface(ipicc);
                mHandler = null;
                // A Handler on the main looper makes the app callback run on the main thread.
                mHandler = new Handler(Looper.getMainLooper(), this);
                // The stub is registered only after the Handler is set, so early tags are not
                // dropped.
                mIPiccService.setPiccCallback(mIPiccCallbackImp);
            } else {
                parent.sendInitErr("\u4e0d\u652f\u6301\u6b64\u80fd\u529b@@@");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            parent.sendInitErr(e.getMessage());
        }
    }

    @Override
    public void destory() {
        // Local delivery is stopped and the callback is cleared on the service; the service
        // connection is left as it was.
        IPiccService piccService = mIPiccService;
        if (piccService != null) {
            try {
                piccService.setPiccCallback(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mHandler=null;
        mIPiccCallbackImp=null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // With no app callback tags are dropped; an exception from the callback is only printed.
        if (mIPiccCallback != null) {
            try {
                // Only the stub posts messages here, each carrying a Tag in obj.
                mIPiccCallback.getTAG((Tag) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean isCardExist() {
        checkSelf();
        // false means either no card or no usable service, and a RemoteException gives false too.
        boolean bExist = false;
        if (mIPiccService != null) {
            try {
                bExist = mIPiccService.isCardExist();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bExist;
    }

    @Override
    public boolean setCurrentTimeMillis(long millis) {
        checkSelf();
        boolean bRet = false;
        if (mIPiccService != null) {
            try {
                // millis goes to the service unchanged; with no service or on failure the result
                // is false.
                bRet = mIPiccService.setCurrentTimeMillis(millis);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return bRet;
    }

    @Override
    public void setPiccCallback(IPiccCallback cb) {
        this.mIPiccCallback = cb;
    }

    @Override
    public void startDetect() {
        checkSelf();
        if (mIPiccService != null) {
            try {
                // Only starts detection; found cards come through the stub and the app callback,
                // not as a return value.
                mIPiccService.detect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopDetect() {
        checkSelf();
        if (mIPiccService != null) {
            try {
                mIPiccService.stopDetect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
