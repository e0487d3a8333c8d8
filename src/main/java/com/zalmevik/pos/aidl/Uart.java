/*
 * Defines a binder interface for a serial port with six calls, along with its Proxy and Stub. The
 * Proxy writes the token and the arguments under codes 1 to 6. The Stub's onTransact checks the
 * token, reads the arguments back in the same order, calls the implementation and replies. Byte
 * arrays travel in two ways. readBytes sends only the array size and copies the filled array back
 * into the caller's buffer. writeBytes sends the array contents one way. setBaudRate is the only
 * call with no result in its reply.
 */
package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Uart extends IInterface
{

public static abstract class Stub extends Binder implements Uart
  {
    private static class Proxy implements Uart
    {
      /**
       * Binder of the remote Stub, used by every Proxy call and returned by asBinder.
       */
      private IBinder mRemote;

  	Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      @Override
      public int getStatus(int uartIndex) throws RemoteException {
          // Both pooled parcels are recycled in finally, whether or not the call throws.
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Uart");
              _data.writeInt(uartIndex);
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
      public void setBaudRate(int baudRate) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Uart");
              _data.writeInt(baudRate);
              mRemote.transact(2, _data, _reply, 0);
              // There is no result to read, but readException is still needed so that a failure on
              // the remote side surfaces here.
              _reply.readException();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
      }

      @Override
      public int readBytes(int length, byte[] data, int timeout) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Uart");
              _data.writeInt(length);
              // length and the array size travel as two separate ints. The stub allocates by the
              // array size, not by length: length 10 with a 32-byte array allocates 32 bytes, and
              // readBytes receives 10 with that 32-byte array.
              if (data == null) { _data.writeInt(-1); } else { _data.writeInt(data.length); }
              _data.writeInt(timeout);
              mRemote.transact(3, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readInt();
              // Copies the stub's array into the caller's buffer. Parcel.readByteArray throws if
              // the returned size differs from data.length.
              if (data != null) { _reply.readByteArray(data); }
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public int writeBytes(int length, byte[] data, int timeout) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Uart");
              _data.writeInt(length);
              // Unlike readBytes, this sends the full array contents. A null array is written as
              // -1 and arrives at the stub as null.
              _data.writeByteArray(data);
              _data.writeInt(timeout);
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
      public int flush(int direction) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Uart");
              _data.writeInt(direction);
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
      public int setMode(int databit, int parity, boolean stopbit) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Uart");
              _data.writeInt(databit);
              _data.writeInt(parity);
              // The boolean crosses as 1 or 0, and case 6 decodes any nonzero value as true.
              _data.writeInt(stopbit ? 1 : 0);
              mRemote.transact(6, _data, _reply, 0);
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
      // Registers under the descriptor so that asInterface returns this object itself inside the
      // same process.
      attachInterface(this, "com.zalmevik.pos.aidl.Uart");
    }

    /**
     * Turns a binder into Uart: the Stub itself within this process, else a Proxy; null stays null.
     */
    public static Uart asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface local = obj.queryLocalInterface("com.zalmevik.pos.aidl.Uart");
      // A binder with no local Uart, including one whose query returns null, gets wrapped in a
      // Proxy.
      if (local instanceof Uart)
        return (Uart) local;
      return new Uart.Stub.Proxy(obj);
    }



public boolean onTransact(int code,Parcel data, Parcel reply, int flags)throws RemoteException
    { 
      switch(code)
      {
        case 1:
	{
          // Throws SecurityException on a token for another descriptor before reading any
          // argument.
          data.enforceInterface("com.zalmevik.pos.aidl.Uart");
          int _arg0=data.readInt();
          int _result = getStatus(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 2:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Uart");
          int _arg0=data.readInt();
          setBaudRate(_arg0);
          reply.writeNoException();
          return true;
        }
        case 3:
        {
					data.enforceInterface("com.zalmevik.pos.aidl.Uart");
					int _arg0=data.readInt();
					int _arg1len=data.readInt();
			    byte[]  _arg1;
					// A negative size, which the proxy sends for null, becomes a null argument;
					// any other size gets a fresh zeroed array.
					if (_arg1len < 0) {
                _arg1 = null;
          }else{
                _arg1 = new byte[_arg1len];
          }
					int _arg2=data.readInt();
					int _result = readBytes(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          // Returns the array after the call so the proxy can copy what readBytes wrote; null goes
          // back as -1.
          reply.writeByteArray(_arg1);
          return true;
       }


       case 4:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Uart");
          int _arg0=data.readInt();
          // Rebuilds the array from the contents the proxy wrote; -1 yields null.
          byte[] _arg1=data.createByteArray();
          int _arg2=data.readInt();
          int _result = writeBytes(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 5:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Uart");
          int _arg0=data.readInt();
          int _result = flush(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 6:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Uart");
          int _arg0=data.readInt();
          int _arg1=data.readInt();
          boolean _arg2;
          // Any nonzero int becomes true, matching the proxy's 1-or-0 encoding.
          _arg2 = 0 != data.readInt();
          int _result = setMode(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case INTERFACE_TRANSACTION:
	{
          // interface descriptor query
          reply.writeString("com.zalmevik.pos.aidl.Uart");
          return true;
        }
     }
      // Codes outside 1 to 6, other than the descriptor query, go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    } 

    public IBinder asBinder()
    {
      return this;
    }
	
}	

    int getStatus(int uartIndex)throws RemoteException;

    void setBaudRate(int baudRate)throws RemoteException;

    int readBytes(int length, byte[] data, int timeout)throws RemoteException;

    int writeBytes(int length, byte[] data, int timeout)throws RemoteException;

    int flush(int direction)throws RemoteException;

    int setMode(int databit, int parity, boolean stopbit)throws RemoteException;
}
