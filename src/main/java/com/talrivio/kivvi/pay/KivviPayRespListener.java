/*
 * Defines a one-method Binder callback that a payment client passes to submitPayRequestAsync so
 * the service can report a response code back. The client subclasses Stub and hands it over as a
 * binder. The service side wraps that binder with asInterface and calls onResult, which the Proxy
 * sends as a blocking transaction. In the client's process, the Stub reads the code, calls
 * onResult and replies with only the exception marker.
 */
package com.talrivio.kivvi.pay;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KivviPayRespListener extends IInterface {

    void onResult(int responseCode) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements com.talrivio.kivvi.pay.KivviPayRespListener {
        /**
         * Token that both Stub and Proxy use for this callback. It must match on both sides, or
         * enforceInterface rejects the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.talrivio.kivvi.pay.KivviPayRespListener";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.talrivio.kivvi.pay.KivviPayRespListener interface,
         * generating a proxy if needed.
         */
        public static KivviPayRespListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof KivviPayRespListener))) {
                return ((KivviPayRespListener)iin);
            }
            return new KivviPayRespListener.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // onResult runs on one of the client's Binder threads, not its main thread, so
                    // UI work there must be posted elsewhere.
                    this.onResult(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.talrivio.kivvi.pay.KivviPayRespListener
        {
            private IBinder remote;
            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override public IBinder asBinder()
            {
                return remote;
            }

            @Override public void onResult(int responseCode) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(responseCode);
                    // Flags 0 means the service's call waits until the client's onResult has
                    // returned.
                    remote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The only transaction code of this interface, used by both Stub and Proxy.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }


}
