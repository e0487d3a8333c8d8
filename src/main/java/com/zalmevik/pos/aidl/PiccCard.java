package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The HK716 terminal's contactless (PICC) card reader, handed out by {@link hk716Api} as a binder of its own. The app only
 * passes the handle on; it calls no method of it.
 */
public interface PiccCard extends IInterface {

    String DESCRIPTOR = "com.zalmevik.pos.aidl.PiccCard";

    abstract class Stub extends Binder implements PiccCard {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The Stub itself within this process, else a Proxy over the binder; null stays null. */
        public static PiccCard asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PiccCard) {
                return (PiccCard) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements PiccCard {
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
