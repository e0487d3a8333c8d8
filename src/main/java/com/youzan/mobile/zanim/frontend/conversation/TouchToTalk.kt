/*
 * Turns press-and-hold on a view into an AMR voice recording, showing a floating window with a
 * volume icon, a final countdown, a cancel hint and a too-short warning. On press, the recorder,
 * overlay and RecordingCountDown start together; while moving, a finger far enough above the view
 * marks the recording as cancelled. On release, or when the countdown reaches maxDuration,
 * recording stops and the file is either deleted with onCancel or handed to onRecordingFinished.
 * The recording flag, startTime, touchY and voiceFile are shared by the touch handler, the
 * countdown and the error callback, and clearing the flag keeps a session from being finished
 * twice.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.LevelListDrawable
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.zanim.R

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TouchToTalk(private val view: View) : View.OnTouchListener, MediaRecorder.OnErrorListener {
    private val context = view.context
    private var startTime: Long = 0
    private var touchY: Float = 0.toFloat()
    /**
     * Negated because touch y is measured from the view's top edge: with a 50 px dimension the
     * finger must move above y = -50 to enter the cancel zone.
     */
    private val releaseThreshold: Int = -context.resources
            .getDimensionPixelSize(R.dimen.zanim_talk_release_threshold)

    private var voiceFile: File? = null
    private val inflater = LayoutInflater.from(view.context)
    private val overlayView = inflater.inflate(R.layout.zanim_layout_talk_overlay, null)
    private val normalView = overlayView.findViewById<View>(R.id.talk_view_normal)
    private val voiceImage = overlayView.findViewById<ImageView>(R.id.img_voice)
    private val levelDrawable = voiceImage.drawable as LevelListDrawable
    private val countDownText = overlayView.findViewById<TextView>(R.id.tv_counter)
    private val cancelView = overlayView.findViewById<View>(R.id.talk_view_release_to_cancel)
    private val tooShortView = overlayView.findViewById<View>(R.id.talk_view_too_short_warning)
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var countDown: RecordingCountDown? = null

    var listener: TalkEventListener? = null

    private var recording = false

    private val recorder = MediaRecorder()

    /**
     * A recorder error ends the session at once; clearing recording makes the following release
     * skip its stop and finish steps.
     */
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        recording = false
        stopRecording(false)
    }

    /**
     * Returning false leaves each event to the view's own onTouchEvent as well.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        touchY = event.y

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                recording = true
                view.isSelected = true
                startRecording()
            }

            MotionEvent.ACTION_MOVE -> if (recording) {
                // Every move re-reports the cancel state, so the listener may receive the same
                // value many times in a row.
                if (touchY < releaseThreshold) {
                    listener?.onCancelStateChanged(true)
                    cancelView.visibility = View.VISIBLE
                    normalView.visibility = View.GONE
                } else {
                    listener?.onCancelStateChanged(false)
                    cancelView.visibility = View.GONE
                    normalView.visibility = View.VISIBLE
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                listener?.onCancelStateChanged(false)
                if (recording) {
                    val recordingTime = SystemClock.elapsedRealtime() - startTime
                    // Releasing in the cancel zone removes the overlay at once, while a too-short
                    // release outside it keeps the overlay up for hideDelay to show the warning.
                    // Example: held 700 ms over the button gives stopRecording(true), then the
                    // file is deleted and onCancel is called.
                    val tooShort = recordingTime < minDuration
                    if (touchY < releaseThreshold) {
                        stopRecording(false)
                    } else {
                        stopRecording(tooShort)
                    }
                    if (touchY < releaseThreshold || recordingTime < minDuration) {
                        if (voiceFile != null) {
                            voiceFile?.delete()
                        }
                        listener?.onCancel()
                    } else {
                        finishRecording()
                    }
                }
                recording = false
            }
        }
        return false
    }

    private fun finishRecording() {
        if (voiceFile != null) {
            // Whole seconds, truncated: a 2900 ms recording reports 2.
            val duration = (SystemClock.elapsedRealtime() - startTime) / 1000L
            listener?.onRecordingFinished(voiceFile!!, duration)
        }
    }

    @Throws(IOException::class)
    private fun createVoiceFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // createTempFile appends a unique suffix to this timestamped prefix, so two recordings in
        // the same second get different files; mkdirs creates the voices folder on first use.
        val fileName = "VOICE_" + timeStamp + "_"
        val storageDir = File(context.cacheDir, "voices")
        storageDir.mkdirs()
        val voiceFile = File.createTempFile(fileName, ".amr", storageDir)
        voiceFile.deleteOnExit()
        return voiceFile
    }

    /**
     * One shared instance, so showOverlay can cancel a hide still pending from a too-short
     * recording; otherwise that delayed hide would remove the overlay of the next press.
     */
    private val hideRunnable = Runnable { removeOverlay() }

    private fun removeOverlay() {
        windowManager.removeView(overlayView)
    }

    private fun resetCoverViews() {
        tooShortView.visibility = View.GONE
        cancelView.visibility = View.GONE
        countDownText.visibility = View.INVISIBLE
        voiceImage.visibility = View.VISIBLE
        normalView.visibility = View.VISIBLE
    }

    private fun showOverlay() {
        view.removeCallbacks(hideRunnable)
        val layoutParams = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT)
        layoutParams.gravity = Gravity.CENTER
        resetCoverViews()
        // The overlay may still be attached when a new press comes during the too-short warning;
        // it is then only reset, not added twice.
        if (overlayView.parent == null) {
            windowManager.addView(overlayView, layoutParams)
        }
    }

    private fun startRecording() {
        // reset returns the recorder to its initial state so each press can configure it again;
        // the calls below follow MediaRecorder's required order of source, format, encoder and
        // file, then prepare and start.
        recorder.reset()
        try {
            showOverlay()
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
            voiceFile = createVoiceFile()
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            recorder.setOutputFile(voiceFile?.absolutePath)
            recorder.setMaxDuration(maxDuration)
            recorder.prepare()
            recorder.start()
            countDown = RecordingCountDown()
            countDown?.start()
            // Set after start so setup time is not counted toward the minimum or the reported
            // duration.
            startTime = SystemClock.elapsedRealtime()
        } catch (ex: IOException) {
            Log.e(TAG, ex.message, ex)
            voiceFile?.delete()
            recording = false
            stopRecording(false)
            listener?.onError()
        } catch (ex: IllegalStateException) {
            Log.e(TAG, ex.message, ex)
            voiceFile?.delete()
            recording = false
            stopRecording(false)
            listener?.onError()
        } catch (ex: RuntimeException) {
            Log.e(TAG, ex.message, ex)
            voiceFile?.delete()
            recording = false
            stopRecording(false)
            listener?.onError()
        }
    }

    private fun stopRecording(delay: Boolean) {

        view.isSelected = false
        countDown?.cancel()
        try {
            // stop throws a RuntimeException when no valid audio was captured or the recorder
            // never started; it is ignored so the overlay is still handled.
            recorder.stop()
        } catch (e: RuntimeException) {
        }

        if (!delay) {
            removeOverlay()
        } else {
            normalView.visibility = View.GONE
            tooShortView.visibility = View.VISIBLE
            view.postDelayed(hideRunnable, hideDelay.toLong())
        }
    }

    /**
     * Runs for maxDuration with a tick every tickInterval, updating the volume icon and, in the
     * last seconds, the number shown; reaching the end finishes the recording as a release would.
     */
    private inner class RecordingCountDown : CountDownTimer(maxDuration.toLong(), tickInterval.toLong()) {

        private val volumeLevel: Int
            get() {
                // maxAmplitude is the peak since the previous call, so each tick reads the loudest
                // sample of the last 200 ms, scaled to decibels: amplitude 5000 gives 5000 / 50 =
                // 100 and 20 · log10(100) = 40. Zero amplitude yields 0.
                val a = recorder.maxAmplitude.toDouble() / 50
                var db = 0
                if (a != 0.0) db = (20 * Math.log10(a)).toInt()
                return db
            }

        override fun onFinish() {
            // Clearing recording first means the later release does not stop or finish again; the
            // cancel zone is still honored here.
            recording = false
            stopRecording(false)
            if (touchY < releaseThreshold) {
                voiceFile?.delete()
                listener?.onCancel()
            } else {
                finishRecording()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            val secondsUntilFinished = millisUntilFinished / 1000
            // From countDownSeconds left, the number replaces the volume icon; for example, 9800
            // ms left shows 9.
            if (secondsUntilFinished <= countDownSeconds) {
                voiceImage.visibility = View.INVISIBLE
                countDownText.visibility = View.VISIBLE
            }
            val volumeLevel = volumeLevel
            var level = 0
            // Levels map in 10 dB steps: 40 dB gives drawable level 4, negative values give 0, and
            // 70 or more gives maxLevel.
            if (volumeLevel >= cancelDistance) {
                level = maxLevel
            } else if (volumeLevel >= 0) {
                level = volumeLevel / 10
            }
            levelDrawable.level = level
            countDownText.text = "$secondsUntilFinished"
        }
    }

    interface TalkEventListener {
        fun onError()

        fun onCancelStateChanged(cancelled: Boolean)

        fun onCancel()

        fun onRecordingFinished(voiceFile: File, duration: Long)
    }

    companion object {

        private val TAG = TouchToTalk::class.java.simpleName

        // 毫秒单位
        private val maxDuration = 60000
        /**
         * How long the too-short warning stays visible before the overlay is removed.
         */
        private val hideDelay = 500
        /**
         * Releases sooner than this after start are discarded as too short.
         */
        private val minDuration = 1000
        private val tickInterval = 200
        private val countDownSeconds = 10
        /**
         * Compared with the decibel value from volumeLevel: at or above it the icon shows
         * maxLevel.
         */
        private val cancelDistance = 70
        /**
         * Highest level used on the volume LevelListDrawable.
         */
        private val maxLevel = 6
    }
}
