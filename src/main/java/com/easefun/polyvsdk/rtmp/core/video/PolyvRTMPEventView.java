/*
 * Keeps one optional listener per live-streaming event and delivers events to them through one
 * shared UiThreadExecutor. Setters only store listeners. Each protected notify method posts a task
 * only if a listener is set at call time, and that task reads the field again when it runs. As a
 * result, a listener removed in between by a null setter or by clearListeners is not called. The
 * camera operations come from PolyvRTMPViewWrapper, which this class extends, and the session-id
 * listener serves two notify methods, one for failure and one for success.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnCallbackSessionIdListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnCameraChangeListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnDisconnectionListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnErrorListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnLivingStartSuccessListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnOpenCameraSuccessListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnPreparedListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnPublishFailListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnTakePictureListener;
import com.easefun.polyvsdk.rtmp.sopcast.utils.UiThreadExecutor;

/**
 * 设置事件监听器
 *
 * @hide
 */
class PolyvRTMPEventView extends PolyvRTMPViewWrapper implements IPolyvRTMPViewListenerEvent {

    /** @hide */
    public PolyvRTMPEventView(Context context) {
        // The constructors only pass through to PolyvRTMPViewWrapper and set no delegate, so the
        // forwarded camera calls throw until setDelegate is called.
        super(context);
    }
    /** @hide */
    public PolyvRTMPEventView(Context context, AttributeSet buildConfig) {
        super(context, buildConfig);
    }
    /** @hide */
    public PolyvRTMPEventView(Context context, AttributeSet buildConfig, int defStyleAttr) {
        super(context, buildConfig, defStyleAttr);
    }

    /**
     * Each listener field starts null, which means its event is dropped. The fields are protected,
     * so subclasses and classes in this package can read or replace them directly.
     */
    protected IPolyvRTMPOnPreparedListener onPreparedListener = null;
    protected IPolyvRTMPOnErrorListener onErrorListener = null;
    protected IPolyvRTMPOnOpenCameraSuccessListener onOpenCameraSuccessListener = null;
    protected IPolyvRTMPOnCameraChangeListener onCameraChangeListener = null;
    protected IPolyvRTMPOnLivingStartSuccessListener onLivingStartSuccessListener = null;
    protected IPolyvRTMPOnDisconnectionListener onDisconnectionListener = null;
    protected IPolyvRTMPOnPublishFailListener onPublishFailListener = null;
    /**
     * This is separate from the TakePictureListener that setTakePictureListener hands to the
     * delegate; only notifyTakePicture reads this field.
     */
    protected IPolyvRTMPOnTakePictureListener onTakePictureListener = null;
    /**
     * Shared by notifySessionIdCallback, which calls onFail, and notifySessionIdSuccess, which
     * calls onSuccess with the info string.
     */
    protected IPolyvRTMPOnCallbackSessionIdListener onCallbackSessionIdListener = null;
    /**
     * One executor serves the view for its whole lifetime. Every notify method hands its Runnable
     * to it instead of calling the listener on the notifying thread.
     */
    private UiThreadExecutor uiExecutor = new UiThreadExecutor();

    /**
     * 设置直播初始化成功之后的回调
     */
    public void setOnPreparedListener(IPolyvRTMPOnPreparedListener onPreparedListener) {
        // Passing null clears the listener, after which notifyPrepared posts nothing.
        this.onPreparedListener = onPreparedListener;
    }

    /**
     * 直播错误回调
     */
    public void setOnErrorListener(IPolyvRTMPOnErrorListener onErrorListener) {
        // If the listener is replaced after notifyError has posted a task, the new listener
        // receives that error, because the task reads the field only when it runs.
        this.onErrorListener = onErrorListener;
    }

    /**
     * 打开摄像头成功的回调
     *
     * @param onOpenCameraSuccessListener {@link com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnOpenCameraSuccessListener}
     */
    public void setOnOpenCameraSuccessListener(IPolyvRTMPOnOpenCameraSuccessListener onOpenCameraSuccessListener) {
        this.onOpenCameraSuccessListener = onOpenCameraSuccessListener;
    }

    /**
     * 摄像头前后置切换回调
     *
     * @param onCameraChangeListener {@link com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnCameraChangeListener}
     */
    public void setOnCameraChangeListener(IPolyvRTMPOnCameraChangeListener onCameraChangeListener) {
        this.onCameraChangeListener = onCameraChangeListener;
    }

    /**
     * 开播成功回调
     *
     * @param onLivingStartSuccessListener {@link com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnLivingStartSuccessListener}
     */
    public void setOnLivingStartSuccessListener(IPolyvRTMPOnLivingStartSuccessListener onLivingStartSuccessListener) {
        this.onLivingStartSuccessListener = onLivingStartSuccessListener;
    }

    /**
     * 直播流断开连接回调
     *
     * @param onDisconnectionListener {@link com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnDisconnectionListener}
     */
    public void setOnDisconnectionListener(IPolyvRTMPOnDisconnectionListener onDisconnectionListener) {
        this.onDisconnectionListener = onDisconnectionListener;
    }

