package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Entry interface that hands out a separate binder interface for each device service rather than
 * data.
 */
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

    	/**
    	 * Client-side proxy that turns each call into a transaction on the remote binder.
    	 */
    	private static class Proxy implements hk716Api
    	{
    		private IBinder mRemote;

        Proxy(IBinder paramIBinder)
        {
          this.mRemote = paramIBinder;
        }

        public IBinder asBinder()
        {
          return this.mRemote;
        }

        public Printer getPrinter()throws RemoteException
	{
          // Both parcels come from a shared pool. They are returned in the finally block even when
          // transact or readException throws.
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          Printer localPrinter;
          try
          {
            localParcel1.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            // Code 5 must match the getPrinter case in onTransact. Flag 0 makes this a two-way
            // call that blocks until the reply arrives.
            this.mRemote.transact(5, localParcel1, localParcel2, 0);
            // Rethrows an exception the service wrote into the reply. It must come before reading
            // the binder, which follows the exception header.
            localParcel2.readException();
            localPrinter = Printer.Stub.asInterface(localParcel2.readStrongBinder());
          }
          finally
          {
            localParcel2.recycle();
        	localParcel1.recycle();
          }

          return localPrinter;
	}

        public Scanner getScanner() throws RemoteException
        {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try
          {
            localParcel1.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(1, localParcel1, localParcel2, 0);
            localParcel2.readException();
            return Scanner.Stub.asInterface(localParcel2.readStrongBinder());
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
        }

        public CashBox getCashBox() throws RemoteException
        {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try
          {
            localParcel1.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(2, localParcel1, localParcel2, 0);
            localParcel2.readException();
            return CashBox.Stub.asInterface(localParcel2.readStrongBinder());
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
        }

        public MagCard getMagCard() throws RemoteException
        {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try
          {
            localParcel1.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(3, localParcel1, localParcel2, 0);
            localParcel2.readException();
            return MagCard.Stub.asInterface(localParcel2.readStrongBinder());
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
        }

        public PiccCard getPiccCard() throws RemoteException
        {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try
          {
            localParcel1.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(4, localParcel1, localParcel2, 0);
            localParcel2.readException();
            return PiccCard.Stub.asInterface(localParcel2.readStrongBinder());
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
        }

        public Uart getUart() throws RemoteException
        {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try
          {
            localParcel1.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(6, localParcel1, localParcel2, 0);
            localParcel2.readException();
            return Uart.Stub.asInterface(localParcel2.readStrongBinder());
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
        }

        public LD getLd() throws RemoteException
        {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try
          {
            localParcel1.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(7, localParcel1, localParcel2, 0);
            localParcel2.readException();
            return LD.Stub.asInterface(localParcel2.readStrongBinder());
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
        }

        public Sys getSys() throws RemoteException
        {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try
          {
            localParcel1.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(8, localParcel1, localParcel2, 0);
            localParcel2.readException();
            return Sys.Stub.asInterface(localParcel2.readStrongBinder());
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
        }

        public VfdCd getVfdCd() throws RemoteException
        {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try
          {
            localParcel1.writeInterfaceToken("com.zalmevik.pos.aidl.hk716Api");
            this.mRemote.transact(9, localParcel1, localParcel2, 0);
            localParcel2.readException();
            return VfdCd.Stub.asInterface(localParcel2.readStrongBinder());
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
        }

      }

      public Stub()
      {
        // Registers this object under the descriptor, so queryLocalInterface finds it within the
        // same process.
        attachInterface(this, "com.zalmevik.pos.aidl.hk716Api");
      }

      /**
       * Turns a raw binder into hk716Api. A null binder stays null, a binder from this process
       * yields the Stub itself with no marshalling, and any other binder is wrapped in a Proxy.
       */
      public static hk716Api asInterface(IBinder paramIBinder)
      {
        if (paramIBinder == null)
          return null;
        IInterface localIInterface = paramIBinder.queryLocalInterface("com.zalmevik.pos.aidl.hk716Api");
        if ((localIInterface != null) && ((localIInterface instanceof hk716Api)))
          return (hk716Api)localIInterface;

        return new hk716Api.Stub.Proxy(paramIBinder);
      }



     public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
	  throws RemoteException
    {
       Object localObject;
       switch (paramInt1)
        {
          // The default branch is written first, but it still runs only for codes that no case
          // matches.
          default:
            return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
          case 1598968902:
		{
            // interface descriptor query
            paramParcel2.writeString("com.zalmevik.pos.aidl.hk716Api");
            return true;
          }
          case 1:
		{
            paramParcel1.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
            localObject = getScanner();
            paramParcel2.writeNoException();
            // A null service is sent as a null binder, so the caller reads null rather than an
            // exception.
            IBinder localIBinder6 = localObject != null ? ((Scanner)localObject).asBinder() : null;
            paramParcel2.writeStrongBinder(localIBinder6);
            return true;
          }
          case 2:
		{
            paramParcel1.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
            localObject = getCashBox();
            paramParcel2.writeNoException();
            IBinder localIBinder5 = localObject != null ? ((CashBox)localObject).asBinder() : null;
            paramParcel2.writeStrongBinder(localIBinder5);
            return true;
          }
          case 3:
		{
	        paramParcel1.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	localObject = getMagCard();
        	paramParcel2.writeNoException();
            IBinder localIBinder4 = localObject != null ? ((MagCard)localObject).asBinder() : null;
            paramParcel2.writeStrongBinder(localIBinder4);
            return true;
 	  }
	  case 4:
		{
	        paramParcel1.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	localObject = getPiccCard();
        	paramParcel2.writeNoException();
            IBinder localIBinder3 = localObject != null ? ((PiccCard)localObject).asBinder() : null;
            paramParcel2.writeStrongBinder(localIBinder3);
            return true;
 	  }
	  case 5:
		{
	        paramParcel1.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	localObject = getPrinter();
        	paramParcel2.writeNoException();
            IBinder localIBinder2 = localObject != null ? ((Printer)localObject).asBinder() : null;
            paramParcel2.writeStrongBinder(localIBinder2);
            return true;
 	  }
	  case 6:
		{
	        paramParcel1.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	localObject = getUart();
        	paramParcel2.writeNoException();
            IBinder localIBinder1 = localObject != null ? ((Uart)localObject).asBinder() : null;
            paramParcel2.writeStrongBinder(localIBinder1);
            return true;
 	  }
	  case 7:
		{
	        paramParcel1.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	localObject = getLd();
        	paramParcel2.writeNoException();
            IBinder localIBinder7 = localObject != null ? ((LD)localObject).asBinder() : null;
            paramParcel2.writeStrongBinder(localIBinder7);
            return true;
 	  }
	  case 8:
		{
	        paramParcel1.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	localObject = getSys();
        	paramParcel2.writeNoException();
            IBinder localIBinder8 = localObject != null ? ((Sys)localObject).asBinder() : null;
            paramParcel2.writeStrongBinder(localIBinder8);
            return true;
 	  }
	  case 9:
		{
	        paramParcel1.enforceInterface("com.zalmevik.pos.aidl.hk716Api");
        	localObject = getVfdCd();
        	paramParcel2.writeNoException();
            IBinder localIBinder9 = localObject != null ? ((VfdCd)localObject).asBinder() : null;
            paramParcel2.writeStrongBinder(localIBinder9);
            return true;
 	  }
	}
   }

      public IBinder asBinder()
      {
        return this;
      }
   }

}
