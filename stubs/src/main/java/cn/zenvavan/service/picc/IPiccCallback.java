// Stand-in for the terminal vendor's device-service AIDL IPiccCallback (not served).
package cn.zenvavan.service.picc;

import android.nfc.Tag;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback (AIDL) through which the contactless reader service reports a detected card.
 */
public interface IPiccCallback extends IInterface {

    void getTAG(Tag tag) throws RemoteException;

    abstract class Stub extends Binder implements IPiccCallback {
        private static final String DESCRIPTOR = "cn.zenvavan.service.picc.IPiccCallback";
        static final int TRANSACTION_getTAG = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPiccCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPiccCallback) {
                return (IPiccCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_getTAG) {
                data.enforceInterface(DESCRIPTOR);
                Tag tag = data.readInt() != 0 ? Tag.CREATOR.createFromParcel(data) : null;
                getTAG(tag);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPiccCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void getTAG(Tag tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (tag != null) {
                        data.writeInt(1);
                        tag.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_getTAG, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
