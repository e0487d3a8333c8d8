/*
 * Serial link to one bonded Bluetooth device identified by its MAC address, used both for writing
 * bytes and for reading replies. connect() finds the bonded device, opens an RFCOMM socket and
 * starts a background read. That read pushes either raw byte chunks, when mBufferSize is positive,
 * or text lines into publish subjects, which observeBytes() and observeLines() hand out. write()
 * sends bytes on the same socket. disconnect() stops the read and closes the streams and socket,
 * and it also runs on any connect or read error. Only the address and buffer size survive
 * serialization, since the socket and subjects are transient.
 */
package com.youzan.cashier.support.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.youzan.cashier.support.utils.RxUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class BTConnection implements IConnection, Serializable {
    private static final long serialVersionUID = 1L;

    private final String mAddress;
    private transient BluetoothDevice device;
    private transient BluetoothSocket socket;
    private transient SerializedSubject<String, String> stringSubject;
    private transient SerializedSubject<byte[], byte[]> bytesSubject;
    private transient Subscription readSubscription;
    /**
     * Read chunk size; zero or less selects line reading instead of byte chunks.
     */
    private int mBufferSize;

    public BTConnection(@NonNull String address) {
        mAddress = address;
    }

    /**
     * Synchronized on the instance, so concurrent callers create only one subject.
     */
    private synchronized void initStringSubject() {
        if (stringSubject != null) {
            return;
        }

        // The serialized wrapper lets the read thread and other callers emit safely together; a
        // PublishSubject gives late subscribers only the lines that follow.
        stringSubject = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * 开始监听传递信息
     */
    private void startReading() {
        // No second read loop starts while one is still subscribed; this matters because connect()
        // reaches here even when the link was already open.
        if (readSubscription != null && !readSubscription.isUnsubscribed()) {
            return;
        }
        if (mBufferSize > 0) {
            readSubscription = Observable.create(createByteSource())
                    .compose(new RxUtil.SchedulerTransformer())
                    .subscribe(new Action1<byte[]>() {
                        @Override
                        public void call(byte[] bytes) {
                            initBytesSubject();
                            bytesSubject.onNext(bytes);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A read failure tears down the whole connection; subscribers of the
                            // subjects get no error, they simply stop receiving values.
                            disconnect();
                        }
                    });
        } else {
            readSubscription = Observable.create(createLineSource())
                    .compose(new RxUtil.SchedulerTransformer())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            initStringSubject();
                            stringSubject.onNext(s);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            disconnect();
                        }
                    });

        }
    }

    /**
     * 停止监听
     */
    private void stopReading() {
        if (readSubscription == null || readSubscription.isUnsubscribed()) {
            return;
        }

        // Unsubscribing only flags the loop; a read already blocked in the stream returns only
        // when disconnect() closes the socket.
        readSubscription.unsubscribe();
    }


    @Override
    public Observable connect() {
        // Only paired devices are searched, by exact, case-sensitive address; when none matches,
        // the stream completes with no item, so reading never starts and no error is raised. The
        // timeout fails the chain if no item arrives within 15 seconds of subscription, and
        // doOnError then calls disconnect().
        return Observable.just(BluetoothAdapter.getDefaultAdapter())
                // 获取到所有已配对的设备 从中寻找相应的设备
                .flatMap(new Func1<BluetoothAdapter, Observable<BluetoothDevice>>() {
                    @Override
                    public Observable<BluetoothDevice> call(BluetoothAdapter adapter) {
                        return Observable.from(adapter.getBondedDevices());
                    }
                })
                // 找出相匹配的设备MAC address
                .filter(new Func1<BluetoothDevice, Boolean>() {
                    @Override
                    public Boolean call(BluetoothDevice device) {
                        return device != null && device.getAddress().equals(mAddress);
                    }
                })
                .map(new Func1<BluetoothDevice, Object>() {
                    @Override
                    public Object call(BluetoothDevice device) {
                        // Locked on the instance, the same monitor as write(), so no write can run
                        // while the socket is being replaced.
                        synchronized (BTConnection.this) {
                            try {
                                // An already open socket is kept; the item still flows on and
                                // triggers startReading().
                                if (!isConnected()) {
                                    Log.i("BTConnection", "BTConnection connected!");
                                    BTConnection.this.device = device;
                                    socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                                    // Blocks until the RFCOMM link is up or fails; an IOException
                                    // is rethrown as DeviceException and reaches doOnError.
                                    socket.connect();
                                }
                            } catch (IOException e) {
                                throw new DeviceException(e);
                            }
                        }
                        return null;
                    }
                })
                .timeout(15, TimeUnit.SECONDS)
                // 连接成功触发
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        Log.i("BTConnection", "start is called");
                        startReading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.i("BTConnection", "do OnError is called!  " + throwable.getMessage());
                        disconnect();
                    }
                }).compose(new RxUtil.SchedulerTransformer());

    }

    @Override
    public void disconnect() {
        Log.i("BTConnection", "disConnect is called!");
        // Reading stops before the streams close, so the IOException that the blocked read then
        // throws is dropped, because its subscriber is already unsubscribed.
        stopReading();
        device = null;
        // The two streams and the socket are closed in separate try blocks, so one failure does
        // not leave the others open.
        try {
            if (socket != null) {
                socket.getInputStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (socket != null) {
                socket.getOutputStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
    }

    @Override
    public boolean isConnected() {
        // Copied to a local so that a concurrent disconnect() nulling the field cannot cause a
        // NullPointerException between the null check and isConnected().
        BluetoothSocket s = socket;
        return device != null && s != null && s.isConnected();
    }

    private Observable.OnSubscribe<byte[]> createByteSource() {
        return new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {
                try {
                    if (socket != null) {
                        InputStream inputStream = socket.getInputStream();
                        byte[] buffer;
                        int count;
                        while (!subscriber.isUnsubscribed()) {
                            // A new buffer for each read, trimmed to the count read, so an emitted
                            // array is never overwritten by the next read.
                            buffer = new byte[mBufferSize];
                            count = inputStream.read(buffer);
                            // End of stream leaves the loop without calling onCompleted.
                            if (count == -1) {
                                break;
                            }

                            subscriber.onNext(Arrays.copyOf(buffer, count));
                        }
                    }
                } catch (IOException e) {
                    Log.i("BTConnection", "getBytes " + e.getMessage());
                    // Errors raised after unsubscription come from disconnect() closing the socket
                    // and are not reported.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        };
    }

    private Observable.OnSubscribe<String> createLineSource() {
        return new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    if (socket != null) {
                        InputStream br = socket.getInputStream();
                        // Decodes with the platform default charset; readLine() splits on line
                        // feed, carriage return or both, and strips the terminator.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(br));
                        String temp = null;
                        while (!subscriber.isUnsubscribed()) {
                            temp = reader.readLine();
                            // 流已结束
                            if (temp == null) {
                                break;
                            }
                            subscriber.onNext(temp);
                            Log.i("BTConnection", "weight line is " + temp);
                        }
                    }
                } catch (IOException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        };
    }

    /**
     * 初始化 字节数组
     */
    private synchronized void initBytesSubject() {
        if (bytesSubject != null) {
            return;
        }

        bytesSubject = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * 监听字节数组
     *
     * @return Observable<byte[]>
     */
    public Observable<byte[]> observeBytes() {
        // Created lazily so observers can subscribe before connect(); a PublishSubject delivers
        // only the chunks read after subscription.
        initBytesSubject();
        return bytesSubject.asObservable();
    }

    public Observable<String> observeLines() {
        initStringSubject();
        return stringSubject.asObservable();
    }

    /**
     * Synchronized on the instance so whole byte arrays from different threads do not interleave
     * on the socket. Bytes are silently dropped when the link is not connected, and the stream is
     * flushed before the method returns.
     */
    @WorkerThread
    public synchronized void write(@NonNull byte[] bytes) throws IOException {
        BluetoothSocket s = socket;
        if (s == null || !isConnected()) {
            return;
        }

        OutputStream outputStream = s.getOutputStream();
        outputStream.write(bytes);
        outputStream.flush();
    }

    String getAddress() {
        return mAddress;
    }
}
