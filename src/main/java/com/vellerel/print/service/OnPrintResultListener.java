/*
 * Defines a two-method result listener, onFinish and onError with an integer code, plus the Stub
 * and Proxy that carry those calls between processes. The Proxy sends onFinish as transaction 1
 * and onError as transaction 2. Both calls are synchronous, so the caller blocks until the
 * listener returns. The Stub checks the token and dispatches. EscPrinter.printWithCallback and
 * VellerelPrinter.registerListener receive listeners of this type.
 */
package com.vellerel.print.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnPrintResultListener extends IInterface {
    void onFinish() throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    // ================== 桩类 Stub ==================
    abstract class Stub extends Binder implements OnPrintResultListener {

        public Stub() {
            attachInterface(this, "com.vellerel.print.service.OnPrintResultListener");
        }

        public static OnPrintResultListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface("com.vellerel.print.service.OnPrintResultListener");
            // For a binder from another process queryLocalInterface gives null, instanceof fails
            // and a Proxy wraps the binder.
            if (iin instanceof OnPrintResultListener) {
                return (OnPrintResultListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.vellerel.print.service.OnPrintResultListener");
                    return true;
                case 1: { // onFinish
                    // The token check must precede any read; for onFinish nothing else follows it.
                    data.enforceInterface("com.vellerel.print.service.OnPrintResultListener");
                    onFinish();
                    reply.writeNoException();
                    return true;
                }
                case 2: { // onError
                    data.enforceInterface("com.vellerel.print.service.OnPrintResultListener");
                    // The error code is the only argument and follows the token.
                    int errorCode = data.readInt();
                    onError(errorCode);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        // ================= Proxy 类 =================
        private static class Proxy implements OnPrintResultListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vellerel.print.service.OnPrintResultListener");
                    // Flag 0 waits for the listener's reply, unlike ICallback's one-way onResult,
                    // so a slow listener holds up the thread that reports the result.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows here any exception the listener's side recorded in its reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vellerel.print.service.OnPrintResultListener");
                    // The code is written after the token, matching the Stub's read order.
                    _data.writeInt(errorCode);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
