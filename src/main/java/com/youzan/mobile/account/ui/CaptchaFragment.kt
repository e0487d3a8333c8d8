/*
 * Shows a sliding-puzzle captcha in a centred dialog and reports the outcome through
 * captchaCallback and the observable. onViewCreated binds the views, adds a SlideSquareFragment
 * child wired to a SlidingDragListener, and calls initCaptcha. initCaptcha asks the
 * activity-scoped BehaviorPresenter for captcha data, optionally after fetching a new token, and
 * hands it to reloadCaptcha to load the background and piece images. While the user drags, the
 * listener reads and writes this fragment's internal state: the event list, retry count, success
 * flag and result emitter. onDismiss turns that state into an error on the observable when
 * verification has not succeeded, and sends analytics events.
 */
package com.youzan.mobile.account.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.graphics.Color
import android.graphics.PorterDuff
import android.content.DialogInterface
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatImageView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.youzan.mobile.account.R
import com.youzan.mobile.account.error.SlideCaptchaUserCancelException
import com.youzan.mobile.account.error.safelyOnError
import com.youzan.mobile.account.model.captcha.AccountAnalyseConstants
import com.youzan.mobile.account.model.captcha.SlidingEvent
import com.youzan.mobile.account.remote.response.CaptchaObtainInfoResult
import com.youzan.mobile.account.utils.ZanLog
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class CaptchaFragment : DialogFragment() {

    private lateinit var backgroundImg: AppCompatImageView
    private lateinit var loadingBackground: RelativeLayout
    internal lateinit var slidingImg: AppCompatImageView
    private lateinit var loadingContent: RelativeLayout
    private lateinit var reloadBtn: AppCompatImageView
    internal lateinit var slideSquareFragment: SlideSquareFragment

    internal lateinit var presenter: BehaviorPresenter
    internal var captchaCallback: CaptchaCallback? = null

    /**
     * Captcha data from the latest successful fetch; reloadCaptcha does nothing while it is null.
     */
    private var result: CaptchaObtainInfoResult? = null
    /**
     * Captured by observable() when it is subscribed; it later receives true on success, or
     * SlideCaptchaUserCancelException when the dialog is dismissed unverified.
     */
    internal var resultEmitter: ObservableEmitter<Boolean>? = null

    /**
     * Set only inside the listener's delayed success runnable, before it dismisses, so onDismiss
     * can tell a verified close from a cancel.
     */
    internal var verficationSuccess: Boolean = false
    internal var startDragTime: Long = -1
    internal var endDragTime: Long = -1

    /**
     *
     * 滑动事件列表
     */
    internal val slidingEventList = mutableListOf<SlidingEvent>()
    /**
     * Exposure window in ms: it starts at the end of onViewCreated and ends in onDismiss.
     */
    private var startExposureTime: Long = -1
    private var endExposureTime: Long = -1
    internal var bizType: Int = -1

    /**
     * Counts reloads from the reload button, the error retry action and the automatic reloads
     * after a rejected or failed slide; it is reported in onDismiss.
     */
    internal var retryTimes: Int = 0

    companion object {

        @JvmStatic
        fun getInstance(account: String, bizType: Int): CaptchaFragment =
                CaptchaFragment()
                        .apply {
                            // onViewCreated reads bizType back from these arguments; account is
                            // used only as an analytics parameter in onDismiss.
                            this.arguments = Bundle().apply { this.putString("account", account); this.putInt("bizType", bizType) }
                        }
    }

    /**
     * Sets the callback notified about image loading, verification success, failure and errors
     */
    fun setCaptchaCallback(callback: CaptchaCallback?) {
        this.captchaCallback = callback
    }

    private fun goHome() {
        // Negating the scroll offset puts the piece back at its starting column; with scrollX 0,
        // translationX becomes 0.
        slidingImg.translationX = 0 - slidingImg.scrollX.toFloat()
    }

    private fun loadingError() {
        backgroundImg.setImageResource(R.drawable.zanaccount_net_error)
        backgroundImg.visibility = View.VISIBLE
        slidingImg.visibility = View.GONE
        loadingBackground.visibility = View.GONE
        loadingContent.visibility = View.GONE
    }

    private fun reloadCaptcha() {
        // Shows both images and hides the loading layers before Picasso finishes, so the drawn
        // piece appears at once.
        result?.let {
            ZanLog.logI("滑块加载图片")

            slidingImg.visibility = View.VISIBLE
            backgroundImg.visibility = View.VISIBLE
            loadingBackground.visibility = View.GONE
            loadingContent.visibility = View.GONE

            Picasso
                    .get()
                    .load(it.bigUrl).apply {
                        this.error(R.drawable.zanaccount_net_error)
                    }.into(backgroundImg, object : Callback {
                        // Sliding was forbidden in initCaptcha and is enabled again only once the
                        // background has loaded.
                        override fun onSuccess() {
                            captchaCallback?.captchaImageLoadSuccess()
                            slideSquareFragment.resumeSliding()
                            triggleLoadBigUrl()
                        }

                        override fun onError(e: java.lang.Exception?) {
                            e?.printStackTrace()

                            captchaCallback?.sliderCaptchaError()

                            // The error state offers a retry that fetches a new token through
                            // whenErrorRetryClicked.
                            slideSquareFragment.makeError {
                                whenErrorRetryClicked()
                            }
                            loadingError()
                        }

                    })

            // cy is given against a 316-high reference image. For example, cy 158 gives 0.5, so
            // with a 400 px background the piece sits at translationY 200.
            val slidingImgVerticalCoordinate = it.cy / 316f;
            slidingImg.translationY = backgroundImg.height * slidingImgVerticalCoordinate
            Picasso.get()
                    .load(it.smallUrl)
                    .noPlaceholder()
                    .noFade()
                    .into(slidingImg)

            stopLoading()
            slideSquareFragment.setTipsText("向右拖动滑块填充拼图")
            // Drag events from an earlier attempt are dropped so that only this puzzle's moves are
            // sent by endDrag.
            slidingEventList.clear()
            goHome()
        }
    }

    private fun startLoading() {
        loadingBackground.visibility = View.VISIBLE
        loadingContent.visibility = View.VISIBLE
    }

    private fun stopLoading() {
        loadingBackground.visibility = View.GONE
    }

    /**
     * 前端给的图片是560×[水平垂直比例]316, but drawable adjusted the size
     * so {when using drawable height and width}, we should translate to give coordinate
     */
    internal fun translate2FECoordinate(offset: Float) = offset * (560f / backgroundImg.width)

    internal fun whenErrorRetryClicked() {
        retryTimes++
        initCaptcha(true)
    }

    /**
     * 加载滑块图片，reloadToken 为 true 时先重新获取 token
     */
    @SuppressLint("CheckResult")
    fun initCaptcha(reloadToken: Boolean = false) {
        ZanLog.logI("初始化滑块，initCaptcha")

        // Resets the slider and shows the loading state before the request, so the user cannot
        // drag against stale images.
        slideSquareFragment.goHome()
        slideSquareFragment.makeUsual()
        startLoading()
        slideSquareFragment.setTipsText("加载中")
        slideSquareFragment.stopLoading()
        slideSquareFragment.forbidSliding()

        reloadBtn.visibility = View.VISIBLE

        // With reloadToken set, the captcha data is requested only after getToken emits, through
        // flatMap.
        val captchaObservable = if (reloadToken) {
            presenter
                    .getToken(bizType)
                    .flatMap { presenter.getSlidingCaptchaData() }
        } else {
            presenter.getSlidingCaptchaData()
        }
        captchaObservable
                .subscribe(
                        {
                            if (it == null) {
                                return@subscribe
                            }
                            result = it
                            // reloadCaptcha reads the stored result, so it must be assigned first.
                            reloadCaptcha()
                        },
                        {
                            it.printStackTrace()

                            // A failed fetch shows the network-error image and a retry action,
                            // instead of the puzzle.
                            captchaCallback?.sliderCaptchaError()

                            slideSquareFragment.makeError {
                                whenErrorRetryClicked()
                            }
                            loadingError()
                        }
                )
    }

    /**
     * Each subscription replaces the stored emitter, so only the latest subscriber gets the
     * result; nothing is emitted until it is subscribed.
     */
    fun observable(): Observable<Boolean> = Observable.create {
        resultEmitter = it
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is scoped to the host activity through ViewModelProviders, so fragments of
        // that activity get the same instance.
        activity?.let { fragmentActivity ->
            activity?.application?.let { application ->
                presenter = ViewModelProviders
                        .of(fragmentActivity, BehaviorPresenter.create(application))
                        .get(BehaviorPresenter::class.java)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.zanaccount_captcha_fragment, container, false)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // A dismiss without verification, through the close button or otherwise, counts as a
        // cancel and is reported as an error to both the callback and the observable.
        if (!verficationSuccess) {
            ZanLog.logI("onDismiss 验证失败")
            captchaCallback?.sliderCaptchaError()
            resultEmitter.safelyOnError(SlideCaptchaUserCancelException())
        } else {
            ZanLog.logI("onDismiss 验证成功")
        }
        endExposureTime = System.currentTimeMillis()

        val extraInfo = arguments?.getString("account") ?: ""

        // The duration is in ms and tracked in seconds; for example, 4500 ms is sent as 4.5.
        val time = endExposureTime - startExposureTime
        AnalyticsAPI.with(context)
                .event(AccountAnalyseConstants.slide_captcha_exposure_time)
                .params(mapOf("time" to time / 1000f, "account" to extraInfo)).track()

        AnalyticsAPI.with(context)
                .event(AccountAnalyseConstants.login_slide_captcha_retry)
                .params(mapOf("num" to retryTimes, "account" to extraInfo)).track()

        // Exactly one of the success or fail events is tracked per dismiss, chosen by the same
        // flag as above.
        if (verficationSuccess) {
            AnalyticsAPI.with(context)
                    .event(AccountAnalyseConstants.login_slide_captcha_success)
                    .params(mapOf("account" to extraInfo)).track()
        } else {
            AnalyticsAPI.with(context)
                    .event(AccountAnalyseConstants.login_slide_captcha_fail)
                    .params(mapOf("account" to extraInfo)).track()
        }
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Wraps the dialog window to its content and centres it each time the dialog starts.
        if (dialog != null) {
            dialog?.let {
                it.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            dialog?.window?.attributes?.gravity = Gravity.CENTER
            dialog?.window?.setAttributes(dialog?.window?.attributes)
        }
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, sessionCapturerSavedInstanceState: Bundle?) {
        super.onViewCreated(view, sessionCapturerSavedInstanceState)

        backgroundImg = view.findViewById(R.id.captcha_base)
        slidingImg = view.findViewById(R.id.slide_image)
        loadingContent = view.findViewById(R.id.loading_content)
        reloadBtn = view.findViewById(R.id.reload)

        // Bundle.getInt already returns 0 for a missing key; -1 is used only when there are no
        // arguments at all.
        bizType = arguments?.getInt("bizType") ?: -1

        slideSquareFragment = SlideSquareFragment
                .getInstance()
                .also {
                    // commitNow adds the child synchronously, so it is attached before initCaptcha
                    // below calls into it.
                    childFragmentManager
                            .beginTransaction()
                            .add(R.id.slide_fragment, it)
                            .commitNow()
                    it.setOnDragListener(SlidingDragListener(this))
                }

        // A manual reload counts as a retry and always fetches a new token.
        reloadBtn.setOnClickListener {
            retryTimes++
            initCaptcha(true)
        }

        view.findViewById<RelativeLayout>(R.id.close).setOnClickListener { dismiss() }

        view.findViewById<ProgressBar>(R.id.progressbar).indeterminateDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
        loadingBackground = view.findViewById(R.id.loadingBackground)

        // Called after the child fragment and all views are bound, because initCaptcha touches
        // both.
        initCaptcha()

        // Exposure timing starts here, after the first load has been requested, not when the
        // images appear.
        startExposureTime = System.currentTimeMillis()
    }

    fun triggleLoadBigUrl() {}
}
