// Stand-in for the Sunmi built-in printer service AIDL (woyou.aidlservice.jiuiv5, not served).
// The client side only: calls are sent as transactions to the printer service's binder. Where
// no Sunmi printer service is bound the binder is null, asInterface gives null, and the caller
// reports "aidl is disconnected" through its own error path.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    void lineWrap(int lines, ICallback callback) throws RemoteException;

    void openDrawer(ICallback callback) throws RemoteException;

    void commitPrinterBufferWithCallback(ICallback callback) throws RemoteException;

    /**
     * The generated AIDL Stub extends Binder and decodes incoming calls in onTransact. This one
     * offers only asInterface, so it can wrap a remote binder but cannot serve calls itself.
     */
    abstract class Stub {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWoyouService) {
                return (IWoyouService) local;
            }
            return new Proxy(obj);
        }

        private static final class Proxy implements IWoyouService {
            /**
             * These codes count only the eight methods declared here, in their order. The Sunmi
             * printer AIDL declares further methods ahead of these, so the codes a real printer
             * service expects differ from these.
             */
            private static final int SEND_RAW_DATA = IBinder.FIRST_CALL_TRANSACTION;
            private static final int SET_ALIGNMENT = IBinder.FIRST_CALL_TRANSACTION + 1;
            private static final int PRINT_TEXT_WITH_FONT = IBinder.FIRST_CALL_TRANSACTION + 2;
            private static final int PRINT_QR_CODE = IBinder.FIRST_CALL_TRANSACTION + 3;
            private static final int PRINT_BITMAP = IBinder.FIRST_CALL_TRANSACTION + 4;
            private static final int LINE_WRAP = IBinder.FIRST_CALL_TRANSACTION + 5;
            private static final int OPEN_DRAWER = IBinder.FIRST_CALL_TRANSACTION + 6;
            private static final int COMMIT_BUFFER = IBinder.FIRST_CALL_TRANSACTION + 7;

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private interface Writer {
                void write(Parcel data);
            }

            private void call(int code, ICallback callback, Writer writer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (writer != null) {
                        writer.write(data);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendRAWData(final byte[] bytes, ICallback callback) throws RemoteException {
                call(SEND_RAW_DATA, callback, new Writer() {
                    public void write(Parcel data) { data.writeByteArray(bytes); }
                });
            }

            @Override
            public void setAlignment(final int alignment, ICallback callback) throws RemoteException {
                call(SET_ALIGNMENT, callback, new Writer() {
                    public void write(Parcel data) { data.writeInt(alignment); }
                });
            }

            @Override
            public void printTextWithFont(final String text, final String typeface, final float fontSize, ICallback callback) throws RemoteException {
                call(PRINT_TEXT_WITH_FONT, callback, new Writer() {
                    public void write(Parcel data) {
                        data.writeString(text);
                        data.writeString(typeface);
                        data.writeFloat(fontSize);
                    }
                });
            }

            @Override
            public void printQRCode(final String text, final int moduleSize, final int errorLevel, ICallback callback) throws RemoteException {
                call(PRINT_QR_CODE, callback, new Writer() {
                    public void write(Parcel data) {
                        data.writeString(text);
                        data.writeInt(moduleSize);
                        data.writeInt(errorLevel);
                    }
                });
            }

            @Override
            public void printBitmap(final Bitmap bitmap, ICallback callback) throws RemoteException {
                call(PRINT_BITMAP, callback, new Writer() {
                    public void write(Parcel data) {
                        if (bitmap != null) {
                            data.writeInt(1);
                            bitmap.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    }
                });
            }

            @Override
            public void lineWrap(final int lines, ICallback callback) throws RemoteException {
                call(LINE_WRAP, callback, new Writer() {
                    public void write(Parcel data) { data.writeInt(lines); }
                });
            }

            @Override
            public void openDrawer(ICallback callback) throws RemoteException {
                call(OPEN_DRAWER, callback, null);
            }

            @Override
            public void commitPrinterBufferWithCallback(ICallback callback) throws RemoteException {
                call(COMMIT_BUFFER, callback, null);
            }
        }
    }
}
