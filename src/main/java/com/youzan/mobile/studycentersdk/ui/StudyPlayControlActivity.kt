/*
 * Binds to AudioPlayerService to read its current url and listens for its broadcasts. It shows the
 * url, state and progress in a small panel placed at the floating window's position. The play
 * button sends an ACTION_PLAY start command with the service's url. The binding and the receiver
 * are both set up in onCreate and both undone in onDestroy.
 */
package com.youzan.mobile.studycentersdk.ui

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.media.AudioPlayerService
import com.youzan.mobile.studycentersdk.media.player.AudioBinder

/**
 * The play control opened by a tap on the floating audio player: it shows the audio that the
 * audio service holds, its play state and progress as the service broadcasts them, and plays that
 * audio again. The extras "x" and "y" are the floating window's last position; the panel is put
 * there.
 */
class StudyPlayControlActivity : AppCompatActivity() {

    private lateinit var urlView: TextView
    private lateinit var stateView: TextView
    private var playerService: AudioPlayerService? = null
    /**
     * Set from the result of bindService, so onDestroy unbinds only what was bound.
     */
    private var serviceBound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Fills in the url as soon as the binding connects, before any broadcast arrives;
            // replay needs this service reference.
            playerService = (service as AudioBinder?)?.getService()
            urlView.text = playerService?.url ?: ""
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the reference is cleared; the shown url stays until the next broadcast.
            playerService = null
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // A broadcast without a url keeps the one shown. A missing state or progress shows as
            // 0.
            intent.getStringExtra(AudioPlayerService.EXTRA_PLAYING_URL)?.let { urlView.text = it }
            val state = intent.getIntExtra(AudioPlayerService.EXTRA_PLAYING_STATE, 0)
            val progress = intent.getIntExtra(AudioPlayerService.EXTRA_PLAYING_PROGRESS, 0)
            stateView.text = getString(R.string.study_sdk_play_control_state, state, progress)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val panel = LinearLayout(this)
        panel.orientation = LinearLayout.VERTICAL
        urlView = TextView(this)
        stateView = TextView(this)
        val play = Button(this)
        play.setText(R.string.study_sdk_play_control_play)
        play.setOnClickListener { replay() }
        panel.addView(urlView)
        panel.addView(stateView)
        panel.addView(play)
        setContentView(panel, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        // With top-start gravity, x and y are offsets from that corner, so the panel opens where
        // the floating window was. Missing extras place it at 0, 0.
        window.attributes = window.attributes.apply {
            gravity = Gravity.TOP or Gravity.START
            x = intent.getIntExtra("x", 0)
            y = intent.getIntExtra("y", 0)
        }
        // BIND_AUTO_CREATE creates the service if it is not already running.
        serviceBound = bindService(Intent(this, AudioPlayerService::class.java), connection, Context.BIND_AUTO_CREATE)
        registerReceiver(receiver, IntentFilter(AudioPlayerService.BROADCAST_ACTION))
    }

    /** Plays the service's current audio from the start; nothing when it holds none. */
    private fun replay() {
        val url = playerService?.url
        // Until the binding connects, playerService is null, so a tap does nothing.
        if (url.isNullOrEmpty()) return
        val intent = Intent(this, AudioPlayerService::class.java)
        intent.action = AudioPlayerService.ACTION_PLAY
        intent.putExtra(AudioPlayerService.EXTRA_URL, url)
        startService(intent)
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        if (serviceBound) {
            unbindService(connection)
            serviceBound = false
        }
        super.onDestroy()
    }
}
