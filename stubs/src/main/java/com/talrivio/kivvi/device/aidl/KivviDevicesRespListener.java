// Stand-in for the Kivvi terminal's device-service AIDL callback (com.talrivio.kivvi.device.aidl, not
// served): the service calls ma() in the client's process when an executed command has finished.
package com.talrivio.kivvi.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KivviDevicesRespListener extends IInterface {

    void ma() throws RemoteException;

    /**
     * Unlike AIDL-generated code, this Stub has no asInterface or Proxy, so it can only receive
     * ma() calls and cannot make them on a remote listener.
     */
    abstract class Stub extends Binder implements KivviDevicesRespListener {
        private static final String DESCRIPTOR = "com.talrivio.kivvi.device.aidl.KivviDevicesRespListener";
        private static final int TRANSACTION_MA = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_MA) {
                data.enforceInterface(DESCRIPTOR);
                ma();
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
