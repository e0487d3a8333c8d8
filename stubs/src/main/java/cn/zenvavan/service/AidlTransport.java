// Stand-in for the parcel traffic of the terminal vendor's device-service AIDL (cn.zenvavan.service.*,
// not served). Every proxy and stub of these stand-ins moves its arguments as Parcel values: a callback
// goes as its binder; the reply carries the result, then each byte[] argument back (AIDL "inout").
package cn.zenvavan.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AidlTransport {

    private AidlTransport() {
    }

    /** Client side: one transaction to the remote service; returns the value the service replied. */
    public static Object call(IBinder remote, String descriptor, int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (Object arg : args) {
                data.writeValue(arg instanceof IInterface ? ((IInterface) arg).asBinder() : arg);
            }
            remote.transact(code, data, reply, 0);
            reply.readException();
            Object result = reply.dataAvail() > 0 ? reply.readValue(AidlTransport.class.getClassLoader()) : null;
            for (Object arg : args) {
                if (arg instanceof byte[] && reply.dataAvail() > 0) {
                    byte[] back = (byte[]) reply.readValue(AidlTransport.class.getClassLoader());
                    if (back != null) {
                        byte[] out = (byte[]) arg;
                        System.arraycopy(back, 0, out, 0, Math.min(back.length, out.length));
                    }
                }
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Service side: reads the n arguments of a transaction. */
    public static Object[] readArgs(Parcel data, String descriptor, int n) {
        data.enforceInterface(descriptor);
        Object[] args = new Object[n];
        for (int i = 0; i < n; i++) {
            args[i] = data.readValue(AidlTransport.class.getClassLoader());
        }
        return args;
    }

    /** Service side: writes the result and the byte[] arguments back. */
    public static void writeReply(Parcel reply, Object result, Object[] args) {
        reply.writeNoException();
        reply.writeValue(result instanceof IInterface ? ((IInterface) result).asBinder() : result);
        for (Object arg : args) {
            if (arg instanceof byte[]) {
                reply.writeValue(arg);
            }
        }
    }

    public static int toInt(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    public static long toLong(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0L;
    }

    public static byte toByte(Object o) {
        return o instanceof Number ? ((Number) o).byteValue() : 0;
    }

    public static double toDouble(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : 0d;
    }

    public static boolean toBoolean(Object o) {
        return Boolean.TRUE.equals(o);
    }
}
