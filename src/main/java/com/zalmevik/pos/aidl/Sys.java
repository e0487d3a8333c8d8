/*
 * Defines a binder interface with three calls and its Proxy and Stub: a query that takes two ints,
 * and two string reads. The Proxy writes the token and the arguments under codes 1 to 3. The
 * Stub's onTransact checks the token, reads the arguments back in the same order and writes the
 * result. The interface lists the methods in a different order from their codes, so only the codes
 * tie each Proxy method to its case.
 */
package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Sys extends IInterface
{


public static abstract class Stub extends Binder implements Sys
  {
    private static class Proxy implements Sys
    {
      /**
       * Binder of the remote Stub; every Proxy call transacts on it, and asBinder returns it.
       */
      private IBinder mRemote;

  	Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      @Override
      public int getSysParam(int param, int value) throws RemoteException {
          // Pooled parcels are always recycled in finally, even when the call throws.
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          int _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Sys");
              // param goes before value, and case 1 reads _arg0 and then _arg1 in that same order.
              // Swapping these writes would swap the arguments on the remote side.
              _data.writeInt(param);
              _data.writeInt(value);
              mRemote.transact(1, _data, _reply, 0);
              // Surfaces a remote exception before the result is read, so the int read next is the
              // real result.
              _reply.readException();
              _result = _reply.readInt();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public String getSerialNumber() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          String _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Sys");
              mRemote.transact(2, _data, _reply, 0);
              _reply.readException();
              // May yield null, because the stub passes a null result through writeString
              // unchanged.
              _result = _reply.readString();
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }

      @Override
      public String getVersion() throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          String _result;
          try {
              _data.writeInterfaceToken("com.zalmevik.pos.aidl.Sys");
              mRemote.transact(3, _data, _reply, 0);
              _reply.readException();
              _result = _reply.readString();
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
      // Lets asInterface return this object directly to callers in the same process, so no
      // parceling happens for them.
      attachInterface(this, "com.zalmevik.pos.aidl.Sys");
    }

    /**
     * Turns a binder into Sys: the Stub itself within this process, else a Proxy; null stays null.
     */
    public static Sys asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface local = obj.queryLocalInterface("com.zalmevik.pos.aidl.Sys");
      // instanceof is false for null, so a binder with no local interface gets a Proxy.
      if (local instanceof Sys)
        return (Sys) local;
      return new Sys.Stub.Proxy(obj);
    }


	
	public boolean onTransact(int code,Parcel data, Parcel reply, int flags)throws RemoteException
    { 
      switch(code)
      {
        case 1:
	{
          // Rejects a call whose token names another descriptor before any argument is read.
          data.enforceInterface("com.zalmevik.pos.aidl.Sys");
          int _arg0=data.readInt();
          int _arg1=data.readInt();
          int _result = getSysParam(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case 2:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Sys");
          String _result = getSerialNumber();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case 3:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Sys");
          String _result = getVersion();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case INTERFACE_TRANSACTION:
	{
          // interface descriptor query
          reply.writeString("com.zalmevik.pos.aidl.Sys");
          return true;
        }
     }
      // Codes other than 1 to 3 and the descriptor query go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    } 

    public IBinder asBinder()
    {
      return this;
    }
	
}
	
   String getVersion()throws RemoteException;

    String getSerialNumber()throws RemoteException;

    int getSysParam(int param, int value)throws RemoteException;
}