    /**
     * 推流开播失败回调
     *
     * @param onPublishFailListener {@link com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnPublishFailListener}
     */
    public void setOnPublishFailListener(IPolyvRTMPOnPublishFailListener onPublishFailListener) {
        this.onPublishFailListener = onPublishFailListener;
    }

    /**
     * 设置截图回调
     */
    public void setOnTakePictureListener(IPolyvRTMPOnTakePictureListener onTakePictureListener) {
        this.onTakePictureListener = onTakePictureListener;
    }

    /**
     * Passing null turns off both the failure and the success session-id notifications at once.
     */
    public void setOnCallbackSessionIdListener(IPolyvRTMPOnCallbackSessionIdListener onCallbackSessionIdListener) {
        this.onCallbackSessionIdListener = onCallbackSessionIdListener;
    }

    /**
     * The outer check avoids posting a task when no listener exists. The copy into a local reads
     * the field once, so a null set between the inner check and the call cannot cause a
     * NullPointerException.
     */
    protected void notifyPrepared() {
        if (onPreparedListener != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IPolyvRTMPOnPreparedListener listener = onPreparedListener;
                    if (listener != null) {
                        listener.onPrepared();
                    }
                }
            });
        }
    }

    /**
     * Follows the same post-then-recheck pattern as notifyPrepared and calls onSuccess on the
     * open-camera listener.
     */
    protected void notifyCameraOpened() {
        if (onOpenCameraSuccessListener != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IPolyvRTMPOnOpenCameraSuccessListener listener = onOpenCameraSuccessListener;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * Calls onSuccess on the living-start listener, which is a different field from the
     * open-camera listener even though the method name is the same.
     */
    protected void notifyLivingStart() {
        if (onLivingStartSuccessListener != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IPolyvRTMPOnLivingStartSuccessListener listener = onLivingStartSuccessListener;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * Posts onDisconnection with no argument; whether a listener exists is checked again when the
     * task runs.
     */
    protected void notifyDisconnection() {
        if (onDisconnectionListener != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IPolyvRTMPOnDisconnectionListener listener = onDisconnectionListener;
                    if (listener != null) {
                        listener.onDisconnection();
                    }
                }
            });
        }
    }

    /**
     * The camera-change listener receives no information about which camera is now active, only
     * the fact that a change happened.
     */
    protected void notifyCameraChange() {
        if (onCameraChangeListener != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IPolyvRTMPOnCameraChangeListener listener = onCameraChangeListener;
                    if (listener != null) {
                        listener.onCameraChange();
                    }
                }
            });
        }
    }

    /**
     * reason is captured as final for the Runnable, and the listener gets the same
     * PolyvRTMPErrorReason object that was passed in.
     */
    protected void notifyError(final PolyvRTMPErrorReason reason) {
        if (onErrorListener != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IPolyvRTMPOnErrorListener listener = onErrorListener;
                    if (listener != null) {
                        listener.onError(reason);
                    }
                }
            });
        }
    }

    /**
     * Despite the name, this reports a failure: it calls onFail with no argument on the session-id
     * listener.
     */
    protected void notifySessionIdCallback() {
        if (onCallbackSessionIdListener != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IPolyvRTMPOnCallbackSessionIdListener listener = onCallbackSessionIdListener;
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        }
    }

    /**
     * info is captured at call time and passed unchanged to onSuccess. A null info is passed
     * through as it is.
     */
    protected void notifySessionIdSuccess(final String info) {
        if (onCallbackSessionIdListener != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IPolyvRTMPOnCallbackSessionIdListener listener = onCallbackSessionIdListener;
                    if (listener != null) {
                        listener.onSuccess(info);
                    }
                }
            });
        }
    }

    /**
     * Posts onPublishFail with no argument or error detail, unlike notifyError, which carries a
     * PolyvRTMPErrorReason.
     */
    protected void notifyPublishFail() {
        if (onPublishFailListener != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IPolyvRTMPOnPublishFailListener listener = onPublishFailListener;
                    if (listener != null) {
                        listener.onPublishFail();
                    }
                }
            });
        }
    }

    /**
     * Nulls all nine listener fields but keeps the executor. Tasks already handed to uiExecutor
     * still run, but they find null and skip their call.
     */
    protected void clearListeners() {
        onPreparedListener = null;
        onErrorListener = null;
        onOpenCameraSuccessListener = null;
        onCameraChangeListener = null;
        onLivingStartSuccessListener = null;
        onDisconnectionListener = null;
        onPublishFailListener = null;
        onTakePictureListener = null;
        onCallbackSessionIdListener = null;
    }

    /**
     * The bitmap reference is captured as final and given to onTakePicture when the task runs;
     * this method neither copies nor recycles it.
     */
    protected void notifyTakePicture(final Bitmap bitmap) {
        if (onTakePictureListener != null) {
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IPolyvRTMPOnTakePictureListener listener = onTakePictureListener;
                    if (listener != null) {
                        listener.onTakePicture(bitmap);
                    }
                }
            });
        }
    }
}
