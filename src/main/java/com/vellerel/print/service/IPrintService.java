/*
 * Defines the main printer service contract. It covers device queries such as status, density,
 * model, battery and temperature, and settings such as speed, heat, bold and auto-cut. It also
 * covers printing of text, QR codes, barcodes, tables, bitmaps and raw bytes, and the registration
 * of ICallback listeners. Stub.onTransact is the service side: for each numbered transaction it
 * checks the interface token and reads the arguments in the client's write order. It then calls
 * the matching abstract method and writes a no-exception header, adding the result for queries.
 * Most print and setting calls take an ICallback, which arrives as an ICallback Proxy when the
 * client is in another process.
 */
package com.vellerel.print.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 主打印服务接口
 */
public interface IPrintService extends IInterface {
    /**
     * Each method is served by the transaction number equal to its position in this list, from 1
     * for open to 34 for getPrintCount, so a client must send exactly those codes.
     */
    void open() throws RemoteException;
    /**
     * addListener, unregisterCallback, setStatusListener, clearCallbacks and registerCallback each
     * receive only an ICallback, as transactions 2, 3, 24, 26 and 28.
     */
    void addListener(ICallback callback) throws RemoteException;
    void unregisterCallback(ICallback callback) throws RemoteException;
    int getStatus() throws RemoteException;
    int getDensity() throws RemoteException;
    String getModel() throws RemoteException;
    String getSerialNumber() throws RemoteException;
    int getBattery() throws RemoteException;
    void setSpeed(int speed, ICallback callback) throws RemoteException;
    void setHeat(int degree, ICallback callback) throws RemoteException;
    void printText(String data, ICallback callback) throws RemoteException;
    void setDensity(float density, ICallback callback) throws RemoteException;
    void printQrCode(String data, ICallback callback) throws RemoteException;
    void printTextWithFont(String text, String fontStyle, float fontSize, ICallback callback) throws RemoteException;
    void printTable(String[] cells, int[] widths, int[] aligns, ICallback callback) throws RemoteException;
    void printTableWithStyle(String[] cells, int[] widths, int[] aligns, ICallback callback) throws RemoteException;
    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;
    void printBarcode(String data, int codeType, int offset, int width, int height, ICallback callback) throws RemoteException;
    void printTextBlock(String text, int width, int align, ICallback callback) throws RemoteException;
    void printTextCentered(String text, ICallback callback) throws RemoteException;
    void feed() throws RemoteException;
    void setBold(boolean enable) throws RemoteException;
    void setReverse(boolean enable) throws RemoteException;
    void setStatusListener(ICallback callback) throws RemoteException;
    void setAutoCut(boolean autoCut, ICallback callback) throws RemoteException;
    void clearCallbacks(ICallback callback) throws RemoteException;
    int getTemperature() throws RemoteException;
    void registerCallback(ICallback callback) throws RemoteException;
    int getPaperLevel() throws RemoteException;
    void printRaw(byte[] data, ICallback callback) throws RemoteException;
    void reset() throws RemoteException;
    String getVersion() throws RemoteException;
    boolean isReady() throws RemoteException;
    int getPrintCount() throws RemoteException;

    // ================== 桩类 Stub ==================
    abstract class Stub extends Binder implements IPrintService {

