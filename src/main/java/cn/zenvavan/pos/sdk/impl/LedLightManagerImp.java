/*
 * Thin wrapper over the remote LED service found under service_leds. init looks up and stores the
 * binder interface; each operation first calls checkSelf, which re-runs init when the interface is
 * missing or its binder fails the liveness checks. When the service is still unavailable, the
 * operation logs an error and does nothing, and flash returns false.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.LedLightManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.leds.ILedlightService;

final class LedLightManagerImp implements LedLightManager {
    static final String SERVICE_NAME = "service_leds";
    private ILedlightService mILedlightService;
    private WeiposImpl parent;

    /**
     * Binds eagerly only when the parent service check passes; otherwise the first call binds
     * through checkSelf.
     */
    LedLightManagerImp() {
        parent = (WeiposImpl) WeiposImpl.as();
        if (parent.checkWeiposService()) {
            init();
        }
    }

    private void checkSelf() {
        if (!parent.checkWeiposService()) {
            return;
        }

        boolean binderAlive = false;

        if (mILedlightService != null) {
            IBinder ibinder = mILedlightService.asBinder();
            if (ibinder.isBinderAlive() && ibinder.pingBinder()) {
                binderAlive = true;
            }
        }
        // The stale interface is dropped before init, so a failed lookup leaves it null and the
        // callers log that the service is not ready.
        if (!binderAlive) {
            mILedlightService = null;
            init();
            if (mILedlightService == null) {
                parent.logCanNotFoundSubService(LedLightManagerImp.class.getName());
            }
        }
    }

    private void init() throws DeviceStatusException {
        IBinder deviceSrvBinder = null;
        IWeiposService wService = parent.getWeiposService();
        try {
            deviceSrvBinder = wService.getService(SERVICE_NAME);
            // A null binder means the device has no LED service; this goes to sendInitErr and the
            // field stays null.
            if (deviceSrvBinder != null) {
                mILedlightService = ILedlightService.Stub.asInterface(deviceSrvBinder);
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
    public boolean flash(int led, int onMS, int offMS) {
        checkSelf();
        if (mILedlightService != null) {
            try {
                return mILedlightService.flash(led, onMS, offMS);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Log.e("Weipos_SDK", "LED灯服务未准备好，请稍后再试！");
            return false;
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public void setLedlightState(int led, boolean isPower) {
        checkSelf();
        if (mILedlightService != null) {
            try {
                mILedlightService.setLedlightState(led, isPower);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Weipos_SDK", "LED灯服务未准备好，请稍后再试！");
        }
    }

}
