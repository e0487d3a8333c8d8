/*
 * Wraps the remote installer found under service_install. init looks up the binder, creates a
 * main-looper Handler and registers one shared install callback; every operation first calls
 * checkSelf, which rebuilds all three when the binder is missing or dead. Install results come in
 * on binder threads, are reposted to the Handler with the package name in obj and the result code
 * in arg1, and handleMessage passes them to the InstallCallback set by the caller. The boolean
 * returned by most operations only reports whether the remote call went through.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.InstallManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.installer.IInstallCallback;
import cn.zenvavan.service.installer.IInstallService;

import java.util.List;

final class InstallManagerImp implements InstallManager, Handler.Callback {

    static final String SERVICE_NAME = "service_install";
    public static final String TAG = "InstallManagerImpl";
    private IInstallService mInstallService;

    private InstallCallback mInstallCallback;
    /**
     * A single callback instance is reused for every registration, including re-registrations
     * after checkSelf, so results always reach the same object.
     */
    private IInstallCallbackImp mInstallCallbackImp = new IInstallCallbackImp();

    private WeiposImpl parent;
    private Handler mHandler = null;

    protected InstallManagerImp() throws DeviceStatusException {
        Log.i(TAG, "create InstallManagerImpl");
        // init runs only when the parent service check passes; otherwise the first operation
        // triggers it through checkSelf.
        parent = (WeiposImpl) WeiposImpl.as();
        if (parent.checkWeiposService()) {
            init();
        }
    }

    private void checkSelf() {
        if (!parent.checkWeiposService()) {
            return;
        }

        // Stays false for a null service or a binder that fails either liveness check, which
        // forces a full re-init.
        boolean binderAlive = false;

        if (mInstallService != null) {
            IBinder ibinder = mInstallService.asBinder();
            if (ibinder.isBinderAlive() && ibinder.pingBinder()) {
                binderAlive = true;
            }
        }
        if (!binderAlive) {
            mInstallService = null;
            init();
            if (mInstallService == null) {
                // Logged when re-init still produced no service; the calling operation then
                // returns false.
                parent.logCanNotFoundSubService(InstallManagerImp.class.getName());
            }
        }
    }

    private void init() {
        Log.i(TAG, "init InstallManagerImp");
        IBinder deviceSrvBinder = null;
        IWeiposService wService = parent.getWeiposService();
        try {
            deviceSrvBinder = wService.getService(SERVICE_NAME);
            Log.i(TAG, "binder:" + deviceSrvBinder);
            if (deviceSrvBinder != null) {
                mHandler = null;
                // The Handler is created before the callback is registered, so a result that
                // arrives right after registration already finds a Handler to post to.
                mHandler = new Handler(Looper.getMainLooper(), this);
                mInstallService = IInstallService.Stub.asInterface(deviceSrvBinder);
                mInstallService.setInstallCallback(mInstallCallbackImp);
            } else {
                // A missing binder means the device does not offer installation; this goes to
                // sendInitErr and mInstallService stays null.
                String errInfo = "不支持此能力@@@";
                parent.sendInitErr(errInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            parent.sendInitErr(e.getMessage());
        }
    }

    @Override
    public boolean downloadPackage(List<String> list) {
        checkSelf();
        if (null != mInstallService) {
            try {
                mInstallService.downloadPackage(list);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void destory() {

    }

    /**
     * Handles the single message kind posted by IInstallCallbackImp; the callback is read at
     * delivery time, so setting it late still catches pending results, and a null callback drops
     * them.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (mInstallCallback != null) {
            String pkgName = (String) msg.obj;
            int resultCode = msg.arg1;
            mInstallCallback.getInstallResult(pkgName, resultCode);
        }
        return false;
    }

    @Override
    public boolean installPackage(String fileName) {
        checkSelf();
        if (null != mInstallService) {
            try {
                mInstallService.installPackage(fileName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean installPackageForPath(String filePath) {
        checkSelf();
        if (null != mInstallService) {
            try {
                // Unlike the other operations, this returns the service's own boolean result.
                return mInstallService.installPackageForPath(filePath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onlydownloadPackage(List<String> list) {
        checkSelf();
        if (null != mInstallService) {
            try {
                mInstallService.onlydownloadPackage(list);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setInstallCallback(InstallCallback callback) {
        mInstallCallback = callback;
    }

    @Override
    public boolean unInstallPackage(String packageName) {
        checkSelf();
        if (null != mInstallService) {
            try {
                mInstallService.uninstallPackage(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    class IInstallCallbackImp extends IInstallCallback.Stub {

        @Override
        public void getInstallResult(String pkgName, int resultCode) throws RemoteException {
            if (mHandler != null) {
                // Id 0 is the only message kind, so handleMessage does not check what.
                Message m = mHandler.obtainMessage(0);
                m.arg1 = resultCode;
                m.obj = pkgName;
                mHandler.sendMessage(m);
            }
        }
    }

}
