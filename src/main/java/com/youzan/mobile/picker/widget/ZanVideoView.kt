/*
 * Wraps a VideoView with a seek bar, elapsed and total time labels, a centre play icon, a
 * pause/play button, a cancel button and an invalid-content panel, all inflated from one layout in
 * initView. Playback starts through setStartUrl, startPlayback or a touch on the video, and each
 * of these sends message 1 to myHandler. The handler then reposts that message every second to
 * refresh the times and seek bar, until a pause, completion, drag start or stopProgressUpdate
 * removes it. The host context must be an Activity, because the view finishes it on cancel and
 * changes its window flags on rotation.
 */
package com.youzan.mobile.picker.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.youzan.mobile.picker.R
import com.youzan.mobile.picker.util.DateUtil

class ZanVideoView: FrameLayout {

    private var url = "";
    private lateinit var vvVideo: VideoView
    private lateinit var play: ImageView
    private lateinit var ivPauseOrPlay: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var tvStart: TextView
    private lateinit var tvEnd: TextView
    private lateinit var videoLayout: LinearLayout
    private lateinit var ivCancel: ImageView
    /**
     * Set by casting the constructor context in initView, so a context that is not an Activity
     * makes construction throw before any child view is bound.
     */
    private lateinit var activity: Activity
    private lateinit var llInvalid: LinearLayout
    private lateinit var tvMsg: TextView
    private lateinit var tvMsgContext: TextView
    /**
     * Recomputes the video size from the current display width on every configuration change.
     * Landscape fills the parent in both directions, and any other orientation keeps full width
     * with the derived height. Both branches leave the activity window forced out of fullscreen.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        val orientation = getResources().getConfiguration().orientation;
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
        val outMetrics = DisplayMetrics()
        wm.getDefaultDisplay().getMetrics(outMetrics)

        val width = outMetrics.widthPixels;
        // Portrait height is 3/4 of screen width in pixels, e.g. 1080 gives 810.
        val h = width * 3/4
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                resizeVideo(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            else -> {
                resizeVideo(LinearLayout.LayoutParams.MATCH_PARENT, h);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
        }

    }
    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * invalid-content panel, as the two setters below do for their views.
     */
    fun setInvalid(visibility: Int) {
        llInvalid.visibility = visibility;
    }

    fun setIvCancelGone(visibility: Int) {
        ivCancel.visibility = visibility;
    }

   fun setPlayVisibility(visibility: Int) {
       play.visibility = visibility
   }

