package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Sys extends IInterface
{


/**
 * Server side of the Sys interface. Codes 1 to 3 must match what callers send, and they do not
 * follow the order the methods are declared below.
 */
public static abstract class Stub extends Binder implements Sys
  {
    private static class Proxy implements Sys
    {
      private IBinder mRemote;

  	public IBinder asBinder()
      {
        return mRemote;
      }
    }

    public Stub()
    {
      attachInterface(this, "com.zalmevik.pos.aidl.Sys");
    }

	
	public boolean onTransact(int code,Parcel data, Parcel reply, int flags)throws RemoteException
    { 
      switch(code)
      {
        case 1:
	{
          data.enforceInterface("com.zalmevik.pos.aidl.Sys");
          int _arg0=data.readInt();
          // Arguments are read in the order they were written, so param comes before value.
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
        case 1598968902:
	{
          // interface descriptor query
          reply.writeString("com.zalmevik.pos.aidl.Sys");
          return true;
        }
     }
      // Any other code goes to Binder, which returns false for codes it does not know.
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
