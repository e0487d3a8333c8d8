package com.zalmevik.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The HK716 terminal's LED indicator, handed out by {@link hk716Api} as a binder of its own. The app only
 * passes the handle on; it calls no method of it.
 */
public interface LD extends IInterface {

    String DESCRIPTOR = "com.zalmevik.pos.aidl.LD";

    abstract class Stub extends Binder implements LD {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The Stub itself within this process, else a Proxy over the binder; null stays null. */
        public static LD asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof LD) {
                return (LD) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements LD {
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
