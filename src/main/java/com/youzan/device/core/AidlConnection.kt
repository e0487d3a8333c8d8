/*
 * Binds an Android service described by an Intent and exposes the binding as an RxJava Observable.
 * connect runs on an io thread, starts the bind and then blocks on a latch. It wakes when the
 * ServiceConnection callback stores the binder and counts the latch down, and the result is
 * delivered on the main thread. binder and bound are the shared state: isConnected reads binder,
 * and disconnect unbinds and clears both.
 */
package com.youzan.device.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.utils.DLogger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch

class AidlConnection(private val context: Context, private val serviceIntent: Intent) : IConnection {
    private val tag = this.javaClass.simpleName
    var binder: IBinder? = null
        private set
    /**
     * Latch renewed before each bind, so every connect call waits for its own callback.
     */
    @Volatile
    private var connectLatch = CountDownLatch(1)
    @Volatile
    private var bound = false

    override fun connect(): Observable<*> {
        // Emits a single placeholder object both when the bind succeeds and when it fails, so
        // callers check isConnected() to tell the two apart.
        return Observable.fromCallable<Any> {
            DLogger.debug(tag, "connect call")
            if (isConnected())
                return@fromCallable Any()
            connectLatch = CountDownLatch(1)
            // The application context is used for both binding and unbinding, so unbindService is
            // called on the same context that bound the service.
            bound = context.applicationContext
                    .bindService(serviceIntent, connService, Context.BIND_AUTO_CREATE)
            if (!bound) {
                DLogger.log(tag, "failed to bind $serviceIntent")
                return@fromCallable Any()
            }
            DLogger.debug(tag, "connect wait pre " + binder)
            connectLatch.await()
            DLogger.debug(tag, "connect wait $binder")
            if (binder == null)
                DLogger.log(tag, "failed to bind $serviceIntent")
            DLogger.debug(tag, "connect call return")
            Any()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun disconnect() {
        // Unbinds while bound or a binder is held; an already-unbound connection is logged and the
        // binder is still cleared.
        if (bound || binder != null) {
            bound = false
            try {
                context.applicationContext
                        .unbindService(connService)
            } catch (e: IllegalArgumentException) {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered, and that exception is swallowed here.
                e.printStackTrace()
            }

            binder = null
        }
    }

    override fun isConnected(): Boolean = binder != null

    private val connService = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            binder = service
            DLogger.info(tag, "aidl connect $binder")
            connectLatch.countDown()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Losing the service also releases a connect that is waiting on the latch, which then
            // finds binder null and logs the failure.
            binder = null
            connectLatch.countDown()
        }
    }

    override fun getReconnectPolicy(): IReconnectPolicy? = null
}
