/*
 * Keeps one TCP connection and reports its state to one listener. connect opens the socket with a
 * 5000 ms timeout, wraps it in buffered Okio streams, marks itself connected, reports state 1 and
 * then starts a StreamWorker on a background thread that feeds incoming lines to the shared parser
 * list. write sends bytes on the caller's thread. Connect, write and read failures are reported as
 * state 2 with a ConnectionCode value.
 */
package com.youzan.mobile.zanim.internal.network

import android.net.TrafficStats
import android.util.Log
import java.io.Closeable
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source

/**
 * 网络通道
 */
class Channel : Closeable, StreamWorker.StreamListener {

    /**
     * Set only after the socket has connected and both streams exist; close and write check it,
     * and connect refuses to run again while it is true.
     */
    private var connected: Boolean = false // 通道是否连接

    /**
     * Runs the StreamWorker read loop; each successful connect submits a new worker to this one
     * thread.
     */
    private val executor: ExecutorService =
            Executors.newSingleThreadExecutor()

    /**
     * Passed to every StreamWorker by reference, so parsers added through addParser go into the
     * same list the reader iterates.
     */
    private val parsers: ArrayList<Parser> = ArrayList()

    private lateinit var rawSocket: Socket

    private lateinit var stream: StreamWorker

    private var source: BufferedSource? = null

    private var sink: BufferedSink? = null

    private var listener: OnConnectStateChangedListener? = null

    fun setOnConnectStateChangedListener(listener: OnConnectStateChangedListener) {
        this.listener = listener // OnConnectStateChangedListener连接状态变化回调
    }

    /**
     * Clears the flag first, then closes the worker so its closed flag suppresses the
     * onStreamClosed report that shutting the socket would otherwise trigger, then the sink and
     * socket; the worker's close also closes the source.
     */
    override fun close() {
        if (!connected) {
            Log.i(TAG, "channel close error: isConnected = $connected")
            return
        }
        connected = false
        stream.close()
        closeQuietly(sink)
        closeQuietly(rawSocket)
    }

    fun isConnected(): Boolean { // 是否连接
        return connected
    }

    fun write(data: ByteArray) {
        if (!connected) {
            Log.i("ZanIM", "write: socket connection not ready; return")
            return
        }
        // Each write is flushed at once; an IOException is reported as state 2 with writeErrorCode
        // but leaves connected unchanged.
        try {
            if (sink == null) {
                Log.i("ZanIM", "sink == null")
            }
            sink?.let { // sink不为空时写数据
                it.write(data) // Okio写数据
                it.flush() // 清空缓存
            }
        } catch (exception: IOException) {
            Log.e(TAG, "IOException", exception)
            listener?.onConnectStateChanged(
                    2, // 连接出错
                    ConnectionCode.writeErrorCode,
                    "write IOException: ${exception.message}")
        }

    }

    fun connect(address: String, port: Int) {
        if (connected) { // 判断是否已经连接
            Log.i(TAG, "channel connect error: isConnected = $connected")
            return
        }
        try {
            rawSocket = Socket() // 创建一个socket
            // A random tag is set on this thread so the socket's traffic is counted under it; the
            // finally block clears it again.
            TrafficStats.setThreadStatsTag(Random().nextInt()) // 设置流量统计标签
            // real socket connect just happen here
            rawSocket.connect(InetSocketAddress(address, port), 5000)
            sink = rawSocket.sink().buffer()
            source = rawSocket.source().buffer()
            connected = true
            Log.d(TAG, "Connect Success")
            // The listener hears state 1 before the reader starts, so no incoming line can reach a
            // parser before this notification.
            listener?.onConnectStateChanged(
                    1, // 连接成功
                    ConnectionCode.successCode,
                    "connect success")
            stream = StreamWorker(source!!, parsers, this) // 开启工作线程
            executor.submit(stream)
        } catch (timeoutException: SocketTimeoutException) {
            closeQuietly(rawSocket)
            listener?.onConnectStateChanged(
                    2, // 连接出错
                    ConnectionCode.timeoutCode,
                    "Socket Connected timeout: ${timeoutException.message}")
        } catch (ioException: IOException) {
            Log.e(TAG, "Connect Occured IOException", ioException)
            closeQuietly(rawSocket)
            // error return immediately, so close streams
            closeQuietly(sink)
            closeQuietly(source)
            listener?.onConnectStateChanged(
                    2, // 连接出错
                    ConnectionCode.ioErrorCode,
                    "Connect IOException: ${ioException.message}")
        } catch (securityException: SecurityException) {
            Log.e(TAG, "Connect Occured SecurityException", securityException)

            // error return immediately, so close streams
            closeQuietly(sink)
            closeQuietly(source)
            listener?.onConnectStateChanged(
                    2, // 连接出错
                    ConnectionCode.securityErrorCode,
                    "Connect SecurityException: ${securityException.message}")
        } catch (exception: Exception) {
            Log.e(TAG, "Connect Occured SecurityException", exception)
            // error return immediately, so close streams
            closeQuietly(sink)
            closeQuietly(source)
            listener?.onConnectStateChanged(
                    2, // 连接出错
                    ConnectionCode.exceptionCode,
                    "Connect exception ${exception.javaClass.simpleName}: ${exception.message}")
        } finally {
            if (rawSocket != null) {
                TrafficStats.clearThreadStatsTag() // finally close，clear Tag
            }
        }
    }

    /**
     * Called on the reader thread when the read loop ends while close has not run; connected is
     * left true, so close still performs the full teardown.
     */
    override fun onStreamClosed(e: Exception) {
        listener?.onConnectStateChanged(
                2, // 连接出错
                ConnectionCode.streamClosedCode,
                "streamClosed: ${e.message}")
    }

    fun addParser(parser: Parser) {
        this.parsers.add(parser)
    }

    companion object {
        private var TAG = "ZanIM"
    }
}
