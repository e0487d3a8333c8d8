/*
 * Serialises all connection work onto one background thread through a command queue. open creates
 * a fresh queue, enqueues a connect command and starts Exec, which takes commands in order: type 0
 * connects the channel, type 1 writes a text line, type 2 closes the channel and ends the loop.
 * pendingToWork keeps open and close paired, so open is ignored until close has been called.
 */
package com.youzan.mobile.zanim.internal.network

import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.zanim.internal.commands.Command
import com.youzan.mobile.zanim.internal.commands.ConnectCommand
import com.youzan.mobile.zanim.internal.commands.StringCommand
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

/**
 * 发送消息的命令队列、解析器、通道管理的命令中心
 */
class CommandCenter {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private lateinit var commands: LinkedBlockingQueue<Command>

    private val parser: ProtocolParser = ProtocolParser(Gson(), false)

    val channel = Channel()

    private var pendingToWork: Boolean = false

    val isConnected: Boolean
        get() = this.channel.isConnected() // channel是否Connected

    fun close() {
        if (!pendingToWork) {
            Log.i(TAG, "command center close error: pendingToWork = $pendingToWork")
            return
        }
        pendingToWork = false
        // Queued behind earlier commands, so sends offered before close are still written; for
        // example open, send x, close runs the connect, writes x followed by CRLF, then closes.
        offer(Command(2)) // close
    }

    /**
     * Before the first open the queue does not exist and the command is silently dropped.
     */
    fun offer(command: Command) {
        if (::commands.isInitialized) {
            commands.offer(command)
        }
    }

    fun open(address: String, port: Int) {
        if (pendingToWork) {
            Log.i(TAG, "command center open error: pendingToWork = $pendingToWork")
            return
        }
        pendingToWork = true
        commands = LinkedBlockingQueue()
        offer(ConnectCommand(address, port))
        executor.submit(Exec(commands))
    }

    fun setOnConnectStateChangedListener(listener: OnConnectStateChangedListener) {
        channel.setOnConnectStateChangedListener(listener)
    }

    fun addParser(parser: Parser) {
        channel.addParser(parser)
    }

    inner class Exec(private val queue: LinkedBlockingQueue<Command>) : Runnable {
        override fun run() {
            while (true) { // 遍历命令队列
                try {
                    val command: Command = this.queue.take()
                    when (command.type) {
                        0 -> {
                            val connectCommand: ConnectCommand = command as ConnectCommand
                            channel.connect(connectCommand.host, connectCommand.port) // open，channel.connect
                        }
                        1 -> {
                            val sendCommand: StringCommand = command as StringCommand
                            // Each message is sent as one CRLF-terminated line; the local parser
                            // is given the same text before the channel writes it.
                            val packBuffer: String = sendCommand.content + "\r\n" // send：解析协议，写指令
                            parser.parse(packBuffer) // 发送消息时先解析，然后再Channel.write发送消息
                            channel.write(packBuffer.toByteArray())
                        }
                        2 -> { // close
                            closeChannel()
                            break
                        }
                    }
                } catch (e: Exception) {
                    Log.e(tag, "Error occured", e)
                    break
                }
            }
            queue.clear() // 清空命令队列
            Log.d(tag, "command queue exist")
        }

    }

    private fun closeChannel() {
        channel.close()
    }

    companion object {
        val tag: String
            get() = TAG

        private var TAG = "ZanIM"
    }
}
