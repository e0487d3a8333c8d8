package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.widget.AppCompatImageView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.exception.tryCatch

/**
 * Builds the custom toast on the application context, so it never holds on to the calling
 * Activity.
 */
@SuppressLint("InflateParams")
private fun Context.buildAlertToast(msg: CharSequence, @DrawableRes icon: Int?,
                                    duration: Int) {
    with(applicationContext) {
        val toast = AlertToast.getToast(this)
        LayoutInflater.from(this).inflate(R.layout.yzwidget_alert_toast, null).apply {
            // With an icon the toast is at least dp_120 square; text-only toasts get only the
            // minimum width, so their height follows the text.
            with(this@buildAlertToast.resources.getDimension(R.dimen.dp_120).toInt()) {
                minimumWidth = this@with
                icon?.apply {
                    minimumHeight = this@with
                }
            }

            // When there is no icon the image is set to GONE, not INVISIBLE, so it takes no space
            // and the text is centred alone.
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
        // The duration is passed to Toast unchanged, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.duration = duration
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}

private fun Context?.showAlertMessage(sequence: CharSequence?,
                                      icon: Int?,
                                      duration: Int) {

    // A null context, such as a Fragment that is not attached, is logged and the toast is skipped
    // rather than throwing.
    if (this == null) {
        Log.e("AlertToast", "showAlertMessage: ctx is null")
        return
    }

    // A null message is shown as an empty toast rather than being dropped.
    buildAlertToast(sequence ?: "", icon, duration)
}

fun isNotificationEnabled(context: Context): Boolean {
    // Defaults to true, so if the check throws inside tryCatch, notifications count as enabled.
    var result = true
    tryCatch {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            result = true
        } else {
            result = false
        }
    }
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

/**
 * Fragment.context is null before attach and after detach; showAlertMessage handles that case.
 */
fun Fragment.showFragmentToast(msg: CharSequence,
                               icon: Int? = R.drawable.yzwidget_icon_toast_failure,
                               duration: Int = Toast.LENGTH_SHORT) {
    context.showAlertMessage(msg, icon, duration)
}

fun Context.showToast(msg: CharSequence,
                      icon: Int? = R.drawable.yzwidget_icon_toast_failure,
                      duration: Int = Toast.LENGTH_SHORT) {
    showAlertMessage(msg, icon, duration)
}

/**
 * No defaults here, so callers must pass the icon (null for none) and the duration explicitly.
 */
fun Context.showToastResId(@StringRes resId: Int, icon: Int?, duration: Int) {
    showAlertMessage(getString(resId), icon, duration)
}
