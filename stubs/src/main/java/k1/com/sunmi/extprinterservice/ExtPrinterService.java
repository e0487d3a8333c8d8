// Stand-in for the Sunmi K1 external printer service AIDL (k1.com.sunmi.extprinterservice,
// not served). The client side only: calls are sent as transactions to the service's binder;
// without a Sunmi K1 the binder is null, asInterface gives null and the caller reports the
// printer as disconnected.
package k1.com.sunmi.extprinterservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ExtPrinterService extends IInterface {

    /** 0 when the printer is ready, else its error state. */
    int getPrinterStatus() throws RemoteException;

    int sendRawData(byte[] data) throws RemoteException;

    int flush() throws RemoteException;

    int cutPaper(int mode, int distance) throws RemoteException;

    /**
     * An AIDL-generated Stub also extends Binder and dispatches incoming transactions in
     * onTransact; this one only hands out proxies.
     */
    abstract class Stub {
        private static final String DESCRIPTOR = "k1.com.sunmi.extprinterservice.ExtPrinterService";

        public static ExtPrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ExtPrinterService) {
                return (ExtPrinterService) local;
            }
            return new Proxy(obj);
        }

        private static final class Proxy implements ExtPrinterService {
            private static final int GET_STATUS = IBinder.FIRST_CALL_TRANSACTION;
            private static final int SEND_RAW = IBinder.FIRST_CALL_TRANSACTION + 1;
            private static final int FLUSH = IBinder.FIRST_CALL_TRANSACTION + 2;
            private static final int CUT_PAPER = IBinder.FIRST_CALL_TRANSACTION + 3;

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private int call(int code, byte[] bytes, int[] ints) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null array for sendRawData is left out of the parcel, while an
                    // AIDL-generated proxy writes it as length -1.
                    if (bytes != null) {
                        data.writeByteArray(bytes);
                    }
                    if (ints != null) {
                        for (int v : ints) {
                            data.writeInt(v);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPrinterStatus() throws RemoteException {
                return call(GET_STATUS, null, null);
            }

            @Override
            public int sendRawData(byte[] bytes) throws RemoteException {
                return call(SEND_RAW, bytes, null);
            }

            @Override
            public int flush() throws RemoteException {
                return call(FLUSH, null, null);
            }

            @Override
            public int cutPaper(int mode, int distance) throws RemoteException {
                return call(CUT_PAPER, null, new int[]{mode, distance});
            }
        }
    }
}
