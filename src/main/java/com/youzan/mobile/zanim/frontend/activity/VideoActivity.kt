package com.youzan.mobile.zanim.frontend.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.ZanVideoView

/**
 * Plays a chat video full screen. The chat passes the video's url, the message's send time, the
 * time now and how long videos are kept (all in milliseconds); a video older than that is shown
 * as expired instead of played.
 */
class VideoActivity : IMBaseActivity() {

    private lateinit var videoView: ZanVideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_video)
        videoView = findViewById(R.id.video_view)

        val videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL)
        val time = intent.getLongExtra(EXTRA_TIME, 0L)
        val currentTime = intent.getLongExtra(EXTRA_CURRENT_TIME, System.currentTimeMillis())
        val interval = intent.getLongExtra(EXTRA_INTERVAL, 0L)

        videoView.setIvCancelGone(View.VISIBLE)
        when {
            TextUtils.isEmpty(videoUrl) -> {
                videoView.setInvalid(View.VISIBLE)
                videoView.setURLEmpty(getString(R.string.zanim_video_not_found))
            }
            // a sent time and a keep time are both needed to tell the video has expired
            time > 0 && interval > 0 && currentTime - time > interval -> {
                videoView.setInvalid(View.VISIBLE)
                videoView.setMessage(getString(R.string.zanim_video_expired), getString(R.string.zanim_video_expired_detail))
            }
            else -> {
                videoView.setInvalid(View.GONE)
                videoView.setStartUrl(videoUrl!!)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onDestroy() {
        videoView.stopProgressUpdates()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_VIDEO_URL = "videoUrl"
        const val EXTRA_TIME = "time"
        const val EXTRA_CURRENT_TIME = "currentTime"
        const val EXTRA_INTERVAL = "interval"
    }
}
