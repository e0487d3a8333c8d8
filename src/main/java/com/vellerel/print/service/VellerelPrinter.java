/*
 * Defines a printer job interface and its service-side Binder Stub. It covers queries for state,
 * busy flag and paper state, and layout settings such as position, margins, spacing, font and
 * darkness. It adds job control through beginJob, cancelJob and finish, printing of bytes, option
 * bundles, templates and bundle batches, and registration of an OnPrintResultListener.
 * Stub.onTransact maps transactions 1 to 19 to these methods: it checks the token, reads the
 * arguments in the client's write order and writes a no-exception header plus any result.
 */
package com.vellerel.print.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface VellerelPrinter extends IInterface {
    /**
     * Transaction codes do not follow this declaration order. printBytes, declared first, is
     * served as code 14, while getState is code 1; the switch in Stub.onTransact alone fixes the
     * numbering.
     */
    void printBytes(byte[] data, int offset) throws RemoteException;

    int getPaperState() throws RemoteException;

    void setPosition(int x, int y) throws RemoteException;

    void setMargin(int left, int right) throws RemoteException;

    void setFont(String fontPath, int fontSize) throws RemoteException;

    void setCharSpacing(int spacing, int align) throws RemoteException;

    void setPaperFeed(int lines) throws RemoteException;

    void setDarkness(int level) throws RemoteException;

    void setLineSpacing(int spacing, int align) throws RemoteException;

    /**
     * beginJob, cancelJob and finish carry no arguments across Binder and are served as
     * transactions 15, 16 and 17.
     */
    void beginJob() throws RemoteException;

    void cancelJob() throws RemoteException;

    void finish() throws RemoteException;

    void registerListener(OnPrintResultListener listener) throws RemoteException;

    int getState() throws RemoteException;

    void printBatch(List<Bundle> tasks, int flag) throws RemoteException;

    void printWithOptions(String text, Bundle options) throws RemoteException;

    void printTemplate(String template, Bundle data) throws RemoteException;

    void setParam(String key, int value) throws RemoteException;

    boolean isBusy() throws RemoteException;

    // ================== 桩类 Stub ==================
    abstract class Stub extends Binder implements VellerelPrinter {

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface return this object to same-process
            // callers.
            attachInterface(this, "com.vellerel.print.service.VellerelPrinter");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                // Case order in this switch does not matter: FIRST_CALL_TRANSACTION, which is 1,
                // serves getState, and the descriptor query is handled last.
                case FIRST_CALL_TRANSACTION: { // getState
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    int state = this.getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case 2: { // isBusy
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    boolean busy = this.isBusy();
                    reply.writeNoException();
                    // The boolean result goes back as 1 or 0.
                    reply.writeInt(busy ? 1 : 0);
                    return true;
                }
                case 3: { // getPaperState
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    int paperState = this.getPaperState();
                    reply.writeNoException();
                    reply.writeInt(paperState);
                    return true;
                }
                case 4: { // setPosition
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    int x = data.readInt();
                    // x is read before y, so the client must write them in that order.
                    int y = data.readInt();
                    this.setPosition(x, y);
                    reply.writeNoException();
                    return true;
                }
                case 5: { // setMargin
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    int left = data.readInt();
                    int right = data.readInt();
                    this.setMargin(left, right);
                    reply.writeNoException();
                    return true;
                }
                case 6: { // setLineSpacing
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    int spacing = data.readInt();
                    // The second int is passed as setLineSpacing's align parameter.
                    int mode = data.readInt();
                    this.setLineSpacing(spacing, mode);
                    reply.writeNoException();
                    return true;
                }
                case 7: { // setCharSpacing
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    int spacing = data.readInt();
                    // The second int is passed as setCharSpacing's align parameter.
                    int mode = data.readInt();
                    this.setCharSpacing(spacing, mode);
                    reply.writeNoException();
                    return true;
                }
                case 8: { // setPaperFeed
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    int lines = data.readInt();
                    this.setPaperFeed(lines);
                    reply.writeNoException();
                    return true;
                }
                case 9: { // setFont
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    String fontPath = data.readString();
                    int size = data.readInt();
                    this.setFont(fontPath, size);
                    reply.writeNoException();
                    return true;
                }
                case 10: { // printBatch
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    // createTypedArrayList reads a count and then that many Bundles through
                    // Bundle.CREATOR. A count of -1, written for a null list, yields null. The
                    // flag is read only after the whole list.
                    List<Bundle> tasks = data.createTypedArrayList(Bundle.CREATOR);
                    int flag = data.readInt();
                    this.printBatch(tasks, flag);
                    reply.writeNoException();
                    return true;
                }
                case 11: { // printWithOptions
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    String text = data.readString();
                    Bundle options = null;
                    // A leading int of 0 means no Bundle follows and options stays null, while any
                    // other value means a Bundle follows.
                    if (data.readInt() != 0) {
                        options = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.printWithOptions(text, options);
                    reply.writeNoException();
                    return true;
                }
                case 12: { // printTemplate
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    String template = data.readString();
                    Bundle bundle = null;
                    // The same presence flag as in transaction 11 guards the data Bundle.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.printTemplate(template, bundle);
                    reply.writeNoException();
                    return true;
                }
                case 13: { // setParam
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    String key = data.readString();
                    int value = data.readInt();
                    this.setParam(key, value);
                    reply.writeNoException();
                    return true;
                }
                case 14: { // printBytes
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    byte[] bytes = data.createByteArray();
                    // The offset follows the array and is passed on without being compared with
                    // the array length, and the array itself may be null.
                    int offset = data.readInt();
                    this.printBytes(bytes, offset);
                    reply.writeNoException();
                    return true;
                }
                case 15: { // beginJob
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    this.beginJob();
                    reply.writeNoException();
                    return true;
                }
                case 16: { // cancelJob
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    this.cancelJob();
                    reply.writeNoException();
                    return true;
                }
                case 17: { // finish
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    this.finish();
                    reply.writeNoException();
                    return true;
                }
                case 18: { // setDarkness
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    int level = data.readInt();
                    this.setDarkness(level);
                    reply.writeNoException();
                    return true;
                }
                case 19: { // registerListener
                    data.enforceInterface("com.vellerel.print.service.VellerelPrinter");
                    // A null binder gives a null listener; a same-process listener comes back as
                    // itself, and any other is wrapped in an OnPrintResultListener Proxy.
                    IBinder iBinder = data.readStrongBinder();
                    OnPrintResultListener listener =
                            OnPrintResultListener.Stub.asInterface(iBinder);
                    this.registerListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    // A descriptor query carries no token, so no enforceInterface call is made.
                    reply.writeString("com.vellerel.print.service.VellerelPrinter");
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // ================= Proxy 类 =================
        private abstract static class Proxy implements VellerelPrinter {
            /**
             * Holds the remote binder that asBinder returns.
             */
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

        }
    }
}
