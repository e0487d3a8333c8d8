/*
 * Handles an error from LiveData by showing the fragment's list again, building a long toast with
 * the error message and passing its display to ToastAspect rather than showing it directly. The
 * static join point for Toast.show is built once when the companion initializes, and
 * ShowToastClosure later calls back into showToast.
 */
package com.youzan.mobile.notice.frontend.main

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.Toast

import com.dornevik.kdt.business.aspectj.ToastAspect
import com.youzan.mobile.notice.R

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class ThrowableObserver<in T>(private val fragment: NotificationListFragment) : Observer<Throwable> {

    override fun onChanged(e: Throwable?) {
        with(fragment) {
            loadingLayout.visibility = View.GONE
            errLayout.visibility = View.GONE
            recycler.visibility = View.VISIBLE

            // e!! throws on a null error, and a null message falls back to the string resource.
            val toast = Toast.makeText(context, e!!.message ?: getString(R.string.zanim_notice_err_notification), Toast.LENGTH_LONG)
            // the toast is shown through ToastAspect
            val point = Factory.makeJP(showToastPoint, this@ThrowableObserver, toast)
            ToastAspect.aspectOf().handleToastText(
                    ShowToastClosure(arrayOf<Any>(this@ThrowableObserver, toast, point)).linkClosureAndJoinPoint(4112))

            e.printStackTrace()

            // Fragment-specific error handling runs after the views are reset and the toast is
            // handed off.
            onLoadError()
        }
    }

    companion object {
        private var showToastPoint: JoinPoint.StaticPart? = null
        //jointpoint 的获取
        private fun initJoinPoint() {
            var factory = Factory("NotificationListFragment.kt", ThrowableObserver::class.java)
            showToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 183)
        }

        fun showToast(o: ThrowableObserver<*>, toast: Toast, point: JoinPoint) {
            toast.show()
        }

        init {
            initJoinPoint()
        }
    }
}
