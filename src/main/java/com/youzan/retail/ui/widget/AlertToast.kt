/*
 * Shows a centred custom toast with an icon and a message from a Context, reusing one Toast
 * object. On first use AlertToast looks up private Toast members by reflection. getToast creates
 * the toast once and wraps its internal handler in SafeHandler, so exceptions raised while
 * messages are dispatched are printed instead of thrown. When app notifications are disabled, it
 * also swaps the static notification service for a proxy that rewrites the first argument of
 * enqueue calls. The public show functions all go through showAlertMessage, which drops a null
 * context and turns a null message into "", into buildAlertToast, which inflates a new view on
 * every call.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.exception.tryCatch
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal object AlertToast {
    /**
     * Created once by getToast and then reused, with a new view set on each show.
     */
    private var toast: Toast? = null
    /**
     * These reflection handles are filled once in init; any that stay null make the hooks below do
     * nothing.
     */
    private var tnField: Field? = null
    private var handlerField: Field? = null
    private var serviceMethod: Method? = null
    private var serviceField: Field? = null

    init {
        // tryCatch swallows a failed lookup and skips the lookups after it. For example, if mTN is
        // missing, the other three fields stay null.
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
        // The toast is built with the context from the first call, which buildAlertToast always
        // passes as an application context.
        return toast ?: synchronized(this) {
            return Toast(context).also {
                toast = it
                // The hooks run only at creation, so the notification check reflects the state at
                // the first toast.
                hookToast(it, context)
            }
        }
    }

    private fun hookToast(toast: Toast, context: Context) {
        hookHandler(toast)
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            hookPackageForAuth(toast)
        }
    }

    private fun hookHandler(toast: Toast) {
        tryCatch({
            // The TN object's handler is replaced by a SafeHandler that forwards handleMessage to
            // the original, so messages are handled as before.
            tnField?.get(toast)?.let {
                val impl = handlerField?.get(it) as Handler?
                handlerField?.set(it, SafeHandler(impl))
            }
        })
    }

    @SuppressLint("PrivateApi")
    private fun hookPackageForAuth(toast: Toast) {
        tryCatch({
            // getService is static, hence the null receiver; the real service is kept so the proxy
            // can forward to it.
            val service = serviceMethod?.invoke(null)
            val iNotificationManagerCls = Class.forName("android.app.INotificationManager")
            Proxy.newProxyInstance(toast.javaClass.classLoader, arrayOf(iNotificationManagerCls),
                    object : InvocationHandler {
                        override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
                            // Saved before any rewrite so the retry below can restore it.
                            val firstArg = args?.get(0)
                            try {
                                // Only enqueueToast and enqueueToastEx calls that have at least
                                // one argument get their first argument replaced with "android".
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
                                // A null args array means a method with no arguments, which is
                                // forwarded with none.
                                return method.invoke(service, null)
                            }
                            // retry with the original first argument if the call fails
                            return try {
                                method.invoke(service, *args)
                            } catch (e: Exception) {
                                if (firstArg != null) {
                                    args[0] = firstArg
                                }
                                // If the retry also fails, its exception goes to the caller.
                                method.invoke(service, *args)
                            }
                        }

                    })
                    .let {
                        // sService is static, so once the proxy is stored here every toast in the
                        // process goes through it, not only this one.
                        serviceField?.set(null, it)
                    }
        })

    }

    /**
     * Handler() binds to the looper of the thread that creates it, which is the thread of the
     * first getToast call.
     */
    private class SafeHandler(private val impl: Handler?) : Handler() {
        override fun dispatchMessage(msg: Message) {
            try {
                // super.dispatchMessage routes to handleMessage, so an exception from the original
                // handler is caught here.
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

@SuppressLint("InflateParams")
private fun Context.buildAlertToast(msg: CharSequence, @DrawableRes icon: Int?,
                                    duration: Int) {
    // Building from the application context means the cached toast never keeps the caller's own
    // context.
    with(applicationContext) {
        val toast = AlertToast.getToast(this)
        LayoutInflater.from(this).inflate(R.layout.yzwidget_alert_toast, null).apply {
            // The dp_120 size always sets the minimum width, and sets the minimum height only when
            // an icon is given.
            with(this@buildAlertToast.resources.getDimension(R.dimen.dp_120).toInt()) {
                minimumWidth = this@with
                icon?.apply {
                    minimumHeight = this@with
                }
            }

            icon?.apply {
                findViewById<AppCompatImageView>(R.id.toast_icon).visibility =
                        View.VISIBLE
                findViewById<AppCompatImageView>(R.id.toast_icon).setImageResource(this)
            } ?: findViewById<AppCompatImageView>(R.id.toast_icon).apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_msg).text = msg
        }.also {
            toast.view = it
        }
        toast.duration = duration
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}

private fun Context?.showAlertMessage(sequence: CharSequence?,
                                      icon: Int?,
                                      duration: Int) {

    if (this == null) {
        Log.e("AlertToast", "showAlertMessage: ctx is null")
        return
    }

    buildAlertToast(sequence ?: "", icon, duration)
}

/**
 * Starts as true, so the function reports enabled if the query throws.
 */
fun isNotificationEnabled(context: Context): Boolean {
    var result = true
    tryCatch({
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            result = true
        } else {
            result = false
        }
    })
    return result
}

fun Context.showFailureToast(msg: CharSequence,
                             @DrawableRes icon: Int? = R.drawable.yzwidget_icon_toast_failure,
                             duration: Int = Toast.LENGTH_SHORT) {
    with(this) {
        showAlertMessage(msg, icon, duration)
    }
}

fun Context.showSuccessToast(msg: CharSequence,
                             @DrawableRes icon: Int? = R.drawable.yzwidget_icon_toast_success,
                             duration: Int = Toast.LENGTH_SHORT) {
    showAlertMessage(msg, icon, duration)
}

fun Fragment.showFragmentToast(msg: CharSequence,
                               icon: Int? = R.drawable.yzwidget_icon_toast_failure,
                               duration: Int = Toast.LENGTH_SHORT) {
    // Fragment.context is null when the fragment is detached; showAlertMessage then logs and
    // returns.
    context.showAlertMessage(msg, icon, duration)
}

fun Context.showToast(msg: CharSequence,
                      icon: Int? = R.drawable.yzwidget_icon_toast_failure,
                      duration: Int = Toast.LENGTH_SHORT) {
    showAlertMessage(msg, icon, duration)
}

/**
 * getString throws for an unknown id before any toast is built.
 */
fun Context.showToastResId(@StringRes resId: Int, icon: Int?, duration: Int) {
    showAlertMessage(getString(resId), icon, duration)
}
