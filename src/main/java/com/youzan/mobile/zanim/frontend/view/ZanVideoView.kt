/*
 * Wraps a VideoView with its own play overlay, pause/play button, seek bar and elapsed/total time
 * labels, inflated from one layout and driven from one Activity. Playback starts through
 * setStartUrl or play, each of which posts message 1 to myHandler; that message refreshes the
 * labels and seek bar and reposts itself every second. Pausing, completion, a seek drag and
 * stopProgressUpdates remove message 1 to end the loop. Touching the video or the button toggles
 * through togglePlayPause, and rotation resizes the video area through onConfigurationChanged.
 */
package com.youzan.mobile.zanim.frontend.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.util.DateUtil

/**
 * ZanVideoView provides similar functions with videoView
 */

class ZanVideoView : FrameLayout {
    /**
     * Set from the constructor context in initView; rotation handling, toasts and the cancel
     * button all use it.
     */
    private lateinit var activity: Activity
    private lateinit var vvVideo: VideoView
    private lateinit var play: ImageView
    private lateinit var ivPauseOrPlay: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var tvStart: TextView
    private lateinit var tvEnd: TextView
    private lateinit var videoLayout: LinearLayout
    private lateinit var ivCancel: ImageView
    private lateinit var llInvalid: LinearLayout
    private lateinit var tvMsg: TextView
    private lateinit var tvMsgContext: TextView

    /**
     * Holds the last value given to setStartUrl or setUrl, even an empty one that was rejected.
     */
    private var url = ""

    companion object

