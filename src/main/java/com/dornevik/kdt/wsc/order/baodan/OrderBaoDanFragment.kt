/*
 * Runs a live order-count broadcast screen. The start button plays a three-second countdown of
 * digit images, then starts a Chronometer whose once-a-second ticks poll a remote service every
 * few seconds for the cumulative order count since the start time. When the count grows, an
 * animated number is updated and OrderBoomAudioPlayer announces it, optionally with the elapsed
 * time. The tick listener, the response handler and the start/stop paths share the counters, the
 * start timestamp and the stopped flag, and startOrderBoom resets them before the first tick. The
 * host activity is told to enter and leave fullscreen, and can call onPageLandscape and
 * onPagePortrait to restyle the same views.
 */
package com.dornevik.kdt.wsc.order.baodan

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.baodan.service.OrderBoomService
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.constant.ORDER_BOOM_CONFIG_KEY
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.retail.ui.widget.YzDialog
import com.youzan.yzimg.YzImgView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class OrderBaoDanFragment : Fragment() {

    /**
     * Created on first use. It is released in onDestroy, so the fragment owns its lifetime.
     */
    private val audioPlayer by lazy { OrderBoomAudioPlayer() }

    /**
     * Epoch seconds captured in startOrderBoom. It is the fixed lower bound of every count query,
     * so each query covers the whole session so far.
     */
    private var orderBoomStartTime: Long = 0
    private val orderBoomService by lazy { CarmenServiceFactory.create(OrderBoomService::class.java) }
    /**
     * Selects which countdown digit image the next onTick shows. startCountDown sets it to 3 and
     * each tick decrements it.
     */
    private var countDownSeconds = 0
    /**
     * Last order count received. A response is acted on only when it is strictly larger, so
     * repeated or lower counts are ignored.
     */
    private var currentOrderCount = 0
    /**
     * Last number handed to the audio player after getRealAudioNum mapping. Audio plays only when
     * the mapped value rises above it.
     */
    private var orderAudioCount = 0
    /**
     * Elapsed seconds counted by Chronometer ticks rather than read from a clock. It serves as the
     * query window length, the request trigger and the analytics duration.
     */
    private var orderBoomCountRequestSeconds = 0
    /**
     * Ticks since the action button layout was last shown. The tick listener hides the layout once
     * this reaches 3.
     */
    private var actionViewDisplaySeconds = 0
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set by stopOrderBoom so that a count response arriving after stop does not start an
     * announcement. startOrderBoom clears it.
     */
    private var isAudioStopped = false
    /**
     * Collects in-flight count requests so they can be cancelled together on stop or destroy.
     */
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * 根据配置里的时间获取爆单接口单个订单数间隔
     */
    private var requestInterval: Int? = null
    /**
     * Reads the config once and caches it, so later config changes are not seen by this fragment
     * instance. For example, with the default 2, requests fire on ticks 2, 4, 6 and so on.
     */
    private val orderBoomRequestInterval: Int
        get() {
            if (requestInterval == null) {
                requestInterval = ConfigCenter.get().getInt(ORDER_BOOM_CONFIG_KEY, "order_request_interval", 2)
            }
            return requestInterval ?: 2
        }

    companion object {
        @JvmStatic
        fun newInstance() =
                OrderBaoDanFragment()
    }

    /**
     * Only the portrait layout is inflated. Landscape styling is applied to these same views in
     * code by onPageLandscape.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wsc_order_baodan_portrait_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancelling any running countdown first keeps two timers from both reaching onFinish and
        // calling startOrderBoom twice.
        view!!.findViewById<Button>(R.id.wsc_order_baodan_start_btn)
                .setOnClickListener {
                    if (countDownTimer != null) {
                        countDownTimer?.cancel()
                        countDownTimer = null
                    }
                    startCountDown()

                    AnalyticsAPI.from(it.context).event("start_burst").track()
                }

        // The URL is read once here and captured by the click listener below. The button is hidden
        // when the config holds no URL.
        val sampleVideo = getOrderBoomVideoUrl()
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_show_video_btn).apply {
            visibility = if (sampleVideo == null)
                View.GONE
            else
                View.VISIBLE
        }
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_show_video_btn)
                .setOnClickListener {
                    context?.apply {
                        val playerIntent = Intent(this, OrderBoomVideoPlayerActivity::class.java)
                                .apply {
                                    putExtra("extra_video_url", sampleVideo)
                                }
                        startActivity(playerIntent)
                    }
                }
        // Only shows the dialog when the context is a FragmentActivity. Confirming logs the
        // session length, cancels pending requests and then stops the broadcast.
        view!!.findViewById<ImageButton>(R.id.wsc_order_baodan_exit_btn)
                .setOnClickListener {
                    (context as? FragmentActivity)?.apply {
                        YzDialog.showMessageDialog(this,
                                "确定停止？",
                                "停止后，下次播报数据将从零累计",
                                "确定",
                                OnYzDialogButtonClickListener { _, _ ->
                                    AnalyticsAPI.from(context).event("stop_burst").params(mapOf("duration" to orderBoomCountRequestSeconds.toString())).track()
                                    // Disposing cancels in-flight count requests, so none can
                                    // reach audioReportOrderCount after the stop.
                                    compositeDisposable?.dispose()
                                    compositeDisposable = null
                                    // A new composite is required because RxJava disposes at once
                                    // anything added to an already-disposed CompositeDisposable,
                                    // which would cancel every request of the next session.
                                    compositeDisposable = CompositeDisposable()
                                    stopOrderBoom()
                                    false
                                },
                                "取消",
                                OnYzDialogButtonClickListener { _, _ ->
                                    false
                                })
                    }
                }
        // Has an effect only when the host is OrderBaoDanActivity. Otherwise the tap does nothing.
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_orientation_toggle_btn)
                .setOnClickListener {
                    (context as? OrderBaoDanActivity)?.toggleOrientationChange()
                }
        // Tapping anywhere on the screen shows the action buttons again and restarts their
        // three-tick hide timer.
        view!!.findViewById<LinearLayout>(R.id.wsc_order_baodan_fragment_layout)
                .setOnClickListener {
                    view!!.findViewById<RelativeLayout>(R.id.wsc_order_baodan_action_btn_layout)
                            .apply {
                                visibility = View.VISIBLE
                                actionViewDisplaySeconds = 0
                            }
                }
        // The first format is chosen when the view is created, and the tick listener switches it
        // once an hour has passed. Under an hour, a "00:" hour prefix
        // is added to the Chronometer's MM:SS text. orderBoomCountRequestSeconds is 0 on a fresh
        // fragment, so the first branch is the usual one.
        if (orderBoomCountRequestSeconds < 3600) {
            view!!.findViewById<Chronometer>(R.id.wsc_order_baodan_time_chronometer).apply {
                format = "已播报 00:%s"
            }
        } else {
            view!!.findViewById<Chronometer>(R.id.wsc_order_baodan_time_chronometer).apply {
                format = "已播报 %s"
            }
        }
        view!!.findViewById<Chronometer>(R.id.wsc_order_baodan_time_chronometer).apply {
            // Each tick does three things in order: it may hide the action buttons, it advances
            // the elapsed-seconds counter and picks the display format, and it fires a count
            // request on multiples of the interval. For example, with interval 2, tick 3600
            // switches to "已播报 %s" and issues a request because 3600 % 2 == 0.
            setOnChronometerTickListener(object : Chronometer.OnChronometerTickListener {
                override fun onChronometerTick(chronometer: Chronometer?) {
                    ++actionViewDisplaySeconds
                    // The layout stays hidden until the fragment layout's click listener shows it
                    // again.
                    if (actionViewDisplaySeconds >= 3) {
                        view!!.findViewById<RelativeLayout>(R.id.wsc_order_baodan_action_btn_layout).visibility = View.GONE
                    }

                    ++orderBoomCountRequestSeconds
                    // Below an hour the Chronometer renders MM:SS, so "00:" is prepended. From
                    // 3600 seconds it renders H:MM:SS itself, so no prefix is added.
                    chronometer?.format = if (orderBoomCountRequestSeconds >= 3600) "已播报 %s" else "已播报 00:%s"
                    val requestInterval = orderBoomRequestInterval
                    if (orderBoomCountRequestSeconds > 0 && orderBoomCountRequestSeconds % requestInterval == 0) {
                        requestOrderBoomCount(orderBoomCountRequestSeconds)
                    }
                }
            })
        }
        // The avatar is loaded only for a non-empty value. The shop name falls back to an empty
        // string when config data or the name is null.
        val orderConfigData = OrderCenterConfig.instance.configData
        orderConfigData?.shopAvatar?.apply {
            if (this.isNotEmpty()) {
                view!!.findViewById<YzImgView>(R.id.wsc_order_baodan_shop_avatar_img)
                        .load(this)
            }
        }
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_shop_name_tv)
                .text = OrderCenterConfig.instance.configData?.shopName ?: ""
        audioPlayer.setOnAudioFinish {

        }

        audioPlayer.setOnAudioStart {

        }
    }

    /**
     * Asks for the count between orderBoomStartTime and orderBoomStartTime + seconds, so the
     * window always grows from the session start. For example, a start of 1000 and seconds = 4
     * queries 1000..1004. headKdtId is sent only when it is positive, otherwise null. Because each
     * query is cumulative, a failed request is covered by the next one.
     */
    private fun requestOrderBoomCount(seconds: Int) {
        val orderConfigData = OrderCenterConfig.instance.configData
        val disposable = orderBoomService.getOrderBoomCount(orderBoomStartTime,
                orderBoomStartTime + seconds,
                if (orderConfigData?.headKdtId != null && orderConfigData.headKdtId > 0) orderConfigData.headKdtId else null)
                .compose(RemoteTransformer(context))
                .subscribe(Consumer {
                    val orderCount = it.response
                    // Acts only while the fragment still has a context, the count has grown and
                    // the broadcast has not been stopped.
                    if (context != null && orderCount > currentOrderCount && !isAudioStopped) {
                        audioReportOrderCount(context!!, orderCount, seconds)
                    }
                }, Consumer {

                })
        // The disposable is tracked in compositeDisposable, which exists from creation and is
        // replaced each time the stop dialog is confirmed.
        if (compositeDisposable != null) {
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * True unless the config flag "stop_broadcast_consume_time" is set, in which case
     * announcements carry no elapsed time.
     */
    private val IS_ORDER_AUDIO_PLAY_WITH_TIME: Boolean
        get() {
            return !ConfigCenter.get().getBoolean(ORDER_BOOM_CONFIG_KEY, "stop_broadcast_consume_time", false)
        }

    /**
     * Animates the displayed number from the previous count to the new one. It then maps the count
     * through getRealAudioNum and plays audio only when the mapped value exceeds the last one
     * played.
     */
    private fun audioReportOrderCount(context: Context, orderCnt: Int, costTime: Int) {
        view!!.findViewById<NumberScrollTextView>(R.id.wsc_order_baodan_order_count_tv).apply {
            setFromAndEndNumber(currentOrderCount, orderCnt)
            start()
        }

        val audioOrderCount = audioPlayer.getRealAudioNum(orderCnt)
        if (audioOrderCount > orderAudioCount) {
            if (IS_ORDER_AUDIO_PLAY_WITH_TIME) {
                // Example: costTime 3725 gives hour 1, minute 2, second 0, because seconds are
                // dropped once an hour has passed. costTime 125 gives 0, 2, 5.
                val hour = costTime / 60 / 60
                val minute = costTime % 3600 / 60
                val second = if (hour > 0) 0 else costTime % 60
                audioPlayer.playOrderBoomAudio(context, audioOrderCount, hour, minute, second)
            } else {
                audioPlayer.playOrderBoomAudio(context, audioOrderCount, 0, 0, 0)
            }
            AnalyticsAPI.from(context).event("play_burst_voice").params(mapOf("duration" to orderBoomCountRequestSeconds.toString(),
                    "orderCount" to orderCnt.toString())).track()
            orderAudioCount = audioOrderCount
        }
        // Updated even when no audio plays, so the next number animation starts from this value.
        currentOrderCount = orderCnt
    }

    /**
     * Restyles the views for landscape. It hides the exit button, lays the shop info out
     * horizontally, enlarges the count to 90sp, relabels the toggle button, and tightens the
     * spacing to 5dp.
     */
    fun onPageLandscape() {
        view!!.findViewById<ImageButton>(R.id.wsc_order_baodan_exit_btn).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.wsc_order_baodan_shop_info_layout).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        view!!.findViewById<LinearLayout>(R.id.wsc_order_baodan_shop_name_layout).gravity = Gravity.NO_GRAVITY
        view!!.findViewById<NumberScrollTextView>(R.id.wsc_order_baodan_order_count_tv).apply {
            textSize = 90f
        }
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_orientation_toggle_btn)
                .apply {
                    setText(R.string.wsc_order_baodan_portrait_screen)
                }
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_sold_out_title_tv)
                .also {
                    setMarginTopDP(it, 5)
                }
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_order_audio_playing_notice_tv).also {
            setMarginBottomDP(it, 5)
        }
        view!!.findViewById<View>(R.id.wsc_order_baodan_order_time_space_view)
                .apply { visibility = View.GONE }
        view!!.findViewById<LinearLayout>(R.id.wsc_order_baodan_order_bottom_layout)
                .apply {
                    setPadding(0, 0, 0, getDp(5))
                }
    }

    /**
     * Restores the portrait styling: exit button shown, vertical shop info, 72sp count, centered
     * shop name, and 20dp bottom spacing.
     */
    fun onPagePortrait() {
        view!!.findViewById<ImageButton>(R.id.wsc_order_baodan_exit_btn).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.wsc_order_baodan_shop_info_layout).apply {
            orientation = LinearLayout.VERTICAL
        }
        view!!.findViewById<NumberScrollTextView>(R.id.wsc_order_baodan_order_count_tv).apply {
            textSize = 72f
        }
        view!!.findViewById<LinearLayout>(R.id.wsc_order_baodan_shop_name_layout).gravity = Gravity.CENTER_HORIZONTAL
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_orientation_toggle_btn)
                .apply {
                    setText(R.string.wsc_order_baodan_landscape_screen)
                }
        view!!.findViewById<View>(R.id.wsc_order_baodan_order_time_space_view)
                .apply { visibility = View.VISIBLE }
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_order_audio_playing_notice_tv)
                .also {
                    setMarginBottomDP(it, 20)
                }
        view!!.findViewById<LinearLayout>(R.id.wsc_order_baodan_order_bottom_layout)
                .apply {
                    setPadding(0, 0, 0, getDp(20))
                }
    }

    /**
     * Converts a dp value to pixels
     */
    private fun getDp(dp: Int): Int {
        // Uses the system display density rather than the fragment's resources. For example, at
        // density 3.0, 5dp gives 15px, truncated to an int.
        val r = Resources.getSystem()
        return (dp * r.displayMetrics.density).toInt()
    }

    /**
     * Overwrites all four margins, keeping only the top one. LayoutParams of any other type are
     * left unchanged.
     */
    private fun setMarginTopDP(view: View, dpValue: Int) {
        when (view.layoutParams) {
            is RelativeLayout.LayoutParams -> {
                (view.layoutParams as RelativeLayout.LayoutParams).setMargins(0, getDp(dpValue), 0, 0)
            }
            is LinearLayout.LayoutParams -> {
                (view.layoutParams as LinearLayout.LayoutParams).setMargins(0, getDp(dpValue), 0, 0)
            }
        }
    }

    /**
     * Same as setMarginTopDP, but only the bottom margin is kept.
     */
    private fun setMarginBottomDP(view: View, dpValue: Int) {
        when (view.layoutParams) {
            is RelativeLayout.LayoutParams -> {
                (view.layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, 0, getDp(dpValue))
            }
            is LinearLayout.LayoutParams -> {
                (view.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, getDp(dpValue))
            }
        }
    }

    /**
     * An empty config value is treated as no video, which hides the video button.
     */
    private fun getOrderBoomVideoUrl(): String? {
        val url = ConfigCenter.get().getString(ORDER_BOOM_CONFIG_KEY, "live_burst_guide_video_url", "")
        return if (url.isEmpty()) null else url
    }

    /**
     * Enters fullscreen, hides the start and video buttons, and starts the countdown whose
     * onFinish begins the broadcast.
     */
    private fun startCountDown() {
        var orderBaoDanActivity = context as? OrderBaoDanActivity
        orderBaoDanActivity?.fullscreen()
        view!!.findViewById<Button>(R.id.wsc_order_baodan_start_btn).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_show_video_btn).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.wsc_order_baodan_countdown_num_img).apply {
            visibility = View.VISIBLE
        }
        countDownSeconds = 3
        // A 3000 ms timer with 1000 ms steps. Successive onTick calls show digits 3, 2 and 1 as
        // countDownSeconds falls, and the else branch hides the image if ticks outrun the digits.
        countDownTimer = object : CountDownTimer(3000L, 1000L) {
            override fun onFinish() {
                view!!.findViewById<ImageView>(R.id.wsc_order_baodan_countdown_num_img).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.wsc_order_baodan_countdown_layout).visibility = View.GONE
                startOrderBoom()
            }

            override fun onTick(millisUntilFinished: Long) {
                when (countDownSeconds) {
                    3 -> {
                        view!!.findViewById<ImageView>(R.id.wsc_order_baodan_countdown_num_img).visibility = View.VISIBLE
                        view!!.findViewById<ImageView>(R.id.wsc_order_baodan_countdown_num_img)
                                .setImageResource(R.drawable.wsc_order_baodan_countdown_num_3)
                    }
                    2 -> {
                        view!!.findViewById<ImageView>(R.id.wsc_order_baodan_countdown_num_img).visibility = View.VISIBLE
                        view!!.findViewById<ImageView>(R.id.wsc_order_baodan_countdown_num_img)
                                .setImageResource(R.drawable.wsc_order_baodan_countdown_num_2)
                    }
                    1 -> {
                        view!!.findViewById<ImageView>(R.id.wsc_order_baodan_countdown_num_img).visibility = View.VISIBLE
                        view!!.findViewById<ImageView>(R.id.wsc_order_baodan_countdown_num_img)
                                .setImageResource(R.drawable.wsc_order_baodan_countdown_num_1)
                    }
                    else -> {
                        view!!.findViewById<ImageView>(R.id.wsc_order_baodan_countdown_num_img).visibility = View.GONE
                    }
                }
                --countDownSeconds
            }
        }
        countDownTimer?.start()
    }

    /**
     * Must run before the first Chronometer tick. Resetting the base and the counters here makes
     * each session count from zero, as the stop dialog promises.
     */
    private fun startOrderBoom() {
        view!!.findViewById<RelativeLayout>(R.id.wsc_order_baodan_countdown_layout).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.wsc_order_baodan_container_layout).visibility = View.VISIBLE
        isAudioStopped = false
        view!!.findViewById<Chronometer>(R.id.wsc_order_baodan_time_chronometer).apply {
            format = "已播报 00:%s"
            base = SystemClock.elapsedRealtime()
        }
        currentOrderCount = 0
        orderAudioCount = 0
        orderBoomCountRequestSeconds = 0
        view!!.findViewById<Chronometer>(R.id.wsc_order_baodan_time_chronometer).start()
        // Stored in seconds to match the seconds added to it in requestOrderBoomCount.
        orderBoomStartTime = System.currentTimeMillis() / 1000
        OrderBoomAudioPlayer.callback?.onStart()
        view!!.findViewById<NumberScrollTextView>(R.id.wsc_order_baodan_order_count_tv).text = "0"
    }

    /**
     * Requires an attached context, since it passes context!! to the audio player. It restores the
     * pre-start screen, including the video button when a URL is configured, and leaves
     * fullscreen.
     */
    internal fun stopOrderBoom() {
        audioPlayer.stopAudioPlaying(context!!)
        OrderBoomAudioPlayer.callback?.onBoomAudioFinish()
        // Set here as well as by the dialog's disposal, so a response already being handled cannot
        // start a new announcement.
        isAudioStopped = true
        view!!.findViewById<RelativeLayout>(R.id.wsc_order_baodan_countdown_layout).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.wsc_order_baodan_start_btn).visibility = View.VISIBLE
        view!!.findViewById<FrameLayout>(R.id.wsc_order_baodan_container_layout).visibility = View.GONE
        view!!.findViewById<NumberScrollTextView>(R.id.wsc_order_baodan_order_count_tv).text = ""
        view!!.findViewById<Chronometer>(R.id.wsc_order_baodan_time_chronometer).stop()
        val videoUrl = getOrderBoomVideoUrl()
        view!!.findViewById<TextView>(R.id.wsc_order_baodan_show_video_btn).visibility =
                if (videoUrl == null)
                    View.GONE
                else
                    View.VISIBLE
        var orderBaoDanActivity = context as? OrderBaoDanActivity
        orderBaoDanActivity?.exitFullscreen()
    }

    /**
     * Cancels a pending countdown so onFinish cannot touch views after destruction. It then
     * releases the player and notifies the shared callback of the stop.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The disposable is only disposed when present and not already disposed.
        if (compositeDisposable != null && !compositeDisposable!!.isDisposed) {
            compositeDisposable?.dispose()
        }
        countDownTimer?.cancel()
        audioPlayer.release()
        OrderBoomAudioPlayer.callback?.onStop()
        OrderBoomAudioPlayer.callback?.onBoomAudioFinish()
    }
}
