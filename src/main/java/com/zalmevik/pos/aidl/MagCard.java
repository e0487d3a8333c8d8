package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The HK716 terminal's magnetic-stripe card reader, handed out by {@link hk716Api} as a binder of its own. The app only
 * passes the handle on; it calls no method of it.
 */
public interface MagCard extends IInterface {

    String DESCRIPTOR = "com.zalmevik.pos.aidl.MagCard";

    abstract class Stub extends Binder implements MagCard {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The Stub itself within this process, else a Proxy over the binder; null stays null. */
        public static MagCard asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MagCard) {
                return (MagCard) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements MagCard {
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
