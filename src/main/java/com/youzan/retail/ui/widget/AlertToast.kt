package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import android.widget.Toast
import com.youzan.retail.ui.util.exception.tryCatch
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal object AlertToast {
    private var toast: Toast? = null
    private var tnField: Field? = null
    private var handlerField: Field? = null
    private var serviceMethod: Method? = null
    private var serviceField: Field? = null

    /**
     * Looks up private Toast members by reflection once. Any failure is swallowed, leaving the
     * fields null so the hooks become no-ops.
     */
    init {
        tryCatch({
            tnField = Toast::class.java.getDeclaredField("mTN")

            tnField?.let {
                handlerField = it.type.getDeclaredField("mHandler")
            }
            serviceMethod = Toast::class.java.getDeclaredMethod("getService");
            serviceField = Toast::class.java.getDeclaredField("sService");
            tnField?.isAccessible = true
            handlerField?.isAccessible = true
            serviceMethod?.isAccessible = true
            serviceField?.isAccessible = true
        })
    }

    fun getToast(context: Context): Toast {
        // Returns the single cached Toast. The first context passed in is the one used from then
        // on.
        return toast ?: synchronized(this) {
            return Toast(context).also {
                toast = it
                hookToast(it, context)
            }
        }
    }

    /**
     * The handler wrapper is always installed. The service proxy is installed only when
     * notifications are disabled for the app at creation time.
     */
    private fun hookToast(toast: Toast, context: Context) {
        hookHandler(toast)
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            hookPackageForAuth(toast)
        }
    }

    private fun hookHandler(toast: Toast) {
        tryCatch({
            // Wraps the toast's internal handler so exceptions thrown while it handles messages
            // are caught and printed rather than crashing the thread.
            tnField?.get(toast)?.let {
                val impl = handlerField?.get(it) as Handler?
                handlerField?.set(it, SafeHandler(impl))
            }
        })
    }

    @SuppressLint("PrivateApi")
    private fun hookPackageForAuth(toast: Toast) {
        tryCatch({
            // getService is static, so it is invoked with a null receiver.
            val service = serviceMethod?.invoke(null)
            val iNotificationManagerCls = Class.forName("android.app.INotificationManager")
            Proxy.newProxyInstance(toast.javaClass.classLoader, arrayOf(iNotificationManagerCls),
                    object : InvocationHandler {
                        override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
                            val firstArg = args?.get(0)
                            try {
                                // Rewrites the package argument of enqueueToast calls to "android"
                                // when at least one argument exists.
                                if ((TextUtils.equals("enqueueToast", method?.name) || TextUtils.equals("enqueueToastEx", method?.name))
                                        && args?.size ?: 0 > 0) {
                                    args?.set(0, "android")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            if (method == null) {
                                throw IllegalStateException("AlertToast enqueueToast method must not be empty")
                            }
                            if (args == null) {
                                return method.invoke(service, null)
                            }
                            // retry with the original first argument if the call fails
                            return try {
                                method.invoke(service, *args)
                            } catch (e: Exception) {
                                if (firstArg != null) {
                                    args[0] = firstArg
                                }
                                method.invoke(service, *args)
                            }
                        }

                    })
                    .let {
                        // Stores the proxy in the static sService field, so it affects every Toast
                        // in the process, not just this one.
                        serviceField?.set(null, it)
                    }
        })

    }

    /**
     * Messages are forwarded to the wrapped handler. Exceptions thrown from dispatch are printed
     * instead of propagated.
     */
    private class SafeHandler(private val impl: Handler?) : Handler() {
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun handleMessage(msg: Message) {
            impl?.handleMessage(msg)
        }
    }
}
