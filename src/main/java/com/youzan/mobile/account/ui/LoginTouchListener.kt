/*
 * Records how the user presses a login control and, when the press ends, runs a verified login. It
 * captures the press and release points, the gyroscope and accelerometer samples taken between
 * them, the control's position on screen and the time since this listener was built. onTouch
 * creates the presenter on first use, starts the sensor listeners on a press and stops them on
 * release, then passes the collected data to login. login gets a token and has the presenter check
 * the data, shows a sliding captcha if that check fails, then logs in and reports the result to
 * LoginCallback as a success or a numeric failure code. The two sample lists are filled by the
 * sensor callbacks and emptied by onTouch after each release.
 */
package com.youzan.mobile.account.ui

import android.annotation.SuppressLint
import android.app.Application
import com.youzan.mobile.account.api.AccountBizType
import android.arch.lifecycle.ViewModelProviders
import android.content.Context.WINDOW_SERVICE
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.error.PasswordErrorException
import com.youzan.mobile.account.error.SlideCaptchaErrorException
import com.youzan.mobile.account.error.SlideCaptchaUserCancelException
import com.youzan.mobile.account.error.SlideCapthaNetworkException
import com.youzan.mobile.account.error.safelyOnComplete
import com.youzan.mobile.account.error.safelyOnError
import com.youzan.mobile.account.error.safelyOnNext
import com.youzan.mobile.account.model.captcha.LoginAnalyseConstants
import com.youzan.mobile.account.model.login.ClickAreaData
import com.youzan.mobile.account.model.login.GetPageExposureTime
import com.youzan.mobile.account.model.login.GyroscopeTrack
import com.youzan.mobile.account.model.login.BehaviorTouchEvent
import com.youzan.mobile.account.model.login.LoginTouchEvent
import com.youzan.mobile.account.model.login.LoginVerficationData
import com.youzan.mobile.account.model.login.SpeedTrack
import com.youzan.mobile.account.model.login.Touch
import com.youzan.mobile.account.model.login.TouchData
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager
import com.youzan.mobile.zandeviceinfo.api.OnAccelerometerChangeListener
import com.youzan.mobile.zandeviceinfo.api.OnGyroscopeChangeListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginTouchListener(
        private val hostActivity: FragmentActivity,
        private val loginInfoSource: LoginSource,
        private val loginCallback: LoginCallback)
    : View.OnTouchListener {
    /**
     * Set on the first onTouch call, so calling login or checkSessionWithLoginButton before any
     * touch throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: CaptchaPresenter
    /**
     * Taken once when the listener is built, so every submission measures exposure from that
     * moment, not from the latest press.
     */
    private val pageExposureStart = System.currentTimeMillis()
    /**
     * Accelerometer samples appended by AccelerometerChangeListener while the sensors are
     * registered between a press and its release.
     */
    private val speedTrack = arrayListOf<SpeedTrack>()
    private val gyroscopeTrack = arrayListOf<GyroscopeTrack>()
    private val gyroscopeChangeListener = GyroscopeChangeListener()
    private val accelerometerChangeListener = AccelerometerChangeListener()
    /**
     * Set on each ACTION_DOWN and reset to null only when checkLogin fails, so after a submitted
     * press it still holds that earlier down event.
     */
    private var actionDown: LoginTouchEvent? = null

    inner class GyroscopeChangeListener : OnGyroscopeChangeListener {
        override fun onGyroscopeChanged(x: Float, y: Float, z: Float, gyroscopeChangedTime: Long) {
            gyroscopeTrack.add(GyroscopeTrack(x, y, z, gyroscopeChangedTime))
        }
    }

    inner class AccelerometerChangeListener : OnAccelerometerChangeListener {
        override fun onAccelerometerChanged(x: Float, y: Float, z: Float, gyroscopeChangedTime: Long) {
            speedTrack.add(SpeedTrack(x, y, z, gyroscopeChangedTime))
        }
    }
    /**
     * Emits whether the presenter accepted the collected behaviour data; a false value leads login
     * to show the sliding captcha.
     */
    internal fun checkSessionWithLoginButton(data: LoginVerficationData): Observable<Boolean> {
        return presenter.checkLoginData(data)
    }

    /**
     * Each subscription shows a new CaptchaFragment and relays its result: true is emitted and
     * completes the stream, false becomes a RuntimeException, and a fragment error is passed on as
     * is.
     */
    internal fun checkSessionWithSlidingCaptcha(): Observable<Boolean> {
        return Observable.create<Boolean> {
            slideCheckEmitter ->
            val instance = CaptchaFragment.getInstance(loginInfoSource.phone(), AccountBizType.UN_KNOWN)
            val supportFragmentManager = hostActivity.supportFragmentManager
            instance.show(supportFragmentManager, "CaptchaFragment")
            instance.observable().subscribe({
                if (it) {
                    slideCheckEmitter.safelyOnNext(true)
                    slideCheckEmitter.safelyOnComplete()
                } else {
                    slideCheckEmitter.safelyOnError(RuntimeException("验证码验证失败"))
                }
            }, { e -> e.printStackTrace(); slideCheckEmitter.safelyOnError(e) })
        }
    }

    /**
     * Logs a click event, then chains token, data check, optional captcha and presenter.login.
     * Failure codes run 1 and 3 to 7 from the inner chain, and 2 when the token cannot be fetched.
     */
    @SuppressLint("CheckResult")
    fun login(data: LoginVerficationData) {

        AnalyticsAPI.getInstance(hostActivity)
                .event(LoginAnalyseConstants.INSTANCE.login_button_click)
                .params(mapOf("account" to loginInfoSource.phone()))
                .track()

        presenter.getToken().subscribe({
            token: String ->
            checkSessionWithLoginButton(data).flatMap { success ->
                if (success) {
                    AnalyticsAPI.getInstance(hostActivity)
                            .event(LoginAnalyseConstants.INSTANCE.login_button_verify_success)
                            .params(mapOf("account" to loginInfoSource.phone()))
                            .track()
                } else {
                    AnalyticsAPI.getInstance(hostActivity)
                            .event(LoginAnalyseConstants.INSTANCE.login_button_verify_fail)
                            .params(mapOf("account" to loginInfoSource.phone()))
                            .track()
                }
                // An accepted check skips the captcha; a rejected one waits on the captcha dialog
                // instead.
                if (success) {
                    Observable.just(true)
                } else {
                    checkSessionWithSlidingCaptcha()
                }
            }.flatMap { success ->
                if (success) {
                    Observable.just(true)
                } else {
                    // A plain RuntimeException matches none of the typed branches below, so it
                    // reaches loginFail with code 7.
                    throw RuntimeException("滑动验证码验证失败")
                }
            }.flatMap { presenter.login(loginInfoSource) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        AnalyticsAPI.getInstance(hostActivity)
                                .event(LoginAnalyseConstants.INSTANCE.login_success)
                                .params(mapOf("account" to loginInfoSource.phone()))
                                .track()
                        // Runs on the main thread because of observeOn, with the value emitted by
                        // presenter.login.
                        loginCallback.loginSuccess(it)
                    }, {
                        it.printStackTrace()
                        // Subtype checks run in order and the first match wins, so a subclass of
                        // several listed types gets the code of its earliest branch.
                        when (it) {
                            is PasswordErrorException -> {
                                loginCallback.loginFail(1, it)
                            }
                            is LoginErrorException -> {
                                loginCallback.loginFail(3, it)
                            }
                            is SlideCaptchaErrorException -> {
                                loginCallback.loginFail(4, it)
                            }
                            is SlideCaptchaUserCancelException -> {
                                loginCallback.loginFail(5, it)
                            }
                            is SlideCapthaNetworkException -> {
                                loginCallback.loginFail(6, it)
                            }
                            else -> {
                                loginCallback.loginFail(7, it)
                            }
                        }
                        // The failure event records the throwable's message, or an empty string
                        // when there is none.
                        AnalyticsAPI.getInstance(hostActivity)
                                .event(LoginAnalyseConstants.INSTANCE.login_fail)
                                .params(mapOf("account" to loginInfoSource.phone(), "reason" to it.message.orEmpty()))
                                .track()
                    })
        },
                {
                    t ->
                    t.printStackTrace()
                    // Only the message is kept, so the callback gets neither the original
                    // exception type nor its stack trace.
                    loginCallback.loginFail(2, RuntimeException(t.message))
                })

    }

    /**
     * Always returns false, so the view still handles the touch itself, clicks included.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        if (v == null || event == null) {
            return false
        }

        // The presenter comes from ViewModelProviders scoped to hostActivity, so listeners on the
        // same activity receive the same CaptchaPresenter instance.
        if (!::presenter.isInitialized) {
            val appContext: Application = hostActivity.application
            val factory = CaptchaPresenter.create(appContext)
            presenter = ViewModelProviders.of(hostActivity, factory).get(CaptchaPresenter::class.java)
        }


        // Compares the raw action value. Moves and any other actions fall through and only return
        // false.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val loginTouchEvents = listOf(Touch(event.rawX.toDouble(), event.rawY.toDouble(), 1f))
                actionDown = LoginTouchEvent(loginTouchEvents, System.currentTimeMillis())
                // Sensor samples are gathered only from here until the matching release or cancel
                // unregisters them.
                ZanDeviceInfoManager.registerGyroscopeListener(gyroscopeChangeListener)
                ZanDeviceInfoManager.registerAccelerometerListener(accelerometerChangeListener)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release with no recorded press returns at once, before the sensors are
                // unregistered.
                if (actionDown == null) {
                    return false
                }
                ZanDeviceInfoManager.unregisterGyroscope()
                ZanDeviceInfoManager.unregisterAccelerometer()
                // When the login input fails its check, the gesture and its samples are discarded
                // and nothing is submitted.
                if (!loginInfoSource.checkLogin()) {
                    actionDown = null
                    speedTrack.clear()
                    gyroscopeTrack.clear()
                    return false
                }
                // The check above makes actionDown non-null here; the default LoginTouchEvent only
                // satisfies the type of a mutable property.
                val down = actionDown ?: LoginTouchEvent()
                // Pairs the press point and time with the release point and time, each with a
                // fixed pressure of 1f.
                val touchData = TouchData(BehaviorTouchEvent(down.touches, down.touchTime),
                        BehaviorTouchEvent(listOf(Touch(event.rawX.toDouble(), event.rawY.toDouble(), 1f)), System.currentTimeMillis()))
                val currentTimeMillis = System.currentTimeMillis()
                val getPageExposureTime = GetPageExposureTime(pageExposureStart, currentTimeMillis)
                // The display size is needed to measure the control's distance from the right and
                // bottom edges of the screen.
                val windowManager = v.context.getSystemService(WINDOW_SERVICE) as WindowManager
                val multiWindowWidth = windowManager.defaultDisplay.width
                val multiWindowHeight = windowManager.defaultDisplay.height
                // Derives the view's screen box from the touch. Its left is rawX - x, then comes
                // its size, and its right gap is displayWidth - rawX - (measuredWidth - x). With a
                // display 1080 wide, a view 880 wide and a touch at x 40, rawX 140: left = 100,
                // right gap = 1080 - 140 - 840 = 100. Top and left are passed twice, in the order
                // the constructor expects.
                val clickAreaData = ClickAreaData(
                        (event.rawX - event.x).toInt(),
                        (event.rawY - event.y).toInt(),
                        v.width, v.height,
                        (event.rawY - event.y).toInt(),
                        (multiWindowWidth - event.rawX - (v.measuredWidth - event.x)).toInt(),
                        (multiWindowHeight - event.rawY - (v.measuredHeight - event.y)).toInt(),
                        (event.rawX - event.x).toInt())
                // The track lists are passed as copies and then cleared, so each press sends only
                // its own samples.
                login(LoginVerficationData(touchData, gyroscopeTrack.toMutableList(), speedTrack.toMutableList(), listOf(clickAreaData), getPageExposureTime))
                speedTrack.clear()
                gyroscopeTrack.clear()
            }
        }
        return false
    }
}