    /**
     * Message 1 is the only code handled; each tick posts the next one 1000 ms later, so the loop
     * runs until something removes message 1.
     */
    @SuppressLint("HandlerLeak")
    val myHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // Ticks read the current position, so a playhead at 4,200 ms shows as
                    // 4,200 ms; this value also drives the seek bar progress.
                    val position = vvVideo.currentPosition
                    val duration = vvVideo.duration
                    setTimeText(tvStart, position)
                    setTimeText(tvStart, position)
                    setTimeText(tvEnd, duration)
                    // The max is reset on every tick, so it picks up the real duration once the
                    // video is prepared.
                    seekBar.max = duration
                    seekBar.progress = position
                    sendEmptyMessageDelayed(1, 1000.toLong())//通知刷新进度条
                }
            }
        }
    }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    /**
     * The portrait branch needs the screen width, so metrics are read on every call even when
     * landscape ignores them.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        val cfg = resources.configuration
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        // The portrait height is three quarters of the screen width in pixels; 1080 px wide
        // gives 810.
        val height = width * 3 / 4
        // The orientation comes from the current resources, not from newConfig, so a null
        // newConfig is harmless here.
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, height)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }

    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE for the invalid-video
     * panel.
     */
    fun setInvalid(visibility: Int) {
        llInvalid.visibility = visibility
    }

    /**
     * set cancel icon visible status
     */
    fun setIvCancelGone(visibility: Int) {
        ivCancel.visibility = visibility
    }

    /**
     * set play icon visible status
     */
    fun setPlayVisibility(visibility: Int) {
        play.visibility = visibility
    }

    /**
     * set start url
     */
    fun setStartUrl(url: String) {
        this.url = url
        // An empty URL shows a toast and returns before any player state changes, so the previous
        // video and the tick loop stay as they were.
        if (TextUtils.isEmpty(this.url)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        // Unlike setUrl, this also starts playback, hides the overlay, shows the pause icon and
        // starts the tick loop.
        vvVideo.setVideoURI(Uri.parse(this.url))
        vvVideo.start()
        play.visibility = View.GONE
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_pause)
        myHandler.sendEmptyMessage(1)
    }

    /**
     * set error tip when videoView url is empty
     */
    fun setURLEmpty(msg: String) {
        tvMsg.text = msg
        tvMsgContext.visibility = View.GONE
    }

    /**
     * set videoView Url
     */
    fun setUrl(url: String) {
        // Only loads the URI; playback begins later through play or a touch on the video.
        this.url = url
        if (TextUtils.isEmpty(this.url)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        vvVideo.setVideoURI(Uri.parse(this.url))
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // The view must be built with an Activity context, or this cast throws ClassCastException.
        activity = context as Activity
        LayoutInflater.from(context).inflate(R.layout.zanim_view_video, this)
        vvVideo = findViewById(R.id.zanvvVideo)
        play = findViewById(R.id.iv_play)
        ivPauseOrPlay = findViewById(R.id.tv_pause_play)
        seekBar = findViewById(R.id.seekBar)
        tvStart = findViewById(R.id.tv_start)
        tvEnd = findViewById(R.id.tv_end)
        videoLayout = findViewById(R.id.videoLayout)
        ivCancel = findViewById(R.id.iv_cancel)
        llInvalid = findViewById(R.id.ll_invalid)
        tvMsg = findViewById(R.id.tv_msg)
        tvMsgContext = findViewById(R.id.tv_msg_context)

        // No URI is set yet, so this duration is only a placeholder until the first tick
        // overwrites the max.
        val duration = vvVideo.duration
        seekBar.max = duration
        setListeners()
    }

    private fun setListeners() {
        // Any touch-down on the video toggles playback, matching the button below.
        vvVideo.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {//暂停 或者播放
                    togglePlayPause()
                }
            }
            // Returning false leaves the event to VideoView's own touch handling.
            false
        }

        // At the end of the video, the play overlay and icon come back and the tick loop stops.
        vvVideo.setOnCompletionListener {
            ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
            play.visibility = View.VISIBLE
            myHandler.removeMessages(1)
        }

        ivPauseOrPlay.setOnClickListener {
            //暂停 或者播放
            togglePlayPause()
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Ticks stop while the user drags so they don't move the thumb under the finger.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                myHandler.removeMessages(1)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The seek bar max is the duration, so progress maps directly to a playback
                // position.
                vvVideo.seekTo(seekBar!!.progress)
                myHandler.sendEmptyMessage(1)
            }

            // Also fires when a tick sets progress, so the start label follows both drags and
            // playback.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                setTimeText(tvStart, progress)
                // With a duration of 30,000 and progress of 30,000, the overlay and play icon are
                // shown, but playback is not paused here.
                if (vvVideo.duration == progress) {//暂停播放
                    play.visibility = View.VISIBLE
                    ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
                }
            }
        })

        // Cancel closes the whole host Activity, not just this view.
        ivCancel.setOnClickListener { activity.finish() }
    }

    fun pause() {
        play.visibility = View.VISIBLE
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
        vvVideo.pause()
        myHandler.removeMessages(1)
    }

    /**
     * Decides from the player's live state, so the icons always follow what the VideoView reports.
     */
    fun togglePlayPause() {
        if (vvVideo.isPlaying) {
            pause()
        } else {
            play()
        }
    }

    fun play() {
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_pause)
        // Sends an immediate tick, which then keeps rescheduling itself every second.
        myHandler.sendEmptyMessage(1)
        play.visibility = View.GONE
        vvVideo.start()
    }

    private fun setVideoSize(width: Int, height: Int) {
        val layoutParams = vvVideo.layoutParams
        // When the view has no layout params yet, the sizes are skipped but a layout is still
        // requested.
        layoutParams?.width = width
        layoutParams?.height = height
        vvVideo.requestLayout()

        val layoutParams1 = videoLayout.layoutParams
        layoutParams1?.width = width
        layoutParams1?.height = height
        videoLayout.requestLayout()
    }

    /**
     * dp转像素
     */
    fun dpToPx(i: Int): Int {
        val density = resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel; 10 dp at density 2.75 is 27.5, plus 0.5 gives
        // 28.
        return (i * density + 0.5f).toInt()
    }

    /**
     * Ends the tick loop without pausing the video, so the labels and seek bar freeze while
     * playback goes on.
     */
    fun stopProgressUpdates() {
        myHandler.removeMessages(1)
    }

    fun setTimeText(tv: TextView, progress: Int) {
        tv.text = DateUtil.formatSeconds(progress)
    }

    /**
     * msg always replaces the first line's text.
     */
    fun setMessage(msg: String, context: String) {
        tvMsg.text = msg
        // An empty context hides the second line; a non-empty one sets its text and makes it
        // visible.
        if (context.isEmpty()) {
            tvMsgContext.visibility = View.GONE
        } else {
            tvMsgContext.text = context
            tvMsgContext.visibility = View.VISIBLE
        }
    }
}
