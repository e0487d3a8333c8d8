/*
 * Defines a result callback that carries a success flag, an integer code and a message, plus the
 * Stub and Proxy that move it between processes. The Proxy sends onResult as a one-way
 * transaction, so the sender does not wait for the receiver. The Stub reads the three fields back
 * in the same order and calls onResult. IPrintService methods receive callbacks of this type.
 */
package com.vellerel.print.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 打印回调接口
 */
public interface ICallback extends IInterface {
    void onResult(boolean success, int code, String message) throws RemoteException;

    // ================== 桩类 Stub ==================
    abstract class Stub extends Binder implements ICallback {

        public Stub() {
            attachInterface(this, "com.vellerel.print.service.ICallback");
        }

        public static ICallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface("com.vellerel.print.service.ICallback");
            // A binder from another process has no local interface, so instanceof fails on null
            // and a Proxy is built.
            if (iin instanceof ICallback) {
                return (ICallback) iin;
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
                    reply.writeString("com.vellerel.print.service.ICallback");
                    return true;
                // FIRST_CALL_TRANSACTION equals 1, the code the Proxy sends for onResult.
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface("com.vellerel.print.service.ICallback");
                    // The boolean travels as an int, and any non-zero value reads as true,
                    // matching the Proxy's 1 or 0.
                    boolean success = data.readInt() != 0;
                    int code2 = data.readInt();
                    String message = data.readString();
                    onResult(success, code2, message);
                    // Nothing is written to reply, because a one-way call has none.
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        // ================= Proxy 类 =================
        private static class Proxy implements ICallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // 单向调用：服务端不写回复
            @Override
            public void onResult(boolean success, int code, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vellerel.print.service.ICallback");
                    _data.writeInt(success ? 1 : 0);
                    _data.writeInt(code);
                    _data.writeString(message);
                    // FLAG_ONEWAY makes transact return without waiting, so no reply parcel is
                    // passed and exceptions thrown inside the receiver's onResult never reach this
                    // caller.
                    remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
