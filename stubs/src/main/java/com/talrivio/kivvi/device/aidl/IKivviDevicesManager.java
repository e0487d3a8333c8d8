// Stand-in for the Kivvi terminal's device-service AIDL (com.talrivio.kivvi.device.aidl, not served).
// The client side only: each call is a transaction to the "KivviDeviceService" binder. Where no such
// service runs, the caller finds no binder and never builds a proxy.
package com.talrivio.kivvi.device.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface IKivviDevicesManager extends IInterface {

    Map getValue(int sessionId, String key) throws RemoteException;

    String getString(int sessionId, String key) throws RemoteException;

    boolean setValue(int sessionId, String key, Map value) throws RemoteException;

    int execute(int sessionId, String key, KivviDevicesRespListener listener) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one does not extend Binder and has no onTransact, so it
     * cannot serve calls; it only turns a service binder into a client proxy.
     */
    abstract class Stub {
        private static final String DESCRIPTOR = "com.talrivio.kivvi.device.aidl.IKivviDevicesManager";

        public static IKivviDevicesManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IKivviDevicesManager) {
                return (IKivviDevicesManager) local;
            }
            return new Proxy(obj);
        }

        private static final class Proxy implements IKivviDevicesManager {
            private static final int GET_VALUE = IBinder.FIRST_CALL_TRANSACTION;
            private static final int GET_STRING = IBinder.FIRST_CALL_TRANSACTION + 1;
            private static final int SET_VALUE = IBinder.FIRST_CALL_TRANSACTION + 2;
            private static final int EXECUTE = IBinder.FIRST_CALL_TRANSACTION + 3;

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Map getValue(int sessionId, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(key);
                    remote.transact(GET_VALUE, data, reply, 0);
                    reply.readException();
                    HashMap result = reply.readHashMap(getClass().getClassLoader());
                    // A null map from the service becomes an empty HashMap here, whereas
                    // AIDL-generated proxy code would return the null as it is.
                    return result == null ? new HashMap() : result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getString(int sessionId, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(key);
                    remote.transact(GET_STRING, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setValue(int sessionId, String key, Map value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(key);
                    data.writeMap(value);
                    remote.transact(SET_VALUE, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int execute(int sessionId, String key, KivviDevicesRespListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(key);
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(EXECUTE, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