    /**
     * Unlike setUrl, this loads the video, starts it, switches the icons to the playing look and
     * starts the progress loop. An empty string is still stored in url, but it only shows a short
     * toast and nothing is loaded.
     */
    fun setStartUrl(url: String) {
        this.url = url
        if (TextUtils.isEmpty(this.url)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
            return;
        }
        vvVideo.setVideoURI(Uri.parse(this.url))
        vvVideo.start()
        play.visibility = View.GONE
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_pause)
        myHandler.sendEmptyMessage(1)
    }

    /**
     * Changes the invalid panel's headline and hides its second line without changing the panel's
     * own visibility, so it is used together with setInvalid.
     */
    fun setURLEmpty(msg: String) {
        tvMsg.text = msg
        tvMsgContext.visibility = View.GONE
    }

    /**
     * Only sets the source, and playback waits for startPlayback, togglePlayPause or a touch on
     * the video.
     */
    fun setUrl(url: String) {
        this.url = url
        if (TextUtils.isEmpty(this.url)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
            return;
        }
        vvVideo.setVideoURI(Uri.parse(this.url))
    }
    /**
     * 用来更新进度条
     */
    @SuppressLint("HandlerLeak")
    val myHandler = object : Handler() {
        // Message 1 reads the position and duration in milliseconds and writes them to the labels
        // and the seek bar. It then reposts itself after 1000 ms, so a single send keeps the loop
        // running until removeMessages(1). The shown position is the current one plus 1000, so
        // 4200 ms displays as 5200.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what) {
                1 -> {
                    val sum = vvVideo.currentPosition + 1000 //获取当前进度
                    val ed = vvVideo.duration
                    setTimeText(tvStart, sum)
                    setTimeText(tvStart, sum)
                    setTimeText(tvEnd, ed)
                    seekBar?.max = ed
                    seekBar?.progress = sum
                    sendEmptyMessageDelayed(1, 1000);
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

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     * Binds every lateinit child view from the inflated layout, which each constructor runs before
     * any public method can be called.
     */
    private fun initView(context: Context?, set: AttributeSet?) {
        activity = context as Activity
        LayoutInflater.from(context).inflate(R.layout.zan_picker_view_video, this)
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
        // This only gives the seek bar an initial max, and message 1 later replaces it with the
        // duration read during playback.
        val duration = vvVideo.duration
        seekBar.max = duration
        setupListeners()
    }

    private fun setupListeners() {
        // Only ACTION_DOWN toggles, so one tap toggles once, and returning false leaves the touch
        // unconsumed.
        vvVideo.setOnTouchListener (object: View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    togglePlayPause()
                }
                return false;
            }
        })
        // At end of stream the controls return to the paused look and the refresh loop stops.
        vvVideo.setOnCompletionListener (object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(player: MediaPlayer?) {
                ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
                play.visibility = VISIBLE
                myHandler.removeMessages(1);
            }
        })
        ivPauseOrPlay.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                togglePlayPause()
            }
        })
        seekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            // Runs both for user drags and for the handler's progress writes, so the start label
            // follows either source. Reaching exactly the duration shows the play icons.
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                setTimeText(tvStart, progress)
                if(vvVideo.duration == progress) {
                    play.visibility = View.VISIBLE
                    ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
                }
            }
            // Stopping the loop during a drag keeps handler ticks from moving the thumb under the
            // finger.
            override fun onStartTrackingTouch(bar: SeekBar?) {
                myHandler.removeMessages(1);
            }

            // Seeks to the dropped position in milliseconds and restarts the refresh loop without
            // changing whether the video is playing.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                vvVideo.seekTo(seekBar!!.progress)
                myHandler.sendEmptyMessage(1)
            }
        })
        ivCancel.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel closes the whole host activity rather than only this view.
                activity.finish()
            }
        })
    }

    /**
     * The choice follows the VideoView's own isPlaying state rather than a separate flag.
     */
    fun togglePlayPause() {
        if (vvVideo.isPlaying) {
            pausePlayback()
        } else {
            startPlayback()
        }
    }

    fun startPlayback() {
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_pause)
        myHandler.sendEmptyMessage(1);
        play.visibility = GONE;
        vvVideo.start()
    }

    fun pausePlayback() {
        play.visibility = View.VISIBLE
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
        vvVideo.pause()
        myHandler.removeMessages(1);
    }

    /**
     * Applies one size to both the VideoView and its parent layout and requests layout on each. If
     * either view has no layout params, its resize is skipped.
     */
    private fun resizeVideo(width: Int, height: Int) {
        val videoLayoutParams = vvVideo?.getLayoutParams()
        videoLayoutParams?.width = width
        videoLayoutParams?.height = height
        vvVideo.requestLayout()

        val videoParentParams = videoLayout?.getLayoutParams()
        videoParentParams?.width = width

        videoParentParams?.height = height
        videoLayout.requestLayout()
    }

    /**
     * dp转px
     */
    fun dpToPx(dp: Int): Int {
        var density = getResources().getDisplayMetrics().density
        // Adding 0.5 before truncation rounds to the nearest pixel, so 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Stops the progress loop without touching playback.
     */
    fun stopProgressUpdate() {
        myHandler.removeMessages(1);
    }

    /**
     * Takes milliseconds as VideoView reports them, and DateUtil.formatTime decides the text
     * format.
     */
    fun setTimeText(view: TextView, time: Int) {
        view.text = DateUtil.formatTime(time)
    }

    companion object
}
