/*
 * Wraps the remote ESAM service found under service_esam, plugged into AbstractBaseImp through the
 * setService, getService, getServiceName and initExt hooks. Every public operation first checks
 * canInvoke, and a RemoteException is printed and turned into a default result of null, 0 or
 * false. Two values are cached locally: getDeviceSNCode and getSN ask the service only while their
 * cache is null, and the methods that change data on the service reset or update those caches so
 * later reads stay consistent.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.EsamManager;
import cn.zenvavan.service.sam.IEsamService;

final class EsamManagerImp extends AbstractBaseImp implements EsamManager {
    static final String SERVICE_NAME = "service_esam";
    private IEsamService mIEsamService;
    /**
     * Cached results of getDeviceSNCode and getSN; null means the value must be fetched from the
     * service again.
     */
    private String snCode;
    private byte[] sn;

    @Override
    public void clearAllFile() {
        if (canInvoke()) {
            try {
                mIEsamService.clearAllFile();
                // Both caches are emptied after clearing the service's files, so the next getters
                // query the service again.
                snCode = null;
                sn = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public byte[] dataDecrypt(byte[] src) {
        if (canInvoke()) {
            try {
                return mIEsamService.dataDecrypt(src);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void destory() {
        if (canInvoke()) {
            try {
                // Counterpart of the connect call in initExt, using the same package name.
                mIEsamService.disconnect(getParent().getPkgName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mIEsamService = null;
    }

    @Override
    public String getDeviceSNCode() {
        // Fetches from the service only on a cache miss; if the service returns null, the next
        // call asks again.
        if (snCode == null && canInvoke()) {
            try {
                snCode = mIEsamService.getDeviceSNCode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return snCode;
    }

    @Override
    public byte[] getReqWebServerParam() {
        if (canInvoke()) {
            try {
                return mIEsamService.getReqWebServerParam();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public byte[] getSN() {
        if (sn == null && canInvoke()) {
            try {
                sn = mIEsamService.getSN();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sn;
    }

    @Override
    IInterface getService() {
        return this.mIEsamService;
    }

    @Override
    String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getStoreType() {
        if (canInvoke()) {
            try {
                return mIEsamService.getStoreType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Returns 0 both when the service cannot be reached and when the remote call fails, so
        // callers cannot tell those cases from a real 0.
        return 0;
    }

    @Override
    public byte[] getWebServerPublicKey() {
        if (canInvoke()) {
            try {
                return mIEsamService.getWebServerPublicKey();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    void initExt() {
        try {
            mIEsamService.connect(getParent().getPkgName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEnable() {
        if (canInvoke()) {
            try {
                return mIEsamService.isEnable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    @Override
    public boolean isInit() {
        if (canInvoke()) {
            try {
                return mIEsamService.isInit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    @Override
    public boolean saveDeviceSNCode(String snCode) {
        if (canInvoke()) {
            try {
                boolean result = mIEsamService.saveDeviceSNCode(snCode);
                // The cache follows the outcome: success stores the new code so reads skip the
                // service, and failure clears it so the next read asks the service.
                if (result){
                    this.snCode = snCode;
                }else{
                    this.snCode = null;
                }
                return result;
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    @Override
    public void saveSNAndWebServerPublicKey(byte[] data) {
        if (canInvoke()) {
            try {
                mIEsamService.saveSNAndWebServerPublicKey(data);
                // The service now holds a new SN, so the cached bytes are dropped and getSN
                // fetches them again.
                sn = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean saveUid(byte[] data) {
        if (canInvoke()) {
            try {
                return mIEsamService.saveUid(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    void setService(IBinder ib) {
        // Cleared first, so a null binder leaves no stale interface behind.
        mIEsamService = null;
        if (ib != null) {
            mIEsamService = IEsamService.Stub.asInterface(ib);
        }
    }

    @Override
    public void setSnCode(String snCode) {
        // Updates only the local cache and not the service; getDeviceSNCode returns this value
        // without a remote call while it is non-null.
        this.snCode = snCode;
    }

}
