/*
 * Carries the printer's three calls across a binder. On the calling side, Proxy writes the
 * interface token and each argument into a parcel and transacts it under that call's code. On the
 * serving side, Stub.onTransact checks the token, reads the arguments back in the same order,
 * calls the implementation, then writes "no exception" and the int result. The two sides agree
 * only through DESCRIPTOR, the TRANSACTION codes and the argument order, so a change on one side
 * must be made on the other.
 */
package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The HK716 terminal's built-in printer, handed out by {@link hk716Api#getPrinter()}: it is opened
 * on its serial line, set to a print mode, then takes raw printer command bytes.
 */
public interface Printer extends IInterface {

    String DESCRIPTOR = "com.zalmevik.pos.aidl.Printer";

    /** Opens the printer's serial line; 0 on success. */
    int open(int baudRate, boolean flowControl) throws RemoteException;

    /** Selects the print mode (1 is the receipt mode); 0 on success. */
    int setMode(int mode) throws RemoteException;

    /** Sends the first {@code length} bytes of {@code data} to the printer; 0 on success. */
    int write(byte[] data, int length) throws RemoteException;

    abstract class Stub extends Binder implements Printer {
        /**
         * Each call has a fixed code that Proxy and Stub must share; 1 is
         * IBinder.FIRST_CALL_TRANSACTION, the first code open to an interface's own calls.
         */
        static final int TRANSACTION_open = 1;
        static final int TRANSACTION_setMode = 2;
        static final int TRANSACTION_write = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it rather than a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null yields null. A binder living in this process yields its own Stub, called directly
         * with no parceling. Any other binder is wrapped in a Proxy that transacts with it.
         */
        public static Printer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof Printer) {
                return (Printer) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_open: {
                    data.enforceInterface(DESCRIPTOR);
                    int baudRate = data.readInt();
                    // The boolean travels as an int, and any non-zero value reads as true, which
                    // matches the 1 or 0 that Proxy writes.
                    boolean flowControl = data.readInt() != 0;
                    int result = open(baudRate, flowControl);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = setMode(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_write: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray consumes the length prefix that writeByteArray put before
                    // the bytes, so the array comes first and the separate length argument after
                    // it.
                    byte[] bytes = data.createByteArray();
                    int length = data.readInt();
                    int result = write(bytes, length);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Answers the platform's descriptor query with the interface name; any other code
                // goes to Binder's default handling.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements Printer {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * All three calls use this. It transacts synchronously (flags 0), rethrows any
             * exception the service wrote, then reads the int result. Both parcels are recycled
             * even when the call throws, so no caller may touch data afterwards.
             */
            private int call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int open(int baudRate, boolean flowControl) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(baudRate);
                // Written as 1 or 0 to match Stub's readInt() != 0.
                data.writeInt(flowControl ? 1 : 0);
                return call(TRANSACTION_open, data);
            }

            @Override
            public int setMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(mode);
                return call(TRANSACTION_setMode, data);
            }

            @Override
            public int write(byte[] bytes, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // The whole array goes with its length prefix. The length argument is sent as its
                // own int and is not checked against the array here.
                data.writeByteArray(bytes);
                data.writeInt(length);
                return call(TRANSACTION_write, data);
            }
        }
    }
}
