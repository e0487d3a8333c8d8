/*
 * Binds to an Android service described by an Intent and exposes its IBinder once connected.
 * connect() binds through the application context and blocks its worker thread on a private lock
 * until the ServiceConnection callback wakes it. The outcome is then read from the binder field,
 * which the callbacks set and disconnect() clears.
 */
package com.youzan.cashier.support.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.youzan.cashier.support.utils.RxUtil;

import java.util.concurrent.Callable;

import rx.Observable;

public class AidlConnection implements IConnection {
    private final Context context;
    private final Intent bindIntent;
    private final Object lock = new Object();
    private IBinder binder;
    /**
     * True from a successful bindService() until disconnect(), so disconnect() still unbinds while
     * no binder has arrived yet.
     */
    private volatile boolean bound;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder and waking waiters makes a pending connect() end with
            // DeviceException.
            binder = null;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    };

    public AidlConnection(Context context, Intent bindIntent) {
        this.context = context;
        this.bindIntent = bindIntent;
    }

    @Override
    public Observable<?> connect() {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Returns at once when a binder is already held, so repeated calls do not bind
                // twice.
                if (isConnected()) {
                    return null;
                }

                // bindService() is called while holding the lock, so the callback's notifyAll()
                // cannot run until wait() releases it, and the wake-up is not lost.
                synchronized (lock) {
                    if (!context.getApplicationContext()
                            .bindService(bindIntent, serviceConnection,
                                    Context.BIND_AUTO_CREATE)) {
                        throw new DeviceException(-1, "failed to bind " + bindIntent);
                    }
                    bound = true;
                    try {
                        lock.wait();
                    } catch (InterruptedException ignored) {

                    }
                }

                // A wake-up without a binder, from a disconnection or an interrupt, ends in
                // DeviceException.
                if (binder == null)
                    throw new DeviceException(-1, "failed to bind " + bindIntent);

                return null;
            }
        }).compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public void disconnect() {
        if (binder == null && !bound) {
            return;
        }
        bound = false;

        try {
            context.getApplicationContext().unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        binder = null;
    }

    @Override
    public boolean isConnected() {
        return binder != null;
    }

    public IBinder getBinder() {
        return binder;
    }
}