        /**
         * Attaching the descriptor makes queryLocalInterface return this object for same-process
         * callers.
         */
        public Stub() {
            attachInterface(this, "com.vellerel.print.service.IPrintService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the 1 to 34 range and the descriptor query fall to Binder's default
            // handling at the end.
            switch (code) {
                // A descriptor query carries no token, so this case skips enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.vellerel.print.service.IPrintService");
                    return true;
                case FIRST_CALL_TRANSACTION:
                    // Every numbered case starts with enforceInterface, which throws a
                    // SecurityException when the token names another interface; the arguments sit
                    // after the token, so it must be read first.
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    this.open();
                    // With no result value, the reply holds only the no-exception header that the
                    // client's readException checks.
                    reply.writeNoException();
                    return true;
                case 2: {
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    // A null binder becomes a null callback, so the implementation can receive
                    // null; a binder from another process becomes an ICallback Proxy.
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.addListener(callback);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    int status = this.getStatus();
                    reply.writeNoException();
                    // Query results are written after the no-exception header, the order in which
                    // the client must read them.
                    reply.writeInt(status);
                    return true;
                }
                case 5: {   // GET_DENSITY
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    int density = this.getDensity();
                    reply.writeNoException();
                    reply.writeInt(density);
                    return true;
                }
                case 6: {   // GET_MODEL
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    String model = this.getModel();
                    reply.writeNoException();
                    reply.writeString(model);
                    return true;
                }
                case 7: {   // GET_SERIAL
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    String serial = this.getSerialNumber();
                    reply.writeNoException();
                    reply.writeString(serial);
                    return true;
                }
                case 8: {   // GET_BATTERY
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    int battery = this.getBattery();
                    reply.writeNoException();
                    reply.writeInt(battery);
                    return true;
                }
                case 9: {   // SET_SPEED  (带 callback)
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    // Arguments are read strictly in the order the client wrote them, here the int
                    // before the callback binder; reading out of order would misread the bytes.
                    int speed = data.readInt();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.setSpeed(speed, callback);
                    reply.writeNoException();
                    return true;
                }
                case 10: {  // SET_HEAT   (带 callback)
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    int degree = data.readInt();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.setHeat(degree, callback);
                    reply.writeNoException();
                    return true;
                }
                case 11: {  // PRINT_TEXT
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    String text = data.readString();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.printText(text, callback);
                    reply.writeNoException();
                    return true;
                }
                case 12: {  // SET_DENSITY
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    // The level travels as a float, whereas getDensity in transaction 5 returns an
                    // int.
                    float level = data.readFloat();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.setDensity(level, callback);
                    reply.writeNoException();
                    return true;
                }
                case 13: {  // PRINT_QRCODE
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    String qrcode = data.readString();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.printQrCode(qrcode, callback);
                    reply.writeNoException();
                    return true;
                }
                case 14: {  // PRINT_STYLED
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    String text = data.readString();
                    // The second string is handed to printTextWithFont unchanged, and the size
                    // travels as a float.
                    String fontPath = data.readString();
                    float fontSize = data.readFloat();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.printTextWithFont(text, fontPath, fontSize, callback);
                    reply.writeNoException();
                    return true;
                }
                case 15: {  // PRINT_TABLE
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    // createStringArray and createIntArray return null when the client wrote a
                    // null array. Nothing here checks that cells, widths and aligns have matching
                    // lengths.
                    String[] cells = data.createStringArray();
                    int[] widths = data.createIntArray();
                    int[] aligns = data.createIntArray();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.printTable(cells, widths, aligns, callback);
                    reply.writeNoException();
                    return true;
                }
                case 16: {  // PRINT_TABLE_WITH_STYLE
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    // Uses the same wire layout as transaction 15, but the arrays go to
                    // printTableWithStyle.
                    String[] cells = data.createStringArray();
                    int[] widths = data.createIntArray();
                    int[] aligns = data.createIntArray();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.printTableWithStyle(cells, widths, aligns, callback);
                    reply.writeNoException();
                    return true;
                }
                case 17: {  // PRINT_IMAGE
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    // A leading int says whether a Bitmap follows. A client sending a bitmap
                    // writes 1 and then the bitmap, which is unparceled with Bitmap.CREATOR. A
                    // client sending none writes just 0, leaving bitmap null.
                    Bitmap bitmap = null;
                    if (data.readInt() != 0) {
                        bitmap = Bitmap.CREATOR.createFromParcel(data);
                    }
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.printBitmap(bitmap, callback);
                    reply.writeNoException();
                    return true;
                }
                case 18: {  // PRINT_BARCODE
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    String text = data.readString();
                    int codeType = data.readInt();
                    int offset = data.readInt();
                    int height = data.readInt();
                    int width = data.readInt();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.printBarcode(text, codeType, offset, height, width, callback);
                    reply.writeNoException();
                    return true;
                }
                case 19: {  // PRINT_TEXT_BLOCK
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    String text = data.readString();
                    // The two ints after the text fill printTextBlock's width and align
                    // parameters, in that order.
                    int maxWidth = data.readInt();
                    int style = data.readInt();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.printTextBlock(text, maxWidth, style, callback);
                    reply.writeNoException();
                    return true;
                }
                case 20: {  // PRINT_CENTERED
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    String text = data.readString();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.printTextCentered(text, callback);
                    reply.writeNoException();
                    return true;
                }
                case 21: {  // FEED_PAPER
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    // Feeding takes no arguments and reports only through the reply header, not
                    // through a callback.
                    this.feed();
                    reply.writeNoException();
                    return true;
                }
                case 22: {  // SET_BOLD
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    // Booleans travel as ints: 0 is false and any other value is true.
                    boolean enable = data.readInt() != 0;
                    this.setBold(enable);
                    reply.writeNoException();
                    return true;
                }
                case 23: {  // SET_REVERSE
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    boolean enable = data.readInt() != 0;
                    this.setReverse(enable);
                    reply.writeNoException();
                    return true;
                }
                case 24: {  // SET_STATUS_LISTENER
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.setStatusListener(callback);
                    reply.writeNoException();
                    return true;
                }
                case 25: {  // SET_AUTO_CUT
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    // The flag uses the same int encoding as setBold and is read before the
                    // callback binder.
                    boolean autoCut = data.readInt() != 0;
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.setAutoCut(autoCut, callback);
                    reply.writeNoException();
                    return true;
                }
                case 26: {  // CLEAR_CALLBACK
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.clearCallbacks(callback);
                    reply.writeNoException();
                    return true;
                }
                case 27: { // GET_TEMPERATURE
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    int temperature = this.getTemperature();
                    reply.writeNoException();
                    reply.writeInt(temperature);
                    return true;
                }
                case 28: {  // REGISTER_CALLBACK
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case 29: {  // GET_PAPER_LEVEL
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    int level = this.getPaperLevel();
                    reply.writeNoException();
                    reply.writeInt(level);
                    return true;
                }
                case 30: {  // PRINT_RAW
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    // createByteArray yields null for a null array, so printRaw can receive null;
                    // the bytes are passed on without inspection here.
                    byte[] rawData = data.createByteArray();
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.printRaw(rawData, callback);
                    reply.writeNoException();
                    return true;
                }
                case 31: {  // RESET
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case 32: {  // GET_VERSION
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    String ver = this.getVersion();
                    reply.writeNoException();
                    reply.writeString(ver);
                    return true;
                }
                case 33: {  // IS_READY
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    boolean ready = this.isReady();
                    reply.writeNoException();
                    // The boolean result goes back as 1 or 0.
                    reply.writeInt(ready ? 1 : 0);
                    return true;
                }
                case 34: {  // GET_PRINT_COUNT
                    data.enforceInterface("com.vellerel.print.service.IPrintService");
                    int count = this.getPrintCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                }
            }
            // Any code not matched above, such as a system dump request, goes to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        // ================= Proxy 类 =================
        private abstract static class Proxy implements IPrintService {
            /**
             * Holds the remote service binder, which asBinder returns so the proxy can be passed
             * on as a binder.
             */
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
