/*
 * Collects one press's touch points, motion-sensor samples, view geometry and page exposure time,
 * and then gates a BehaviorAction behind a token, session and captcha check. On ACTION_DOWN,
 * onTouch records the start point and registers the gyroscope and accelerometer listeners, whose
 * inner classes append samples to the shared track lists. On ACTION_UP or ACTION_CANCEL it
 * unregisters them, packs everything into BehaviorVerificationData, clears the per-press state and
 * calls checkBehavior. checkBehavior uses the presenter, which is only obtained inside onTouch, so
 * it must not be called before a first touch has reached that point.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.arch.lifecycle.ViewModelProviders
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.youzan.mobile.account.error.safelyOnComplete
import com.youzan.mobile.account.error.safelyOnError
import com.youzan.mobile.account.error.safelyOnNext
import com.youzan.mobile.account.model.login.BehaviorTouchEvent
import com.youzan.mobile.account.model.login.BehaviorVerificationData
import com.youzan.mobile.account.model.login.ClickAreaData
import com.youzan.mobile.account.model.login.GetPageExposureTime
import com.youzan.mobile.account.model.login.GyroscopeTrack
import com.youzan.mobile.account.model.login.SpeedTrack
import com.youzan.mobile.account.model.login.Touch
import com.youzan.mobile.account.model.login.TouchData
import com.youzan.mobile.account.ui.BehaviorPresenter
import com.youzan.mobile.account.ui.CaptchaCallback
import com.youzan.mobile.account.ui.CaptchaFragment
import com.youzan.mobile.account.utils.ZanLog
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager
import com.youzan.mobile.zandeviceinfo.api.OnAccelerometerChangeListener
import com.youzan.mobile.zandeviceinfo.api.OnGyroscopeChangeListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class BehaviorTouchListener @JvmOverloads constructor(
        private val behaviorAction: BehaviorAction,
        private val captchaCallback: CaptchaCallback? = null
) : View.OnTouchListener {
    /**
     * Used only as the tag for the error log when the source disables checking.
     */
    val TAG = BehaviorTouchListener::class.java.simpleName
    /**
     * Set on the first touch that finds a live host activity; every path into checkBehavior passes
     * through that initialization first.
     */
    private lateinit var presenter :BehaviorPresenter
    /**
     * Start of the current press, or null when no press is in progress; an up or cancel without it
     * is ignored.
     */
    private var actionDown: BehaviorTouchEvent? = null
    /**
     * Time of the last checkBehavior call, including throttled ones, which is used to drop
     * repeated taps.
     */
    private var lastCheckBehaviorTime: Long = 0
    /**
     * Captured when the listener is built, so exposure time is measured from construction to each
     * release.
     */
    private val pageExposureStart = System.currentTimeMillis()
    /**
     * Accelerometer samples for the current press, appended by AccelerometerChangeListener and
     * cleared on every release.
     */
    private val speedTrack: MutableList<SpeedTrack> = mutableListOf()
    /**
     * Gyroscope samples for the current press, appended by GyroscopeChangeListener and cleared on
     * every release.
     */
    private val gyroscopeTrack: MutableList<GyroscopeTrack> = mutableListOf()
    private val behaviorSource: BehaviorSource
    /**
     * Held weakly so the listener does not keep the activity alive; if it is gone, onTouch returns
     * false and the captcha step emits false.
     */
    private val hostActivity: WeakReference<FragmentActivity>
    private val gyroscopeChangeListener = GyroscopeChangeListener()
    private val accelerometerChangeListener = AccelerometerChangeListener()

    init {
        this.behaviorSource = behaviorAction.getBehaviorSource()
        this.hostActivity = WeakReference(behaviorSource.getHostActivity())
    }

    /**
     * Asks the presenter whether the collected data passes, passing the captcha callback along; a
     * false result leads to the sliding captcha.
     */
    private fun checkSession(data: BehaviorVerificationData): Observable<Boolean> {
        ZanLog.logI("BehaviorTouchListener checkSession")
        return presenter.checkBehaviorData(behaviorSource.bizType(), data, captchaCallback)
    }

    /**
     * Emits false at once without a host activity; otherwise it shows a CaptchaFragment and emits
     * true then completes on success, while a failed or errored captcha becomes an error, not
     * false.
     */
    private fun checkSessionWithSlidingCaptcha(): Observable<Boolean> {
        ZanLog.logI("BehaviorTouchListener checkSessionWithSlidingCaptcha")
        return if (hostActivity.get()==null) {
            Observable.just(false)
        } else {
            Observable.create { slideCheckEmitter ->
                val instance = CaptchaFragment.getInstance(
                        behaviorSource.phone(),
                        behaviorSource.bizType())
                instance.show(hostActivity.get()?.supportFragmentManager, "CaptchaFragment")
                instance.captchaCallback = captchaCallback
                instance.observable().subscribe(
                        { success ->
                            if (success) {
                                slideCheckEmitter.safelyOnNext(true)
                                slideCheckEmitter.safelyOnComplete()
                            } else {
                                slideCheckEmitter.safelyOnError(RuntimeException("验证码验证失败"))
                            }
                        },
                        { e ->
                            e.printStackTrace()
                            slideCheckEmitter.safelyOnError(e)
                        }
                )
            }

        }
    }

    @SuppressLint("CheckResult")
    fun checkBehavior(data: BehaviorVerificationData) {
        ZanLog.logI("BehaviorTouchListener checkBehavior time: ${System.currentTimeMillis()}")
        var verifySuccess = false
        // Throttle example: a call 400 ms after the previous one returns here and also resets the
        // timestamp, so taps arriving every 400 ms keep being dropped until a one-second gap
        // occurs.
        if (System.currentTimeMillis() - lastCheckBehaviorTime < 1000) {
            lastCheckBehaviorTime = System.currentTimeMillis()
            ZanLog.logI("BehaviorTouchListener checkBehavior double click return")
            return
        }
        lastCheckBehaviorTime = System.currentTimeMillis()
        // When checking is off, the action runs immediately with no token or captcha; both actions
        // in these files return false here.
        if (!behaviorAction.behaviorCheckEnable()) {
            behaviorAction.onCheckSuccess(presenter)
            return
        }
        // Chain: fetch a token (its value is ignored), check the session with the collected data,
        // fall back to the captcha on false, and turn a remaining false into an error.
        presenter.getToken(behaviorSource.bizType())
                .flatMap { checkSession(data) }
                .flatMap { success ->
                    if (success) Observable.just(true) else checkSessionWithSlidingCaptcha()
                }
                .flatMap { success ->
                    ZanLog.logI("滑动验证码验证失败")
                    if (!success){
                        throw RuntimeException("滑动验证码验证失败")
                    }else{
                        Observable.just(true)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    ZanLog.logI("BehaviorTouchListener onStartVerify")
                    behaviorAction.getBehaviorCallback().onStartVerify()
                }
                .doFinally {
                    ZanLog.logI("BehaviorTouchListener onEndVerify")
                    behaviorAction.getBehaviorCallback().onEndVerify()
                    if (verifySuccess) {
                        behaviorAction.onCheckSuccess(presenter)
                    }
                }
                .subscribe({
                    verifySuccess = true
                }, { e ->
                    ZanLog.logE("check behavior get token error")
                    e.printStackTrace()
                    // Any error in the chain, from the token, session, captcha or the thrown
                    // false, ends up here.
                    behaviorAction.onCheckFailed(e)
                })
    }

    /**
     * Returns true only for ACTION_DOWN, so the listener keeps receiving the gesture; every other
     * path returns false.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        ZanLog.logI("BehaviorTouchListener onTouch")
        if (view == null || event == null || hostActivity.get() == null) {
            return false
        }
        if(!this::presenter.isInitialized){
            // The presenter comes from the activity's ViewModel store, so listeners on the same
            // activity get the same presenter instance.
            presenter = ViewModelProviders.of(hostActivity.get()!!, BehaviorPresenter.create(hostActivity.get()!!.application)).get(BehaviorPresenter::class.java)

        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are stored with a fixed pressure of 1f.
                actionDown = BehaviorTouchEvent(listOf(Touch(event.rawX.toDouble(), event.rawY.toDouble(), 1f)), System.currentTimeMillis())
                ZanDeviceInfoManager.registerGyroscopeListener(gyroscopeChangeListener)
                ZanDeviceInfoManager.registerAccelerometerListener(accelerometerChangeListener)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (actionDown == null) {
                    return false
                }
                // The sensors are stopped before the enable check, so they never keep running
                // after a release.
                ZanDeviceInfoManager.unregisterAccelerometer()
                ZanDeviceInfoManager.unregisterGyroscope()

                // When the source disables checking, the press is discarded and its samples are
                // dropped without any verification.
                if (!behaviorSource.checkEnable()) {
                    Log.e(TAG, "check enable false")
                    actionDown = null
                    speedTrack.clear()
                    gyroscopeTrack.clear()
                    return false
                }
                val touchEvent = BehaviorTouchEvent(listOf(Touch(event.rawX.toDouble(), event.rawY.toDouble(), 1f)), System.currentTimeMillis())
                val touchData = TouchData(actionDown ?: BehaviorTouchEvent(), touchEvent)
                val pageExposureTime = GetPageExposureTime(pageExposureStart, System.currentTimeMillis())
                val wm = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val width = wm.defaultDisplay.width
                val height = wm.defaultDisplay.height
                // rawX minus x gives the view's left edge on screen; for example, rawX 300 and x
                // 50 give 250.
                val offsetX = (event.rawX - event.x).toInt()
                val offsetY = (event.rawY - event.y).toInt()
                // The arguments are left, top, width, height, top again, the gap to the screen's
                // right edge, the gap to its bottom, and left again. Example for the right gap:
                // screen width 1080, rawX 300, x 50 and measuredWidth 200 give 1080 − 300 − 150 =
                // 630.
                val clickAreaData = ClickAreaData(
                        offsetX,
                        offsetY,
                        view.width,
                        view.height,
                        offsetY,
                        (width.toFloat() - event.rawX - (view.measuredWidth.toFloat() - event.x)).toInt(),
                        (height.toFloat() - event.rawY - (view.measuredHeight.toFloat() - event.y)).toInt(),
                        offsetX)
                // The track lists are passed as copies and are cleared with the press on this
                // path, so each press sends only its own samples.
                val behaviorVerifyData = BehaviorVerificationData(
                        touchData,
                        gyroscopeTrack.toMutableList(),
                        speedTrack.toMutableList(),
                        listOf(clickAreaData),
                        pageExposureTime)
                // The state is reset before checkBehavior so a new press starts empty, even while
                // a check is in flight.
                actionDown = null
                speedTrack.clear()
                gyroscopeTrack.clear()
                checkBehavior(behaviorVerifyData)
            }
        }
        return false
    }

    inner class GyroscopeChangeListener : OnGyroscopeChangeListener {
        override fun onGyroscopeChanged(x: Float, y: Float, z: Float, t: Long) {
            // Samples arrive only while registered, between a press and its release.
            gyroscopeTrack.add(GyroscopeTrack(x, y, z, t))
        }
    }

    inner class AccelerometerChangeListener : OnAccelerometerChangeListener {
        override fun onAccelerometerChanged(x: Float, y: Float, z: Float, t: Long) {
            speedTrack.add(SpeedTrack(x, y, z, t))
        }
    }

}
