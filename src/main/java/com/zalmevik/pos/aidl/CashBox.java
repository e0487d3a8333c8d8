package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The HK716 terminal's cash drawer, handed out by {@link hk716Api} as a binder of its own. The app only
 * passes the handle on; it calls no method of it.
 */
public interface CashBox extends IInterface {

    String DESCRIPTOR = "com.zalmevik.pos.aidl.CashBox";

    abstract class Stub extends Binder implements CashBox {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The Stub itself within this process, else a Proxy over the binder; null stays null. */
        public static CashBox asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CashBox) {
                return (CashBox) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements CashBox {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
