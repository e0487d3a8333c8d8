/*
 * Defines the Binder IPC contract for a payment service, with a Stub and Proxy pair that carries
 * its six calls between processes. A client wraps the service's IBinder with Stub.asInterface. It
 * gets the local object when the binder is in the same process, and a Proxy otherwise. Each Proxy
 * method writes the interface token and its arguments into a Parcel, sends them under a fixed
 * transaction code, then reads back any remote exception and the result. On the service side,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the matching
 * abstract method and writes the result, so both sides must keep argument order and codes in step.
 */
package com.talrivio.kivvi.pay;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IKivviPayInterface extends IInterface{

    int submitPayRequest(final int requestCode, final String from, final String to) throws RemoteException;

    /**
     * The listener travels as a binder, so the service can call its onResult back in the client's
     * process. A null listener is sent as a null binder and arrives as null.
     */
    int submitPayRequestAsync(int requestCode, String from, final String to, final KivviPayRespListener listener) throws RemoteException;

    String getPayInfo(final int requestCode, final String node) throws RemoteException;

    /**
     * The map is sent with Parcel.writeMap and rebuilt on the service side as a HashMap with the
     * Stub class loader, so its keys and values must be types a Parcel can write.
     */
    boolean applyConfig(final int parts, final Map configs) throws RemoteException;

    /**
     * The returned map comes back through writeMap and readHashMap, so the caller receives a
     * HashMap and not the service's own map object.
     */
    Map queryOrderInfo(int requestCode, String key, String value) throws RemoteException;

    int getStatus(final int transCode) throws RemoteException;


    public static abstract class Stub extends android.os.Binder implements com.talrivio.kivvi.pay.IKivviPayInterface {
        /**
         * Interface token written first in every request and checked by enforceInterface. Client
         * and service must use the same string, or each call is rejected before its arguments are
         * read.
         */
        private static final java.lang.String DESCRIPTOR = "com.talrivio.kivvi.pay.IKivviPayInterface";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor makes queryLocalInterface on this binder return this
            // object, which is how asInterface skips the Proxy for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.talrivio.kivvi.pay.IKivviPayInterface interface,
         * generating a proxy if needed.
         */
        public static IKivviPayInterface asInterface(IBinder obj) {
            // A null binder, for example when no service was found, gives null rather than a
            // Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local interface is returned only for a same-process binder registered under this
            // descriptor, and the instanceof check makes sure it really implements this interface
            // before the cast.
            if (((iin!=null)&&(iin instanceof IKivviPayInterface))) {
                return ((IKivviPayInterface)iin);
            }
            // The binder is remote, so every call on the result goes through transact.
            return new IKivviPayInterface.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // INTERFACE_TRANSACTION asks which interface the binder serves, so it only writes
                // the descriptor and has no token to check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_submitPayRequest:
                {
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: request code, then
                    // from, then to.
                    int result =this.submitPayRequest(data.readInt(), data.readString(), data.readString());
                    // The no-exception marker must come before the result, because the Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getPayInfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getPayInfo(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_applyConfig:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The map is rebuilt with this class loader so that Parcelable or Serializable
                    // values of app classes can be resolved.
                    boolean result = this.applyConfig(data.readInt(), data.readHashMap(Stub.class.getClassLoader()));
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false. The Proxy treats
                    // any nonzero value as true.
                    reply.writeInt(result?1:0);
                    return true;
                }
                case TRANSACTION_queryOrderInfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Map result = this.queryOrderInfo(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_submitPayRequestAsync:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener binder is wrapped with KivviPayRespListener.Stub.asInterface,
                    // which gives null for a null binder and otherwise a Proxy that calls back
                    // into the client.
                    int result =this.submitPayRequestAsync(data.readInt(), data.readString(), data.readString(), KivviPayRespListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStatus:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not handled here fall through to Binder.onTransact, which deals with the
            // system transactions and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that turns each interface call into a blocking transact on
         * the remote binder.
         */
        private static class Proxy implements com.talrivio.kivvi.pay.IKivviPayInterface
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

            @Override public int submitPayRequest(int requestCode, String from, String to) throws RemoteException
            {
                // Parcels come from a shared pool and must be recycled, which the finally block
                // does even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestCode);
                    _data.writeString(from);
                    _data.writeString(to);
                    // Flags 0 makes this a two-way call, so the calling thread blocks until the
                    // service replies.
                    remote.transact(TRANSACTION_submitPayRequest, _data, _reply, 0);
                    // Rethrows an exception that the service wrote into the reply, so service-side
                    // errors surface here before the result is read.
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override public int submitPayRequestAsync(int requestCode, String from, String to, KivviPayRespListener listener) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestCode);
                    _data.writeString(from);
                    _data.writeString(to);
                    // A null listener is written as a null binder, which the service reads back as
                    // a null listener.
                    _data.writeStrongBinder(((listener!=null)?(listener.asBinder()):(null)));
                    remote.transact(TRANSACTION_submitPayRequestAsync, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override public String getPayInfo(int requestCode, String node) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestCode);
                    _data.writeString(node);
                    remote.transact(TRANSACTION_getPayInfo, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override public boolean applyConfig(int parts, Map configs) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(parts);
                    _data.writeMap(configs);
                    remote.transact(TRANSACTION_applyConfig, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the 1 or 0 that onTransact wrote for the boolean result.
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override public Map queryOrderInfo(int requestCode, String key, String value) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Map result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestCode);
                    _data.writeString(key);
                    _data.writeString(value);
                    remote.transact(TRANSACTION_queryOrderInfo, _data, _reply, 0);
                    _reply.readException();
                    // Reads the map with the Stub class loader, as the service side does for
                    // applyConfig.
                    result = _reply.readHashMap(Stub.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override public int getStatus(int transCode) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(transCode);
                    remote.transact(TRANSACTION_getStatus, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }

        /**
         * Transaction codes count up from FIRST_CALL_TRANSACTION. The numbering follows these
         * constants and not the order of declarations in the interface, so Proxy and Stub stay
         * matched only while both use these values.
         */
        static final int TRANSACTION_submitPayRequest = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getPayInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_applyConfig = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_queryOrderInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_submitPayRequestAsync = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 5);

    }


}
