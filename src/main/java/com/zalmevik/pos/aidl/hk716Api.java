/*
 * Defines a binder interface whose nine calls each return the binder of another device service,
 * along with its Proxy and Stub. The Proxy transacts under codes 1 to 9, reads the returned binder
 * with readStrongBinder and wraps it with that service's own Stub.asInterface. The Stub's
 * onTransact calls the matching getter and writes the returned object's binder, or null. One
 * connection to this interface therefore yields all the per-device interfaces. Each code must stay
 * the same in the Proxy method and the onTransact case.
 */
package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface hk716Api extends IInterface
{
    Scanner getScanner()throws RemoteException;

    CashBox getCashBox()throws RemoteException;

    MagCard getMagCard()throws RemoteException;

    PiccCard getPiccCard()throws RemoteException;

    Printer getPrinter()throws RemoteException;

    Uart getUart()throws RemoteException;

    LD getLd()throws RemoteException;

    Sys getSys()throws RemoteException;

    VfdCd getVfdCd()throws RemoteException;


    public static abstract class Stub extends Binder implements hk716Api
    {

    	private static class Proxy implements hk716Api
    	{
    		/**
    		 * Binder of the remote Stub, shared by all nine getter calls and returned by asBinder.
    		 */
    		private IBinder mRemote;

        Proxy(IBinder remote)
        {
          this.mRemote = remote;
        }

        public IBinder asBinder()
        {
          return this.mRemote;
        }

        public Printer getPrinter()throws RemoteException
	{
          // Pooled parcels are recycled in finally after the result has been read.
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          Printer printer;
          try
          {
            data.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            // Code 5, not 1: the method order in the Proxy does not follow the codes, and case 5
            // is the one that calls getPrinter.
            this.mRemote.transact(5, data, reply, 0);
            reply.readException();
            // The binder is read while the reply is still valid; the finally block recycles the
            // parcels only after this assignment.
            printer = Printer.Stub.asInterface(reply.readStrongBinder());
          }
          finally
          {
            reply.recycle();
        	data.recycle();
          }

          return printer;
	}

        public Scanner getScanner() throws RemoteException
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(1, data, reply, 0);
            reply.readException();
            // The return value is computed before finally runs, so the wrapper is built before the
            // reply is recycled. A null binder makes Scanner.Stub.asInterface return null.
            return Scanner.Stub.asInterface(reply.readStrongBinder());
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }

        public CashBox getCashBox() throws RemoteException
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(2, data, reply, 0);
            reply.readException();
            // Code 2; the returned binder is passed to CashBox.Stub.asInterface.
            return CashBox.Stub.asInterface(reply.readStrongBinder());
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }

        public MagCard getMagCard() throws RemoteException
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(3, data, reply, 0);
            reply.readException();
            // Code 3; the result is wrapped with MagCard.Stub.asInterface.
            return MagCard.Stub.asInterface(reply.readStrongBinder());
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }

        public PiccCard getPiccCard() throws RemoteException
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(4, data, reply, 0);
            reply.readException();
            // Code 4; the result is wrapped with PiccCard.Stub.asInterface.
            return PiccCard.Stub.asInterface(reply.readStrongBinder());
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }

        public Uart getUart() throws RemoteException
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(6, data, reply, 0);
            reply.readException();
            // Code 6. Uart.Stub.asInterface returns the local Stub if this process owns it,
            // otherwise a Proxy, and null for null.
            return Uart.Stub.asInterface(reply.readStrongBinder());
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }

        public LD getLd() throws RemoteException
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            // Code 7; the binder goes to LD.Stub.asInterface.
            this.mRemote.transact(7, data, reply, 0);
            reply.readException();
            return LD.Stub.asInterface(reply.readStrongBinder());
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }

        public Sys getSys() throws RemoteException
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(8, data, reply, 0);
            reply.readException();
            // Code 8; a null binder gives null, and a remote one gives a Sys Proxy.
            return Sys.Stub.asInterface(reply.readStrongBinder());
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }

        public VfdCd getVfdCd() throws RemoteException
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(9, data, reply, 0);
            reply.readException();
            // Code 9, the highest; the result is wrapped with VfdCd.Stub.asInterface.
            return VfdCd.Stub.asInterface(reply.readStrongBinder());
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }

      }

      public Stub()
      {
        // Registers this object under the descriptor so asInterface returns it directly to callers
        // in the same process.
        attachInterface(this, "com.zalmevik.pos.aidl.hk716Api");
      }

      public static hk716Api asInterface(IBinder binder)
      {
        if (binder == null)
          return null;
        IInterface local = binder.queryLocalInterface("com.zalmevik.pos.aidl.hk716Api");
        // The null check is covered by instanceof as well; any non-matching local interface falls
        // through to a Proxy.
        if ((local != null) && ((local instanceof hk716Api)))
          return (hk716Api)local;

        return new hk716Api.Stub.Proxy(binder);
      }



     public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	  throws RemoteException
    {
       // Typed Object so one variable serves all nine cases; each case casts it back to its own
       // interface to reach asBinder.
       Object service;
       switch (code)
        {
          default:
            // Codes not listed below go to Binder, which handles its standard codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
          case INTERFACE_TRANSACTION:
		{
            // interface descriptor query
            reply.writeString("com.zalmevik.pos.aidl.hk716Api");
            return true;
          }
          case 1:
		{
            // Throws SecurityException if the caller's token names another descriptor.
            data.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
            service = getScanner();
            reply.writeNoException();
            // A null service is sent as a null binder, which the proxy reads back as null.
            IBinder binder = service != null ? ((Scanner)service).asBinder() : null;
            reply.writeStrongBinder(binder);
            return true;
          }
          case 2:
		{
            data.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
            service = getCashBox();
            reply.writeNoException();
            IBinder binder = service != null ? ((CashBox)service).asBinder() : null;
            // writeStrongBinder passes the object's binder reference, not a copy, so later calls
            // on it reach the same service.
            reply.writeStrongBinder(binder);
            return true;
          }
          case 3:
		{
	        data.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	service = getMagCard();
        	reply.writeNoException();
            IBinder binder = service != null ? ((MagCard)service).asBinder() : null;
            reply.writeStrongBinder(binder);
            return true;
 	  }
	  case 4:
		{
	        data.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	service = getPiccCard();
        	reply.writeNoException();
            IBinder binder = service != null ? ((PiccCard)service).asBinder() : null;
            reply.writeStrongBinder(binder);
            return true;
 	  }
	  case 5:
		{
	        data.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	service = getPrinter();
        	reply.writeNoException();
            // Case 5 serves getPrinter, matching the code the proxy uses.
            IBinder binder = service != null ? ((Printer)service).asBinder() : null;
            reply.writeStrongBinder(binder);
            return true;
 	  }
	  case 6:
		{
	        data.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	service = getUart();
        	reply.writeNoException();
            IBinder binder = service != null ? ((Uart)service).asBinder() : null;
            reply.writeStrongBinder(binder);
            return true;
 	  }
	  case 7:
		{
	        data.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	service = getLd();
        	reply.writeNoException();
            IBinder binder = service != null ? ((LD)service).asBinder() : null;
            reply.writeStrongBinder(binder);
            return true;
 	  }
	  case 8:
		{
	        data.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	service = getSys();
        	reply.writeNoException();
            IBinder binder = service != null ? ((Sys)service).asBinder() : null;
            reply.writeStrongBinder(binder);
            return true;
 	  }
	  case 9:
		{
	        data.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	service = getVfdCd();
        	reply.writeNoException();
            // Same pattern as every other case: the cast matches the getter, and a null result
            // becomes a null binder.
            IBinder binder = service != null ? ((VfdCd)service).asBinder() : null;
            reply.writeStrongBinder(binder);
            return true;
 	  }
	}
   }

      public IBinder asBinder()
      {
        // The Stub is its own binder, and this is what the service side hands out to clients.
        return this;
      }
   }

}
