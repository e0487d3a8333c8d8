/*
 * Client for a device system service reached over Binder. The constructor looks the service up by
 * name through reflection and picks a random session id, which is sent with every call. getValue,
 * getString and setValue wrap remote calls and turn a RemoteException or a missing service into
 * KvException. execute starts a remote operation and then either hands the result to the caller's
 * listener or, without one, blocks until the remote callback signals.
 */
package com.talrivio.kivvidevicessdk;

import android.os.IBinder;
import android.os.RemoteException;

import com.talrivio.kivvi.device.aidl.IKivviDevicesManager;
import com.talrivio.kivvi.device.aidl.KivviDevicesRespListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class KivviDevice {
    private final String serviceName = "KivviDeviceService";
    private final String errorMessage = "KivviDevice Error";
    private final String sdkVersion = "V2.0";
    private IKivviDevicesManager devicesManager = null;
    private int sessionId;
    /**
     * Status returned by execute. Each call resets it to 81, then it is overwritten by the
     * start-status mapping or by the callback's result.
     */
    private int lastResult = 81;
    /**
     * Shared between execute and the remote callback thread; each execute call resets it.
     */
    boolean callbackReceived = false;

    /**
     * If the service is not found, devicesManager stays null and sessionId stays 0. Every public
     * method then throws KvException.
     */
    public KivviDevice() {
        devicesManager = connectService();
        if (devicesManager == null) {
            return;
        }
        Random rndNum = new Random();
        sessionId = rndNum.nextInt();
    }

    /**
     * Unwraps the "Value" entry of the remote map and returns an Integer, byte[] or String as it
     * is. Any other entry gives the error text for key "result" and null for every other key.
     */
    public Object getValue(String key) throws KvException {
        if (devicesManager == null) {
            throw new KvException(errorMessage);
        }
        Map<String, Object> value = new HashMap<String, Object>();
        try {
            value = devicesManager.getValue(sessionId, key);
        } catch (RemoteException e) {
            throw new KvException(errorMessage);
        }
        Object tmp = value.get("Value");
        if (tmp instanceof Integer) {
            return ((Integer) tmp).intValue();
        } else if (tmp instanceof byte[]) {
            return (byte[]) tmp;
        } else if (tmp instanceof String) {
            return (String) tmp;
        } else if (key.equals("result")){
            return errorMessage;
        } else {
            return null;
        }
    }

    public String getString(String key) throws KvException {
        if (devicesManager == null) {
            throw new KvException(errorMessage);
        }

        // This key, spelled as shown, is answered locally and never reaches the service.
        if (key.equals("SdkVerison")) {
            return sdkVersion;
        }

        try {
            return devicesManager.getString(sessionId, key);
        } catch (RemoteException e) {
            throw new KvException(errorMessage);
        }
    }

    // Looks up the system service through the hidden ServiceManager via reflection
    private IKivviDevicesManager connectService() {
        // A failing reflective invoke is swallowed and leaves manager null. A missing class or
        // method prints a stack trace and returns null.
        IKivviDevicesManager manager = null;
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService",
                    String.class);
            IBinder remoteService = null;
            try {
                remoteService = (IBinder) getService.invoke(null, serviceName);
            } catch (Exception e) {
            }
            if (remoteService != null) {
                manager = IKivviDevicesManager.Stub.asInterface(remoteService);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return manager;
    }


    /**
     * The value travels under map key "Value"; a false reply from the service becomes a
     * KvException naming the key.
     */
    public void setValue(String key, Object value) throws KvException {
        if (devicesManager == null) {
            throw new KvException(errorMessage);
        }

        Map<String, Object> inputValue = new HashMap<String, Object>();
        inputValue.put("Value", value);
        try {
            if (devicesManager.setValue(sessionId, key, inputValue)) {
                return;
            } else {
                throw new KvException(String.format("input %s param type error", key));
            }
        } catch (RemoteException e) {
            throw new KvException(errorMessage);
        }
    }

    public int execute(String key, final KivviDeviceRespListener respListener) throws KvException {
        if (devicesManager == null) {
            throw new KvException(errorMessage);
        }
        // Reset on each call, so a flag or result from an earlier run cannot end this call's wait
        // early.
        callbackReceived = false;
        lastResult = 81;
        Map<String, Object> inputValue = new HashMap<String, Object>();
        final ReentrantLock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        KivviDevicesRespListener respCallback = new KivviDevicesRespListener.Stub() {
            // Runs when the service reports completion. It reads "ret" through getValue and falls
            // back to 80 when that throws or is not an Integer.
            @Override
            public void ma() throws RemoteException {
                KivviDeviceResp resp = new KivviDeviceResp();
                Object rsltValue = null;
                try {
                    rsltValue = getValue("ret");
                } catch (KvException e) {
                    rsltValue = 80;
                }

                if ((rsltValue != null) && (rsltValue instanceof Integer)) {
                    resp.result = (Integer) rsltValue;
                } else {
                    resp.result = 80;
                }

                if(respListener == null){
                    // The flag is set under the lock, so a caller that has not reached await yet
                    // sees it and does not wait for a signal already sent.
                    lastResult = resp.result;
                    lock.lock();
                    callbackReceived = true;
                    condition.signal();
                    lock.unlock();
                } else{
                    respListener.onResponse(resp);
                }
                // Set again after either branch, so on the listener path the flag also records
                // that the callback ran.
                callbackReceived=true;
            }
        };

        try {
            int rslt =devicesManager.execute(sessionId, key, respCallback);
            // Maps the start status: 0 to 34, -2 to 33, -1 to 81, and any other value to 32. For
            // example, a status of 5 returns 32 at once, without waiting.
            switch(rslt)
            {
                case 0:
                    lastResult= 34;
                    break;
                case -2:
                    lastResult= 33;
                    break;
                case -1:
                    lastResult= 81;
                    break;
                default:
                    lastResult=32;
            }

        } catch (RemoteException e) {
            throw new KvException(errorMessage);
        }

        // Without a listener, block until the remote callback delivers the result
        if(callbackReceived==false && lastResult==34 && respListener==null) {
            // The loop re-checks the flag in case of spurious wakeups. An interrupt prints a stack
            // trace and returns whatever lastResult holds.
            lock.lock();
            try {
                while (!callbackReceived) {
                    condition.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        // On the blocking path this is the callback's result; otherwise it is the mapped start
        // status.
        return lastResult;
    }

    /**
     * Blocking form: with no listener, the call waits for the callback whenever the start returns
     * 0.
     */
    public int execute(String key) throws KvException {
        return this.execute(key, null);
    }

    public class ERR {}

}
