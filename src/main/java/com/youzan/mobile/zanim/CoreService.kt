package com.youzan.mobile.zanim

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.zanim.internal.commands.StringCommand
import com.youzan.mobile.zanim.internal.network.CommandCenter
import com.youzan.mobile.zanim.internal.network.ConnectionCode
import com.youzan.mobile.zanim.internal.network.OnConnectStateChangedListener
import com.youzan.mobile.zanim.internal.network.ProtocolParser

/**
 * The service CoreClient binds: it owns the IM socket (CommandCenter and its Channel) and talks
 * to the client through Messengers.
 *
 * From the client: 5 hands over the client's Messenger ("DATA"), 2 connects to "HOST":"PORT",
 * 3 disconnects, 4 writes the request line in "DATA".
 * To the client: 1 a connection state change ("CONNECTION_STATE" as in State, "CONNECTION_CODE"
 * as in ConnectionCode, "CONNECTION_MESSAGE"), 2 one frame from the server ("DATA").
 * A failed connect or a dropped stream closes the command center, so the next connect starts
 * afresh; the client decides whether to retry.
 */
class CoreService : Service(), OnConnectStateChangedListener {

    private val commandCenter = CommandCenter()

    private val serviceMessenger = Messenger(RequestHandler(Looper.getMainLooper()))

    @Volatile
    private var clientMessenger: Messenger? = null

    @Volatile
    private var state: Int = State.DISCONNECTED

    override fun onCreate() {
        super.onCreate()
        commandCenter.setOnConnectStateChangedListener(this)
        commandCenter.addParser(ProtocolParser(Gson(), true) { line ->
            val data = Bundle()
            data.putString("DATA", line)
            sendToClient(2, data)
        })
    }

    override fun onBind(intent: Intent?): IBinder = serviceMessenger.binder

    override fun onDestroy() {
        commandCenter.close()
        clientMessenger = null
        super.onDestroy()
    }

    /**
     * Called by the channel from its worker thread.
     */
    override fun onConnectStateChanged(state: Int, code: Int, message: String) {
        Log.d(TAG, "connection state $state ($code): $message")
        if (state == State.DISCONNECTED) {
            // Ends the command loop and closes the socket, so a later connect can open it again.
            commandCenter.close()
        }
        reportState(state, code, message)
    }

    private fun reportState(state: Int, code: Int, message: String) {
        this.state = state
        val data = Bundle()
        data.putInt("CONNECTION_STATE", state)
        data.putInt("CONNECTION_CODE", code)
        data.putString("CONNECTION_MESSAGE", message)
        sendToClient(1, data)
    }

    private fun sendToClient(what: Int, data: Bundle) {
        val messenger = clientMessenger ?: return
        val message = Message.obtain()
        message.what = what
        message.data = data
        try {
            messenger.send(message)
        } catch (e: RemoteException) {
            Log.e(TAG, "client gone", e)
            clientMessenger = null
        }
    }

    private fun connect(host: String?, port: Int) {
        if (commandCenter.isConnected) {
            reportState(State.CONNECTED, ConnectionCode.successCode, "already connected")
            return
        }
        if (TextUtils.isEmpty(host) || port <= 0) {
            reportState(State.DISCONNECTED, ConnectionCode.errorCode, "no IM server address")
            return
        }
        reportState(State.CONNECTING, ConnectionCode.successCode, "connecting to $host:$port")
        commandCenter.open(host!!, port)
    }

    private fun disconnect() {
        val wasConnected = commandCenter.isConnected
        commandCenter.close()
        if (wasConnected || state != State.DISCONNECTED) {
            reportState(State.DISCONNECTED, ConnectionCode.successCode, "closed by client")
        }
    }

    private inner class RequestHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val data: Bundle? = msg.data
            when (msg.what) {
                5 -> {
                    clientMessenger = data?.getParcelable<Messenger>("DATA") ?: msg.replyTo
                    // Tells a client that binds again where the connection stands.
                    reportState(state, ConnectionCode.successCode, "client attached")
                }
                2 -> connect(data?.getString("HOST"), data?.getInt("PORT") ?: 0)
                3 -> disconnect()
                4 -> {
                    val line = data?.getString("DATA")
                    if (line.isNullOrEmpty()) {
                        return
                    }
                    if (!commandCenter.isConnected) {
                        Log.i(TAG, "not connected, request dropped")
                        return
                    }
                    commandCenter.offer(StringCommand(line))
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    companion object {
        private const val TAG = "ZanIM"
    }
}
