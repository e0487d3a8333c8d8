/*
 * Defines a binder interface for a scanner with five calls and carries each call across processes.
 * Stub.asInterface gives a caller either the local Stub or a Proxy. The Proxy writes the
 * descriptor token and the arguments into a Parcel and transacts under a fixed code from 1 to 5.
 * Stub.onTransact checks the token, reads the arguments back in the same order, calls the
 * implementation and writes the result. The codes and the field order in Proxy and onTransact must
 * change together, or the receiving side reads the wrong fields. readData is the only call whose
 * array travels in both directions.
 */
package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Scanner extends IInterface
{


public static abstract class Stub extends Binder implements Scanner
  {
    private static class Proxy implements Scanner
    {
      /**
       * Binder of the remote Stub; every call goes through its transact, and asBinder hands it
       * back unchanged.
       */
      private IBinder mRemote;
	  
	  Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      @Override
      public boolean isEnabled(int index) throws RemoteException {
          // Both parcels come from the pool and are recycled in finally, so they go back even when
          // transact or readException throws.
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          boolean _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Scanner");
              _data.writeInt(index);
              // Flag 0 makes this a blocking two-way call; the reply carries an exception marker
              // first, then the int result.
              mRemote.transact(1, _data, _reply, 0);
              // Rethrows an exception the remote side reported. It must come before reading the
              // result, so that the marker is consumed and the int read next is the real result.
              _reply.readException();
              // The stub writes 1 or 0, so any nonzero int decodes as true.
              _result = _reply.readInt() != 0;
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public boolean isScanning() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          boolean _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Scanner");
              mRemote.transact(2, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt() != 0;
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int readData(byte[] data, int timeout) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Scanner");
              // Only the array length crosses here, not its contents. A null array sends -1, which
              // the stub turns back into null. Otherwise the stub allocates a zeroed array of that
              // size, so a 64-byte buffer arrives as 64 zeros.
              if (data == null) { _data.writeInt(-1); } else { _data.writeInt(data.length); }
              _data.writeInt(timeout);
              mRemote.transact(3, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
              // Copies the array the stub filled into the caller's own array. Parcel.readByteArray
              // throws if the incoming length differs from data.length.
              if (data != null) { _reply.readByteArray(data); }
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int getScanStatus() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Scanner");
              mRemote.transact(4, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int stopScan() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Scanner");
              mRemote.transact(5, _data, _reply, 0);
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
      // Registers this object under the descriptor, so that queryLocalInterface in asInterface
      // finds it when the caller is in the same process.
      attachInterface(this, "com.zalmevik.pos.aidl.Scanner");
    }

    /**
     * Turns a binder into Scanner: the Stub itself within this process, else a Proxy; null stays null.
     */
    public static Scanner asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface local = obj.queryLocalInterface("com.zalmevik.pos.aidl.Scanner");
      if (local instanceof Scanner)
        return (Scanner) local;
      return new Scanner.Stub.Proxy(obj);
    }


	
	public boolean onTransact(int code,Parcel data, Parcel reply, int flags)throws RemoteException
    { 
      switch(code)
      {
        case 1:
	{
          // Throws SecurityException when the caller's token names another descriptor, before any
          // argument is read.
          data.enforceInterface("com.zalmevik.pos.aidl.Scanner");
          int _arg0=data.readInt();
          boolean _result = isEnabled(_arg0);
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case 2:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Scanner");
          boolean _result = isScanning();
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case 3:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Scanner");
          int _arg0len=data.readInt();
	   byte[]  _arg0;
          // A negative length, which the proxy sends for a null array, maps back to a null
          // argument.
          if (_arg0len < 0) {
                _arg0 = null;
          } else {
                _arg0 = new byte[_arg0len];
          }
          int _arg1=data.readInt();
          int _result = readData(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          // Sends the array back after the call so the proxy can copy what readData wrote into it;
          // a null array is written as -1.
          reply.writeByteArray(_arg0);
          return true;
        }
        case 4:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Scanner");
          int _result = getScanStatus();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 5:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Scanner");
          int _result = stopScan();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Answers the framework's descriptor query with the same string the proxies use as their
        // token.
        case INTERFACE_TRANSACTION:
	{
          // interface descriptor query
          reply.writeString("com.zalmevik.pos.aidl.Scanner");
          return true;
        }
     }
      // Unknown codes fall through to Binder, which handles its own standard codes and returns
      // false for any others.
      return super.onTransact(code, data, reply, flags);
    } 

    public IBinder asBinder()
    {
      return this;
    }
	
}
	
    boolean isEnabled(int index)throws RemoteException;

    boolean isScanning()throws RemoteException;

    int readData(byte[] data, int timeout)throws RemoteException;

    int getScanStatus()throws RemoteException;

    int stopScan()throws RemoteException;
}
