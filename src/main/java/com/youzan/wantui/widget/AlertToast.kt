/*
 * Builds this module's toast and, below Android Q, patches Toast internals through reflection.
 * makeToast cancels the previous toast, creates a new one and runs applyHooks. applyHooks first
 * caches the private members once in prepareHookIfNeeded. It then wraps the toast's inner handler
 * in SafeHandler and, when notifications are off, replaces the static notification service with a
 * proxy. Both hooks depend on those cached fields. If the lookup left them null, the safe calls
 * make each hook do nothing.
 */
package com.youzan.wantui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.youzan.wantui.util.exception.runSafely
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal object AlertToast {
    private var toast: Toast? = null
    private var tnField: Field? = null
    private var handlerField: Field? = null
    private var serviceMethod: Method? = null
    private var serviceField: Field? = null

    /**
     * Installs a dynamic proxy as the toast class's notification service. The proxy forwards every
     * call to the real service. The install happens only when the current service is null or not
     * already a proxy, so repeated calls don't wrap a proxy in another proxy.
     */
    @SuppressLint("PrivateApi")
    private fun hookPackageForAuth(toast: Toast) {
        runSafely {
            val service = serviceMethod?.invoke(null)
            val iInterface = Class.forName("android.app.INotificationManager")
            val proxy = Proxy.newProxyInstance(
                toast.javaClass.classLoader, arrayOf(iInterface)
            ) { proxy, method, args ->
                val oPackage = args?.get(0)
                // Forwards to the real service. If that throws, it restores the original first
                // argument and tries once more. A second failure propagates out of the proxy.
                val doIt = {
                    if (method == null) {
                        throw IllegalStateException("AlertToast enqueueToast method must not be empty")
                    }
                    if (args != null && args.isNotEmpty()) {
                        try {
                            method.invoke(service, *args)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // retry with the original package name
                            if (oPackage != null) {
                                args[0] = oPackage
                            }
                            method.invoke(service, *args)
                        }

                    } else {
                        // Calls with no arguments go through with an empty argument list.
                        method.invoke(service)
                    }
                }
                // Only enqueue and cancel calls that carry at least one argument get their first
                // argument set to "android". Other calls pass through unchanged.
                try {
                    if (TextUtils.equals("enqueueToast", method?.name)
                        || TextUtils.equals("enqueueToastEx", method?.name)
                    ) {
                        if ((args?.size ?: 0) > 0) {
                            args?.set(0, "android")
                        }
                    }
                    if (TextUtils.equals("cancelToast", method?.name)
                        || TextUtils.equals("cancelToastEx", method?.name)
                    ) {
                        if ((args?.size ?: 0) > 0) {
                            args?.set(0, "android")
                        }
                    }
                    Unit
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Because doIt runs in finally, the call is still forwarded when the rewrite
                    // above throws, and its result is what the proxy returns.
                    return@newProxyInstance doIt()
                }
            }
            if (service == null || !Proxy.isProxyClass(service.javaClass)) {
                serviceField?.set(null, proxy)
            }
        }
    }

    /**
     * Stands in for the toast's own handler on the current thread's looper. handleMessage forwards
     * each message to the wrapped handler. Exceptions during dispatch or handling are printed
     * instead of rethrown.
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
            try {
                impl?.handleMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun hookHandler(toast: Toast) {
        runSafely {
            val tnObject = tnField?.get(toast)
            val objectHandler = handlerField?.get(tnObject) as Handler?
            handlerField?.set(
                tnObject, SafeHandler(
                    objectHandler
                )
            )
        }
    }

    private fun applyHooks(toast: Toast, context: Context) {
        // From API 29 (Q) on, the toast is returned without any hooks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            prepareHookIfNeeded()
            hookHandler(toast)
            // isNotificationEnabled reports true when its check fails, which skips the service
            // proxy.
            if (!isNotificationEnabled(context)) {
                hookPackageForAuth(toast)
            }
        }
    }

    /**
     * Only tnField is checked, so if a later lookup fails after tnField was set, that lookup is
     * not retried.
     */
    private fun prepareHookIfNeeded() {
        if (tnField == null) {
            runSafely {
                tnField = Toast::class.java.getDeclaredField("mTN")
                handlerField = tnField?.type?.getDeclaredField("mHandler")
                serviceMethod = Toast::class.java.getDeclaredMethod("getService")
                serviceField = Toast::class.java.getDeclaredField("sService")

                tnField?.isAccessible = true
                handlerField?.isAccessible = true
                serviceMethod?.isAccessible = true
                serviceField?.isAccessible = true
            }
        }
    }

    /**
     * The toast from the previous call is cancelled before the new one replaces it in the field.
     */
    fun makeToast(context: Context): Toast {
        if (toast != null) {
            toast?.cancel()
            toast = null
        }
        val toastTemp = Toast(context)
        applyHooks(toastTemp, context)
        toast = toastTemp
        return toast!!
    }
}
