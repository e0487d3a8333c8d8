/*
 * Defines a binder interface for a character display with 31 calls, along with its Proxy and Stub.
 * Each Proxy method writes the descriptor token and its arguments under a fixed code from 1 to 31.
 * Stub.onTransact checks the token, reads the arguments back in the same order, calls the
 * implementation and writes an int result. clearDisplay is the only call without a result. Byte
 * arrays are sent one way only, with their contents copied and never returned. Booleans cross as 1
 * or 0. The interface declares the methods in a different order from their codes, so only the code
 * numbers pair a Proxy method with its case.
 */
package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VfdCd extends IInterface
{


public static abstract class Stub extends Binder implements VfdCd
  {
    private static class Proxy implements VfdCd
    {
      /**
       * Binder of the remote Stub; every Proxy method transacts on it, and asBinder returns it.
       */
      private IBinder mRemote;

  	Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      @Override
      public int setCursorX(int x) throws RemoteException {
          // Both parcels come from the pool and are recycled in finally, even if transact or
          // readException throws.
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              _data.writeInt(x);
              // Code 1 must match case 1 in onTransact, which reads this single int back as the
              // cursor x argument.
              mRemote.transact(1, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int writeText(byte[] data, int align) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // The array comes first and align second, because case 2 reads them in that order. A
              // null array is written as -1 and arrives as null.
              _data.writeByteArray(data);
              _data.writeInt(align);
              mRemote.transact(2, _data, _reply, 0);
              // A remote exception is rethrown here before the int result is read.
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int writeBuffer(byte[] data) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Only the array is sent; case 3 rebuilds it with createByteArray, so changes made
              // on the remote side do not come back to the caller.
              _data.writeByteArray(data);
              mRemote.transact(3, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public void clearDisplay() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // A void call: the reply holds only the exception marker, so nothing is read after
              // readException.
              mRemote.transact(4, _data, _reply, 0);
              _reply.readException();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
      }

      @Override
      public int getHeight() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Getters like this one send only the token, and case 5 replies with a single int.
              mRemote.transact(5, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getBrightness() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 6 pairs with case 6; the setter for the same value uses code 27.
              mRemote.transact(6, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getFontSize() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 7 reads the size; code 12 is its setter.
              mRemote.transact(7, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int setWindow(int row, int line) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              _data.writeInt(row);
              _data.writeInt(line);
              // row is written before line; case 8 reads _arg0 then _arg1, so the order here fixes
              // which value is which.
              mRemote.transact(8, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getDisplayState() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 9, with no argument; the reply carries only the int result.
              mRemote.transact(9, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getCursorY() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 10 reads y; there is no y-only setter, and code 30 sets x and y together.
              mRemote.transact(10, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getCharCount() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              mRemote.transact(11, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int setFontSize(int size) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              _data.writeInt(size);
              // Code 12 sends the size as one int; case 12 passes it straight to setFontSize.
              mRemote.transact(12, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int setContrast(int contrast) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              _data.writeInt(contrast);
              // Code 13 carries one int; no call in this interface reads the contrast back.
              mRemote.transact(13, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int writeLine(byte[] data) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 14 sends the whole array; a null array crosses as null.
              _data.writeByteArray(data);
              mRemote.transact(14, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int writeBitmap(byte[] data) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 15 sends the array contents unchanged. Any layout the bytes follow is up to
              // the implementation.
              _data.writeByteArray(data);
              mRemote.transact(15, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int writeRaw(byte[] data) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 16 uses the same one-array layout as codes 3, 14 and 15; only the code tells
              // the stub which method to call.
              _data.writeByteArray(data);
              mRemote.transact(16, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int setBlink(boolean blink) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // true is written as 1 and false as 0; case 17 treats any nonzero int as true.
              _data.writeInt(blink ? 1 : 0);
              mRemote.transact(17, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int setUnderline(boolean underline) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Same 1-or-0 encoding as setBlink, under code 18.
              _data.writeInt(underline ? 1 : 0);
              mRemote.transact(18, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getBlinkMode() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 19 reads a mode back as an int; nothing in this interface maps the int to
              // setBlink's boolean.
              mRemote.transact(19, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getCursorX() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 20 reads x, while code 1 sets it; the two methods share no code.
              mRemote.transact(20, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getRowCount() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Codes 21 to 26 are argument-free getters that each return one int.
              mRemote.transact(21, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getWidth() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 22 pairs with getHeight's code 5; both return a plain int.
              mRemote.transact(22, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getLineCount() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              mRemote.transact(23, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getTextMode() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              mRemote.transact(24, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getCursorMode() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              mRemote.transact(25, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getDisplayMode() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              mRemote.transact(26, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int setBrightness(int brightness) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              _data.writeInt(brightness);
              // Setter under code 27, the counterpart of getBrightness under code 6.
              mRemote.transact(27, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int setDisplayMode(int mode) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              _data.writeInt(mode);
              // Code 28 sets the mode that code 26 reads back.
              mRemote.transact(28, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int setCursorVisible(boolean visible, int width) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // The boolean comes first, as 1 or 0, then width; case 29 decodes them in that
              // order.
              _data.writeInt(visible ? 1 : 0);
              _data.writeInt(width);
              mRemote.transact(29, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int setCursorPosition(int x, int y) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // x is written before y; case 30 passes _arg0 as x and _arg1 as y.
              _data.writeInt(x);
              _data.writeInt(y);
              mRemote.transact(30, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getStatus() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.VfdCd");
              // Code 31 is the highest one used; the stub handles 1 to 31 and the descriptor
              // query.
              mRemote.transact(31, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      public IBinder asBinder()
      {
        return mRemote;
      }
    }

    public Stub()
    {
      // Registers this object under the descriptor so asInterface finds it for callers in the same
      // process and skips parceling.
      attachInterface(this, "com.zalmevik.pos.aidl.VfdCd");
    }

    /**
     * Turns a binder into VfdCd: the Stub itself within this process, else a Proxy; null stays null.
     */
    public static VfdCd asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface local = obj.queryLocalInterface("com.zalmevik.pos.aidl.VfdCd");
      // instanceof is false for null, so a binder with no local interface gets a Proxy.
      if (local instanceof VfdCd)
        return (VfdCd) local;
      return new VfdCd.Stub.Proxy(obj);
    }



	public boolean onTransact(int code,Parcel data, Parcel reply, int flags)throws RemoteException
    { 
      switch(code)
      {
        case 1:
	{
          // Every case starts by checking the caller's token; a mismatch throws SecurityException
          // before any argument is read.
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _arg0=data.readInt();
          int _result = setCursorX(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 2:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          // Rebuilds the array from the parcel, with -1 giving null, then reads align, matching
          // the proxy's write order.
          byte[] _arg0=data.createByteArray();
          int _arg1=data.readInt();
          int _result = writeText(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 3:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          byte[] _arg0=data.createByteArray();
          int _result = writeBuffer(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 4:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          // No result is written after the marker, matching the proxy, which reads nothing more.
          clearDisplay();
          reply.writeNoException();
          return true;
        }
        case 5:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getHeight();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 6:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getBrightness();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 7:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getFontSize();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 8:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _arg0=data.readInt();
          // Reads row and then line, in the order the proxy wrote them.
          int _arg1=data.readInt();
          int _result = setWindow(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 9:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getDisplayState();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 10:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getCursorY();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 11:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getCharCount();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 12:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _arg0=data.readInt();
          int _result = setFontSize(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 13:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _arg0=data.readInt();
          int _result = setContrast(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 14:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          byte[] _arg0=data.createByteArray();
          int _result = writeLine(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 15:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          byte[] _arg0=data.createByteArray();
          int _result = writeBitmap(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 16:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          byte[] _arg0=data.createByteArray();
          int _result = writeRaw(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 17:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          boolean _arg0;
          // 0 means false and any other int means true.
          _arg0 = 0 != data.readInt();
          int _result = setBlink(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 18:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          boolean _arg0;
          _arg0 = 0 != data.readInt();
          int _result = setUnderline(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 19:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getBlinkMode();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 20:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getCursorX();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 21:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getRowCount();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 22:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getWidth();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 23:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getLineCount();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 24:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getTextMode();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 25:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getCursorMode();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 26:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getDisplayMode();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 27:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _arg0=data.readInt();
          int _result = setBrightness(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 28:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _arg0=data.readInt();
          int _result = setDisplayMode(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 29:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          boolean _arg0;
          // The boolean must be read before width, because the proxy wrote it first.
          _arg0 = 0 != data.readInt();
          int _arg1=data.readInt();
          int _result = setCursorVisible(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 30:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          // x is read first and then y, as written by setCursorPosition's proxy.
          int _arg0=data.readInt();
          int _arg1=data.readInt();
          int _result = setCursorPosition(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
       case 31:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.VfdCd");
          int _result = getStatus();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Answers the framework's descriptor query with the string the proxies use as their token.
        case INTERFACE_TRANSACTION:
	{
          // interface descriptor query
          reply.writeString("com.zalmevik.pos.aidl.VfdCd");
          return true;
        }
     }
      // Any other code goes to Binder, which handles its standard codes and returns false for the
      // rest.
      return super.onTransact(code, data, reply, flags);
    } 

    public IBinder asBinder()
    {
      return this;
    }
	
}	

    /**
     * The declaration order here does not follow the transaction codes; reordering these lines
     * changes nothing on the wire.
     */
    int getStatus()throws RemoteException;

    int setContrast(int contrast)throws RemoteException;

    int setBrightness(int brightness)throws RemoteException;

    int getBrightness()throws RemoteException;

    int writeBuffer(byte[] data)throws RemoteException;

    int setCursorVisible(boolean visible, int width)throws RemoteException;

    int setCursorPosition(int x, int y)throws RemoteException;

    int setCursorX(int x)throws RemoteException;

    int setBlink(boolean blink)throws RemoteException;

    int getCharCount()throws RemoteException;

    int getCursorX()throws RemoteException;

    int getFontSize()throws RemoteException;

    int writeText(byte[] data, int align)throws RemoteException;

    int setFontSize(int size)throws RemoteException;

    int writeBitmap(byte[] data)throws RemoteException;

    void clearDisplay()throws RemoteException;

    int setWindow(int row, int line)throws RemoteException;

    int setUnderline(boolean underline)throws RemoteException;

    int getHeight()throws RemoteException;

    int getWidth()throws RemoteException;

    int getDisplayMode()throws RemoteException;

    int getLineCount()throws RemoteException;

    int getCursorY()throws RemoteException;

    int getTextMode()throws RemoteException;

    int writeLine(byte[] data)throws RemoteException;

    int writeRaw(byte[] data)throws RemoteException;

    int setDisplayMode(int mode)throws RemoteException;

    int getDisplayState()throws RemoteException;

    int getBlinkMode()throws RemoteException;

    int getCursorMode()throws RemoteException;

    int getRowCount()throws RemoteException;



}
