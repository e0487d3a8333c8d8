/*
 * Client facade that looks up the payment service registered with the system under a fixed name
 * and pushes configuration to it through applyConfig. The constructor resolves the binder by
 * reflection on ServiceManager.getService and throws when no service is found, so later calls use
 * the field without a null check. Both setters send a single-entry map with parts 0 and return
 * false when the remote call fails.
 */
package com.talrivio.kivvi.pay.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.talrivio.kivvi.pay.IKivviPayInterface;

import java.lang.reflect.Method;
import java.util.HashMap;

public class KivviPayManagerAPI {

    private IKivviPayInterface service = null;

    public KivviPayManagerAPI() throws Exception {
        service = connectService();
        if (service == null) {
            throw new Exception("service is null");
        }
    }

    private IKivviPayInterface connectService() {
        IKivviPayInterface ikpi = null;
        try {
            Method getService = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class);
            IBinder iBinder = null;
            try {
                // Lookup failures are swallowed here, which leaves the binder null and makes
                // connectService return null.
                iBinder = (IBinder) getService.invoke(null, "KivviPayService");
            } catch (Exception ee) {

            }
            if (iBinder != null) {
                ikpi = IKivviPayInterface.Stub.asInterface(iBinder);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ikpi = null;
        }

        return ikpi;
    }

    public boolean saveSetting(final String iacqbank, final String tpdu, final String pdebug) {
        boolean results = false;
        HashMap<String,String> configs = new HashMap<>();

        if (!TextUtils.isEmpty(iacqbank) && !TextUtils.isEmpty(tpdu)) {
            // Values are joined with a pipe in the order bank, TPDU, debug. When either of the
            // first two is empty, nothing is sent and false is returned.
            configs.put("Setting", iacqbank+"|"+tpdu+"|"+pdebug);

            try {
                results = service.applyConfig(0, configs);
            } catch (RemoteException re) {
                re.printStackTrace();
            }
        }

        return results;
    }

    public boolean putSetting(String key, Object obj) {
        HashMap<String, Object> configs = new HashMap<>();
        configs.put(key, obj);

        boolean results = false;
        try {
            results = service.applyConfig(0, configs);
        } catch (RemoteException re) {
            re.printStackTrace();
        }

        return results;
    }

}
