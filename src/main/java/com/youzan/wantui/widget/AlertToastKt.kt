/*
 * Provides Context and Fragment extensions that all funnel into showAlertMessage. showAlertMessage
 * drops calls with a null context and passes a non-null message on to showAlertToast.
 * showAlertToast takes a fresh toast from AlertToast.makeToast and fills a custom layout. It sizes
 * and places the toast from ToastStyle and Position, then hands the toast with a join point to
 * ToastAspect. Toast.show is reached only through ToastShowClosure.run calling showToast.
 */
@file:JvmName("AlertToastKt")

package com.youzan.wantui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.widget.AppCompatImageView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dornevik.kdt.business.aspectj.ToastAspect
import com.youzan.wantui.R
import com.youzan.wantui.iconfont.YZIconFontView
import com.youzan.wantui.util.DensityUtil
import com.youzan.wantui.util.exception.runSafely
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * By default the error-circle glyph is shown. Pass textRes = null to use iconRes instead, or to
 * show no icon when iconRes is also null.
 */
fun Context.showMessage(
    msg: CharSequence,
    @DrawableRes iconRes: Int? = null,
    @StringRes textRes: Int? = R.string.if_error_circle,
    duration: Int = Toast.LENGTH_SHORT,
    position: Position = Position.Center,
    style: ToastStyle = ToastStyle.Normal
) = showAlertMessage(this, msg, iconRes, textRes, duration, position, style)


/**
 * Resolves the message from a string resource; unlike the other helpers, every argument must be
 * given.
 */
fun Context.showMessageRes(
    @StringRes messageRes: Int, @DrawableRes iconRes: Int?,
    @StringRes textRes: Int?, duration: Int, position: Position, style: ToastStyle
) =
    showAlertMessage(
        this, getString(messageRes), iconRes, textRes, duration, position, style
    )

/**
 * A detached fragment has a null context, which showAlertMessage logs and otherwise ignores.
 */
fun Fragment.showFragmentMessage(
    msg: CharSequence,
    @DrawableRes iconRes: Int? = null,
    @StringRes textRes: Int? = R.string.if_error_circle,
    duration: Int = Toast.LENGTH_SHORT,
    position: Position = Position.Center,
    style: ToastStyle = ToastStyle.Normal
) = showAlertMessage(context, msg, iconRes, textRes, duration, position, style)

fun Context.showError(
    msg: CharSequence,
    @DrawableRes iconRes: Int? = null,
    @StringRes textRes: Int? = R.string.if_error_circle,
    duration: Int = Toast.LENGTH_SHORT,
    position: Position = Position.Center,
    style: ToastStyle = ToastStyle.Normal
) = showAlertMessage(this, msg, iconRes, textRes, duration, position, style)

/**
 * Differs from showError only in its default glyph, a check circle.
 */
fun Context.showSuccess(
    msg: CharSequence,
    @DrawableRes iconRes: Int? = null,
    @StringRes textRes: Int? = R.string.if_check_circle,
    duration: Int = Toast.LENGTH_SHORT,
    position: Position = Position.Center,
    style: ToastStyle = ToastStyle.Normal
) = showAlertMessage(this, msg, iconRes, textRes, duration, position, style)

/**
 * The toast and its layout are built from the application context, so they don't hold the caller's
 * Activity.
 */
