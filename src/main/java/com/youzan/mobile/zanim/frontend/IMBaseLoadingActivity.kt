/*
 * Activity base that shows a centred progress view over the window while requests run.
 * applyLoading chains scheduling, error checking and applyProgressBar onto a Retrofit response
 * stream. applyProgressBar counts each subscription through showProgressBar and hideProgressBar,
 * so overlapping requests share one progress view. That view appears with the first request and is
 * removed after the last one ends.
 */
package com.youzan.mobile.zanim.frontend

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

import retrofit2.Response

open class IMBaseLoadingActivity : IMBaseActivity() {

    /**
     * Counts the subscriptions using the progress view; the view is attached only while this is
     * above zero.
     */
    private var loadingCount = 0
    private var progressBarView: View? = null


    fun <T : BaseResponse> applyLoading(): RemoteTransformer<T> {
        return object : RemoteTransformer<T>(this) {
            override fun apply(upstream: Observable<Response<T>>): ObservableSource<T> {
                return upstream.compose(SchedulerTransformer())
                        .compose(ErrorCheckerTransformer(this@IMBaseLoadingActivity))
                        .compose(applyProgressBar<T>())
            }
        }
    }

    fun <T> applyProgressBar(): ObservableTransformer<T, T> {
        return object : ObservableTransformer<T, T> {
            override fun apply(it: Observable<T>): Observable<T> {
                // Hides once on error, completion or disposal, so the count always returns.
                return it.doOnSubscribe { showProgressBar() }
                        .doFinally { hideProgressBar() }
            }
        }
    }

    fun hideProgressBar() {
        // The guard at zero ignores extra hide calls, so the count never goes negative.
        if (loadingCount > 0) {
            loadingCount -= 1
            if (loadingCount == 0) {
                (window.decorView as ViewGroup).removeView(progressBarView)
            }
        }
    }

    fun showProgressBar() {
        loadingCount += 1
        // Only the first of several overlapping requests inflates and adds the view; later ones
        // just raise the count.
        if (loadingCount == 1) {
            progressBarView = LayoutInflater.from(this).inflate(R.layout.zanim_progressbar_layout, null)
            (window.decorView as ViewGroup)
                    .addView(progressBarView, FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER
                    })
        }
    }
}
