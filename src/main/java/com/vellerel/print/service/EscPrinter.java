/*
 * Provides the Binder plumbing for a printer service that takes raw byte payloads and reports an
 * integer status. Stub.asInterface gives a same-process caller the service object itself, and any
 * other caller a Proxy. The Proxy packs each call into a Parcel and sends it as transaction 1, 2
 * or 3. Stub.onTransact reads the same fields in the same order and calls the matching abstract
 * method. For printWithCallback it turns the received binder back into an OnPrintResultListener,
 * so the service can report onFinish or onError to the caller.
 */
package com.vellerel.print.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EscPrinter extends IInterface {
    void print(byte[] data) throws RemoteException;

    void printWithCallback(byte[] data, OnPrintResultListener listener) throws RemoteException;

    int getStatus() throws RemoteException;

    // ================== 桩类 Stub ==================
    abstract class Stub extends Binder implements EscPrinter {

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface find this object, which is how
            // asInterface skips parceling for same-process callers.
            attachInterface(this, "com.vellerel.print.service.EscPrinter");
        }

        public static EscPrinter asInterface(IBinder obj) {
            if (obj == null) return null;
            // A binder from another process has no local interface here, so this yields null and
            // the call falls through to a Proxy.
            IInterface iin = obj.queryLocalInterface("com.vellerel.print.service.EscPrinter");
            if (iin != null && iin instanceof EscPrinter) {
                return (EscPrinter) iin;
            }
            return new EscPrinter.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.vellerel.print.service.EscPrinter");
                    return true;
                }
                case 1: {
                    // enforceInterface reads the token the Proxy wrote first and throws a
                    // SecurityException if it names another interface, so it must come before the
                    // payload reads.
                    data.enforceInterface("com.vellerel.print.service.EscPrinter");
                    byte[] bytes = data.createByteArray();
                    print(bytes);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.vellerel.print.service.EscPrinter");
                    byte[] bytes = data.createByteArray();
                    // A null binder gives a null listener; otherwise the service gets the caller's
                    // own object or a Proxy that calls back across Binder.
                    OnPrintResultListener listener = OnPrintResultListener.Stub.asInterface(data.readStrongBinder());
                    printWithCallback(bytes, listener);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.vellerel.print.service.EscPrinter");
                    int ret = getStatus();
                    reply.writeNoException();
                    // The int follows the no-exception header, matching the Proxy, which calls
                    // readException before readInt.
                    reply.writeInt(ret);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        // ================= Proxy 类 =================
        private static class Proxy implements EscPrinter {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void print(byte[] data) throws RemoteException {
                // Pooled parcels are given back in finally even when transact throws, so neither
                // may be used after the call returns.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vellerel.print.service.EscPrinter");
                    _data.writeByteArray(data);
                    // Flag 0 makes the call synchronous: this thread blocks until the service has
                    // run print and written its reply.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows on the caller's side any exception the service recorded in the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void printWithCallback(byte[] data, OnPrintResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vellerel.print.service.EscPrinter");
                    _data.writeByteArray(data);
                    // A null listener travels as a null binder, which the Stub turns back into a
                    // null listener.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int result;
                try {
                    _data.writeInterfaceToken("com.vellerel.print.service.EscPrinter");
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // The result is read before the finally block recycles the reply.
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }
    }
}
