/*
 * Opens an RFCOMM socket to the bonded Bluetooth device with the given address, reads from it in
 * the background and writes to it on request. connect finds the device among the default adapter's
 * bonded devices and connects under the object lock. It then calls startReading, which runs one
 * reader that publishes either byte chunks or text lines depending on bufferSize. device, socket
 * and connectDisposable form the shared state that disconnect clears.
 */
package com.youzan.device.core

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.support.annotation.WorkerThread
import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.rx.RxUtil
import com.youzan.device.core.utils.DLogger
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.util.UUID
import java.util.concurrent.TimeUnit

class BTConnection @JvmOverloads constructor(val address: String, private var bufferSize: Int = 0) : IConnection, Serializable {
    private val TAG = BTConnection::class.java.simpleName
    private val SERIAL_PORT_UUID = "00001101-0000-1000-8000-00805F9B34FB"
    @Transient
    private var device: BluetoothDevice? = null
    @Transient
    private var socket: BluetoothSocket? = null
    @Transient
    private var lineSubject: Subject<String> = PublishSubject.create<String>().toSerialized()
    @Transient
    private var dataSubject: Subject<ByteArray> = PublishSubject.create<ByteArray>().toSerialized()
    @Transient
    private var connectDisposable: Disposable? = null

    private fun cancelConnectDisposable() {
        connectDisposable?.also {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    override fun getReconnectPolicy(): IReconnectPolicy? = null

    /**
     * If no bonded device has this address, the filter passes nothing, so the chain completes
     * without emitting and startReading is never called.
     */
    override fun connect(): Observable<*> {
        return Observable.just(BluetoothAdapter.getDefaultAdapter())
                .flatMap { Observable.fromIterable(it.bondedDevices) }
                .filter { it.address == address }
                .map {
                    // Locks the same monitor as the @Synchronized writeData. The isConnected check
                    // makes a second concurrent connect skip opening another socket.
                    synchronized(this@BTConnection) {
                        try {
                            if (!isConnected()) {
                                DLogger.info(TAG, "BTConnection do connect!")
                                device = it
                                socket = it.createRfcommSocketToServiceRecord(UUID.fromString(SERIAL_PORT_UUID))
                                // connect blocks until the link is up; an IOException here is
                                // rethrown as a DeviceException with code 101.
                                socket?.connect()
                            }
                        } catch (e: IOException) {
                            throw DeviceException(101, e.message)
                        }
                    }
                }.timeout(15L, TimeUnit.SECONDS)
                .doOnNext { DLogger.info(TAG, "start is called");startReading() }
                .doOnError {
                    DLogger.info(TAG, "do OnError is called ${it.message}")
                    // Any failure, including the timeout or a DeviceException, tears the
                    // connection down before the error reaches the subscriber.
                    disconnect()
                }
                .compose(RxUtil.createTransformer())
    }


    /**
     * The reader is disposed first, so an IOException that its blocked read may get from the
     * closing socket is not reported. Each close has its own try, so one failure does not skip the
     * rest.
     */
    override fun disconnect() {
        DLogger.info(TAG, "disconnect is called!")
        cancelConnectDisposable()
        device = null
        try {
            socket?.inputStream?.close()
        } catch (e: IOException) {
            DLogger.error(TAG, e.message ?: "disconnect inputStream close IOException")
        }
        try {
            socket?.outputStream?.close()
        } catch (e: IOException) {
            DLogger.error(TAG, e.message ?: "disconnect outputStream close IOException")
        }
        try {
            socket?.close()
        } catch (e: IOException) {
            DLogger.error(TAG, e.message ?: "disconnect socket close IOException")
        }
        socket = null
    }

    override fun isConnected(): Boolean {
        return device != null && socket?.isConnected ?: false
    }

    /**
     * With bufferSize 64 and a read that returns 10, one 10-byte array is emitted; nothing is
     * emitted if socket is null.
     */
    private fun createByteReader(): ObservableOnSubscribe<ByteArray> {
        return ObservableOnSubscribe { emitter ->
            try {
                socket?.also { socket ->
                    do {
                        // Each emitted array holds only the bytes that read filled.
                        val buff = ByteArray(bufferSize)
                        val length = socket.inputStream.read(buff)
                        // A read of -1 marks end of stream and ends the loop without a terminal
                        // event, and so does a dispose that is noticed after a read returns.
                        if (emitter.isDisposed || length == -1)
                            break
                        emitter.onNext(buff.copyOf(length))
                    } while (true)
                }
            } catch (e: IOException) {
                DLogger.info(TAG, "getBytes exception: ${e.message}")
                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }
    }

    private fun createLineReader(): ObservableOnSubscribe<String> {
        return ObservableOnSubscribe { emitter ->
            try {
                socket?.also { socket ->
                    val reader = BufferedReader(InputStreamReader(socket.inputStream))
                    while (!emitter.isDisposed) {
                        // readLine returns null at end of stream, which completes the stream.
                        val line = reader.readLine()
                        if (line == null) {
                            emitter.onComplete()
                            break
                        }
                        emitter.onNext(line)
                        DLogger.info(TAG, "read line is $line")
                    }
                }
            } catch (e: IOException) {
                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }
    }

    /**
     * Starts a reader only when no previous reader is still running.
     */
    private fun startReading() {
        if (connectDisposable?.isDisposed == false) return
        // bufferSize picks the mode: 0 or less reads lines into lineSubject, and any positive size
        // reads chunks of up to that many bytes into dataSubject. In both modes a reader error
        // disconnects.
        if (bufferSize > 0) {
            connectDisposable = Observable.create(createByteReader())
                    .compose(RxUtil.createTransformer())
                    .subscribe({
                        dataSubject.onNext(it)
                    }, { disconnect() })
        } else {
            connectDisposable = Observable.create(createLineReader())
                    .compose(RxUtil.createTransformer())
                    .subscribe({
                        lineSubject.onNext(it)
                    }, { disconnect() })
        }
    }

    val dataStream: Observable<ByteArray>
        get() = dataSubject

    @WorkerThread
    @Synchronized
    @Throws(IOException::class)
    fun writeData(data: ByteArray): Boolean {
        // Writes and flushes only when a socket exists and isConnected holds, then returns true;
        // otherwise it returns false. An IOException from the write or the flush propagates to the
        // caller.
        socket?.also {
            if (isConnected()) {
                it.outputStream.write(data)
                it.outputStream.flush()
                return true
            }
        }
        return false
    }
}