@SuppressLint("InflateParams")
private fun showAlertToast(
    context: Context,
    msg: CharSequence,
    @DrawableRes iconRes: Int?,
    @StringRes textRes: Int?,
    duration: Int,
    position: Position,
    style: ToastStyle
) {
    val applicationContext = context.applicationContext
    val toast: Toast = AlertToast.makeToast(applicationContext)
    val view = LayoutInflater.from(applicationContext).inflate(R.layout.yzwidget_alert_toast, null)
    view.minimumWidth = DensityUtil.dp2px(context, style.minWidth.toDouble())
    val paddingBottom = context.resources.getDimensionPixelSize(R.dimen.dp_8)
    // A glyph in textRes takes precedence over a drawable in iconRes, and only one of the two is
    // shown. When an icon is shown, the message gets dp_8 bottom padding; when both are null, both
    // icon views are hidden.
    if (iconRes != null || textRes != null) {
        if (textRes != null) {
            view.findViewById<YZIconFontView>(R.id.icon_font_icon).visibility = View.VISIBLE
            view.findViewById<AppCompatImageView>(R.id.toast_icon).visibility = View.GONE
            view.findViewById<YZIconFontView>(R.id.icon_font_icon).setText(textRes)
            view.findViewById<TextView>(R.id.tv_msg).setPadding(0, 0, 0, paddingBottom)
        } else if (iconRes != null) {
            view.findViewById<AppCompatImageView>(R.id.toast_icon).visibility = View.VISIBLE
            view.findViewById<AppCompatImageView>(R.id.toast_icon).setImageResource(iconRes)
            view.findViewById<TextView>(R.id.tv_msg).setPadding(0, 0, 0, paddingBottom)
        } else {
            view.findViewById<AppCompatImageView>(R.id.toast_icon).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_msg).setPadding(0, 0, 0, 0)
        }
    } else {
        // 不显示icon
        view.findViewById<AppCompatImageView>(R.id.toast_icon).visibility = View.GONE
        view.findViewById<YZIconFontView>(R.id.icon_font_icon).visibility = View.GONE
    }

    val screenWidth =
        applicationContext.resources.displayMetrics.widthPixels
    val screenHeight =
        applicationContext.resources.displayMetrics.heightPixels
    view.findViewById<TextView>(R.id.tv_msg).text = msg
    view.findViewById<TextView>(R.id.tv_msg).textSize = style.textSize.toFloat()
    toast.view = view
    toast.duration = duration
    // Offsets are fractions of the screen size converted to pixels. For example, a yOffset of 0.25
    // on a 1920 px high screen gives setGravity a y offset of 480.
    val realX = position.xOffset * screenWidth
    val realY = position.yOffset * screenHeight
    val innerX = realX.toInt()
    val innerY = realY.toInt()
    toast.setGravity(position.gravity, innerX, innerY)
    // The toast is not shown directly. It is wrapped with a join point from toastShowPart in
    // ToastShowClosure and passed to ToastAspect.handleToastText. The closure's run is the path to
    // toast.show().
    ToastAspect.aspectOf().handleToastText(ToastShowClosure(arrayOf<Any?>(toast, Factory.makeJP(toastShowPart, null, toast))).linkClosureAndJoinPoint(16))
}

/**
 * Built once when this file's class is initialised and shared by every toast.
 */
private var toastShowPart = initToastShowPart()

/**
 * Describes the site as a method call to Toast.show returning void.
 */
private fun initToastShowPart(): JoinPoint.StaticPart {
    // the join point is declared on this file's facade class
    val factory = Factory("AlertToast.kt", object {}.javaClass.enclosingClass)
    return factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 246)
}

/**
 * Reached from ToastShowClosure.run; the join point is accepted but not used.
 */
internal fun showToast(toast: Toast, point: JoinPoint) {
    toast.show()
}

private fun showAlertMessage(
    context: Context?, msg: CharSequence?, @DrawableRes iconRes: Int?,
    @StringRes textRes: Int?, duration: Int, position: Position, style: ToastStyle
) {
    if (context == null) {
        Log.e("AlertToast", "showAlertMessage: ctx is null")
    } else {
        // A null message is replaced before it reaches the TextView.
        showAlertToast(context, if (msg == null) "" else msg, iconRes, textRes, duration, position, style)
    }
}

/**
 * flag starts true, so if the query inside runSafely does not finish, callers treat notifications
 * as enabled.
 */
internal fun isNotificationEnabled(context: Context): Boolean {
    var flag = true
    runSafely {
        flag = NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
    return flag
}
