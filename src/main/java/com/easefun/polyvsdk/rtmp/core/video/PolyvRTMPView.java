/*
 * Wraps a camera preview so it can capture, encode and push a live stream over RTMP. The
 * constructor adds a camera delegate and calls setup, which creates a single-thread executor, an
 * optional echo canceller and the two video effects. startLive checks camera and network, applies
 * a quality preset and attaches the camera, audio, packer and listener configuration; the first
 * camera-open callback then builds the video configuration and the RtmpSender. The publish methods
 * resolve login data, and StartLiveTask on the executor gets a session id where the mode needs
 * one, picks the push address and connects the sender, whose listener starts streaming on connect
 * and steps the bitrate as the network changes. startLive must run and the camera must have opened
 * before a publish task reaches sender, and destroy stops everything, shuts the executor down and
 * clears state.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.easefun.polyvrtmp.PublishClient;
import com.easefun.polyvrtmp.audioaec.AudioAEC;
import com.easefun.polyvsdk.rtmp.core.login.IPolyvRTMPLoginListener;
import com.easefun.polyvsdk.rtmp.core.login.PolyvRTMPLoginErrorReason;
import com.easefun.polyvsdk.rtmp.core.login.PolyvRTMPLoginVerify;
import com.easefun.polyvsdk.rtmp.core.util.PolyvRTMPSDKUtil;
import com.easefun.polyvsdk.rtmp.core.vo.PolyvPublishVO;
import com.easefun.polyvsdk.rtmp.sopcast.audio.AudioDenoiseListener;
import com.easefun.polyvsdk.rtmp.sopcast.audio.OnAudioDenoiseListener;
import com.easefun.polyvsdk.rtmp.sopcast.camera.CameraData;
import com.easefun.polyvsdk.rtmp.sopcast.camera.CameraDataManager;
import com.easefun.polyvsdk.rtmp.sopcast.camera.CameraOpenListener;
import com.easefun.polyvsdk.rtmp.sopcast.configuration.AudioConfiguration;
import com.easefun.polyvsdk.rtmp.sopcast.configuration.CameraConfiguration;
import com.easefun.polyvsdk.rtmp.sopcast.configuration.VideoConfiguration;
import com.easefun.polyvsdk.rtmp.sopcast.stream.packer.Packer;
import com.easefun.polyvsdk.rtmp.sopcast.stream.packer.rtmp.RtmpPacker;
import com.easefun.polyvsdk.rtmp.sopcast.stream.sender.Sender;
import com.easefun.polyvsdk.rtmp.sopcast.stream.sender.StreamSender;
import com.easefun.polyvsdk.rtmp.sopcast.stream.sender.rtmp.RtmpSender;
import com.easefun.polyvsdk.rtmp.sopcast.live.listener.LivingStartListener;
import com.easefun.polyvsdk.rtmp.sopcast.log.SopLogger;
import com.easefun.polyvsdk.rtmp.sopcast.ui.CameraLivingView;
import com.easefun.polyvsdk.rtmp.sopcast.video.TakePictureListener;
import com.easefun.polyvsdk.rtmp.sopcast.video.effect.BeautyEffect;
import com.easefun.polyvsdk.rtmp.sopcast.video.effect.Effect;
import com.easefun.polyvsdk.rtmp.sopcast.video.effect.NullEffect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PolyvRTMPView extends PolyvRTMPEventView implements IPolyvRTMPView {
    private static final String TAG = PolyvRTMPView.class.getSimpleName();

    /**
     * Set in setup and cleared by destroy; startLive and the login path dereference it, so they
     * need an instance that has not been destroyed.
     */
    private Context context = null;
    private GestureDetector gestureDetector;
    /**
     * Created fresh by each StartLiveTask on the executor thread and read from listener callbacks
     * and getSessionId; publishWithCredentials and destroy reset it to null.
     */
    private PolyvRTMPStreamInfo session = null;
    /**
     * Single-threaded, so StartLiveTask and PushUrlTask run one after the other and never at the
     * same time.
     */
    private ExecutorService executor = null;
    /**
     * Both futures are kept so cancelStartTask and cancelUrlTask can interrupt or wait for the
     * matching task.
     */
    private Future startFuture = null;
    private Future pushUrlFuture = null;
    /**
     * Quality preset chosen in startLive; it supplies the sizes, frame rate, sample rate and
     * bitrate bounds used everywhere below.
     */
    private PolyvRTMPVideoConfiguration videoParams = null;
    private View playerBufferingView = null;
    /**
     * Bound to the thread that constructs the view, so visibility changes posted from the executor
     * or sender callbacks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set true once the sender is told to connect, and false on disconnection or publish failure.
     */
    private boolean publishing;
    /**
     * Stays null when the native library fails to load; every use below is null-checked, so audio
     * then passes through unprocessed.
     */
    private AudioAEC audioAec = null;
    private NullEffect nullEffect;
    private BeautyEffect beautyEffect;
    /**
     * Mirrors which effect is applied so toggleBeautyEffect knows which one to switch to; both
     * toggleBeautyEffect and setEffect keep it in step.
     */
    private boolean beautyEnabled;
    /**
     * Flips to true on the first successful camera open and is never reset here, so the video
     * configuration and sender are built once per instance.
     */
    private boolean cameraOpened;
    /**
     * Read only inside startLive, so setDefaultCamera has to be called before startLive to take
     * effect.
     */
    private CameraConfiguration.CameraFacing cameraFacing = CameraConfiguration.CameraFacing.BACK;
    /**
     * Null until the camera has opened, which is why the size and GOP getters fall back to 0.
     */
    private VideoConfiguration videoConfig;
    /**
     * Created in the camera-open callback; StartLiveTask calls it directly, so a publish only
     * works after the camera has opened.
     */
    private RtmpSender sender;
    /**
     * Current adaptive video bitrate; onConnected resets it to the configured value and
     * onNetGood/onNetBad move it in steps.
     */
    private int bitrateKbps;

    public PolyvRTMPView(Context context) {
        this(context, null);
    }

    public PolyvRTMPView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The delegate is initialised and added as a child before setup, because setup hands it to the
     * base class as the camera view.
     */
    public PolyvRTMPView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        PolyvRTMPCameraViewImpl delegate = new PolyvRTMPCameraViewImpl(context, attrs, defStyle);
        delegate.init();
        addView(delegate);
        setup(context, delegate);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Always returns null; camera data is read from CameraDataManager inside startLive.
     */
    @Override
    @Deprecated
    public CameraData getCameraData() {
        return null;
    }

    /**
     * Does nothing; startLive performs the base initialisation and builds its own configurations,
     * so the setters below are empty as well.
     */
    @Override
    @Deprecated
    public void init() {
    }

    @Override
    @Deprecated
    public void setCameraConfiguration(CameraConfiguration configuration) {
    }

    @Override
    @Deprecated
    public void setVideoConfiguration(VideoConfiguration configuration) {
    }

    @Override
    @Deprecated
    public void setAudioConfiguration(AudioConfiguration configuration) {
    }

    @Override
    @Deprecated
    public void setCameraOpenListener(CameraOpenListener listener) {
    }

    @Override
    @Deprecated
    public void setOnAudioDenoiseListener(OnAudioDenoiseListener listener) {
    }

    @Override
    @Deprecated
    public void setLivingStartListener(CameraLivingView.LivingStartListener listener) {
    }

    @Override
    @Deprecated
    public void setSender(Sender sender) {
    }

    @Override
    @Deprecated
    public void setPacker(Packer packer) {
    }

    @Override
    @Deprecated
    public void setTakePictureListener(TakePictureListener listener) {
    }

    /**
     * Routed through setRenderScreenSize, so both names end up in the base class's aspect-ratio
     * handling.
     */
    @Override
    @Deprecated
    public void setAspectRatio(int aspectRatio) {
        setRenderScreenSize(aspectRatio);
    }

    public void setRenderScreenSize(int aspectRatio) {
        super.setAspectRatio(aspectRatio);
    }

    /**
     * Only records the choice; it is applied at the next startLive.
     */
    public void setDefaultCamera(boolean isBackCamera) {
        cameraFacing = isBackCamera ? CameraConfiguration.CameraFacing.BACK : CameraConfiguration.CameraFacing.FRONT;
    }

    /**
     * Exact, case-sensitive comparison of Build.MANUFACTURER; the result chooses between requested
     * sizes and the fixed sizes used in startLive.
     */
    private boolean isHuawei() {
        return "HUAWEI".equals(Build.MANUFACTURER);
    }

    /**
     * Example: beautyEnabled starts false, so the first call applies beautyEffect and sets the
     * flag true, and the second call returns to nullEffect.
     */
    public void toggleBeautyEffect() {
        if(beautyEnabled) {
            super.setEffect(nullEffect);
        } else {
            super.setEffect(beautyEffect);
        }
        beautyEnabled = !beautyEnabled;
    }

    /**
     * Any effect that is not a BeautyEffect, including nullEffect, counts as beauty off, which
     * keeps toggleBeautyEffect choosing the opposite effect.
     */
    @Override
    public void setEffect(Effect effect) {
        super.setEffect(effect);
        if(effect instanceof BeautyEffect) {
            beautyEnabled = true;
        } else {
            beautyEnabled = false;
        }
    }

    @Override
    public void startCapture() {
        super.startCapture();
    }

    /**
     * Alias of startCapture.
     */
    public void startPreview() {
        startCapture();
    }

    @Override
    public void start() {
        super.start();
    }

    /**
     * After the base stop, pending start and push-url tasks are cancelled; if a cancel does not
     * succeed the call waits for that task to end.
     */
    @Override
    public void stop() {
        super.stop();
        cancelStartTask();
        cancelUrlTask();
    }

    /**
     * Does nothing; the client is not stored.
     */
    public void setClient(PublishClient client) {
    }

    /**
     * Uses live mode 1, for which StartLiveTask skips the session-id request and connects straight
     * away.
     */
    public void publish(@NonNull String channelId) {
        publishWithAccount(channelId, 1);
    }

    /**
     * Returns "" before any publish, after destroy, or while a new publish has cleared the
     * session.
     */
    public String getSessionId() {
        return null == session ? "" : session.getSessionId();
    }

    public void setPlayerBufferingIndicator(@NonNull View bufferingView) {
        playerBufferingView = bufferingView;
    }

    /**
     * Called by the constructor; each call creates a new single-thread executor.
     */
    public void setup(Context context, PolyvRTMPCameraView cameraView) {
        this.context = context;
        super.setDelegate(cameraView);
        this.executor = Executors.newSingleThreadExecutor();
        try {
            this.audioAec = new AudioAEC();
        } catch (UnsatisfiedLinkError e) {
            // Without the echo canceller's native library the audio goes out as captured.
            Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
        }
        // Both effects are built once here and reused by toggleBeautyEffect.
        this.nullEffect = new NullEffect(this.context);
        this.beautyEffect = new BeautyEffect(this.context);
    }

    /**
     * Reports an error without configuring anything when the device lacks a camera or the network
     * is down; the codes passed are opaque values handled by PolyvRTMPErrorReason.
     */
    public void startLive(final int quality, final int screenOrientation) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            notifyError(new PolyvRTMPErrorReason(10001));
        } else if (!PolyvRTMPSDKUtil.isNetworkConnected(context)) {
            notifyError(new PolyvRTMPErrorReason(10002));
        } else {
            this.videoParams = PolyvRTMPVideoConfiguration.createForQuality(quality);
            int sampleRate = videoParams.getSampleRate();
            // Integer division happens first: a 44100 Hz rate gives 44100 / 100 = 441, times 2 =
            // 882 as the first argument.
            if (audioAec != null) audioAec.InitAudioDeNose(sampleRate / 100 * 2, sampleRate, 1);
            // Turns on debug logging globally, which also makes the bitrate messages in
            // bpsListener appear.
            SopLogger.setDebugEnabled(true);

            // Base initialisation runs before any configuration or listener below is attached.
            super.init();

            CameraConfiguration.CameraConfigurationBuilder cameraBuilder = new CameraConfiguration.CameraConfigurationBuilder();
            // Orientations other than landscape and portrait leave the builder's default
            // orientation.
            switch (screenOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    cameraBuilder.setOrientation(CameraConfiguration.CameraOrientation.LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    cameraBuilder.setOrientation(CameraConfiguration.CameraOrientation.PORTRAIT);
                    break;
            }
            // On the matched manufacturer no preview size is requested, so the camera's default
            // size is used.
            if(!isHuawei()) {
                cameraBuilder.setPreview(videoParams.getSize().getWidth(), videoParams.getSize().getHeight());
            }
            cameraBuilder.setFacing(cameraFacing);
            cameraBuilder.setFps(videoParams.getFrameRate());
            super.setCameraConfiguration(cameraBuilder.build());

            AudioConfiguration.AudioConfigurationBuilder audioBuilder = new AudioConfiguration.AudioConfigurationBuilder();
            audioBuilder.setBps(videoParams.getAudioBitrate(), videoParams.getAudioBufferSize());
            audioBuilder.setFrequency(videoParams.getSampleRate());
            super.setAudioConfiguration(audioBuilder.build());

            super.setCameraOpenListener(new CameraOpenListener() {
                @Override
                public void onOpenSuccess() {
                    // Guards against repeated success callbacks: the flag is set on the first one
                    // and everything below runs only that once.
                    if(!cameraOpened) {
                        cameraOpened = !cameraOpened;
                        int previewWidth = 0, previewHeight = 0;
                        // Without camera data no video configuration or sender is built, yet
                        // opened and prepared are still reported below.
                        if (CameraDataManager.getInstance().getCameraData() != null) {
                            previewWidth = CameraDataManager.getInstance().getCameraData().cameraWidth;
                            previewHeight = CameraDataManager.getInstance().getCameraData().cameraHeight;
                            // In portrait the camera's width and height are swapped, e.g. 1280x720
                            // becomes 720x1280.
                            if (!CameraDataManager.getInstance().isLandscape()) {
                                previewWidth = CameraDataManager.getInstance().getCameraData().cameraHeight;
                                previewHeight = CameraDataManager.getInstance().getCameraData().cameraWidth;
                            }
                            int videoWidth = videoParams.getSize().getWidth();
                            int videoHeight = videoParams.getSize().getHeight();
                            // The preset size is swapped the same way, so a 1280x720 preset
                            // encodes as 720x1280 in portrait.
                            if (!CameraDataManager.getInstance().isLandscape()) {
                                videoWidth = videoParams.getSize().getHeight();
                                videoHeight = videoParams.getSize().getWidth();
                            }
                            VideoConfiguration.VideoConfigurationBuilder videoBuilder = new VideoConfiguration.VideoConfigurationBuilder();
                            // On the matched manufacturer fixed sizes are used instead: landscape
                            // at quality 3 gets 1120x630, other landscape qualities the unswapped
                            // preset, portrait 360x640, and any other orientation sets no size.
                            if(!isHuawei()) {
                                videoBuilder.setSize(videoWidth, videoHeight);
                            } else {
                                switch(screenOrientation) {
                                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: {
                                        if(quality == 3) {
                                            videoBuilder.setSize(1120, 630);
                                        } else {
                                            videoBuilder.setSize(videoParams.getSize().getWidth(), videoParams.getSize().getHeight());
                                        }
                                    }
                                    break;
                                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: {
                                        videoBuilder.setSize(360, 640);
                                    }
                                    break;
                                }
                            }
                            // The min and max given here are the bounds bpsListener reads back
                            // from videoConfig when adapting.
                            videoBuilder.setBps(videoParams.getBitrate(), videoParams.getMinBitrate(), videoParams.getMaxBitrate());
                            videoBuilder.setFps(videoParams.getFrameRate());
                            // Kept in a field so the getters and bpsListener read the encoder's
                            // actual size, GOP and bitrate bounds.
                            videoConfig = videoBuilder.build();
                            PolyvRTMPView.super.setVideoConfiguration(videoConfig);

                            // The sender repeats the encoder's size choices; both switch blocks
                            // must stay in step or the stream metadata will not match the encoded
                            // frames.
                            sender = new RtmpSender();
                            // 16 and false match the values passed to the packer's initAudioParams
                            // below.
                            sender.setAudioParams(videoParams.getAudioBufferSize(), videoParams.getSampleRate(), 16, false);
                            if(!isHuawei()) {
                                sender.setVideoParams(videoWidth, videoHeight, videoParams.getBitrate(), videoParams.getFrameRate());
                            } else {
                                switch(screenOrientation) {
                                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: {
                                        if(quality == 3) {
                                            sender.setVideoParams(1120, 630, videoParams.getBitrate(), videoParams.getFrameRate());
                                        } else {
                                            sender.setVideoParams(videoParams.getSize().getWidth(), videoParams.getSize().getHeight(),
                                                    videoParams.getBitrate(), videoParams.getFrameRate());
                                        }
                                    }
                                    break;
                                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: {
                                        sender.setVideoParams(360, 640, videoParams.getBitrate(), videoParams.getFrameRate());
                                    }
                                    break;
                                }
                            }
                            // Links connection and network-quality events to bitrate adaptation
                            // and to starting the stream.
                            sender.setSenderListener(bpsListener);
                            PolyvRTMPView.super.setSender(sender);
                        }
                        notifyCameraOpened();
                        notifyPrepared();
                    }
                }

                @Override
                public void onCameraChange() {
                    notifyCameraChange();
                }

                @Override
                public void onOpenFail(int cameraState) {
                    // The camera state is turned into an error code before it reaches the error
                    // listener.
                    notifyError(new PolyvRTMPErrorReason(PolyvRTMPErrorReason.toErrorCode(cameraState)));
                }
            });

            this.gestureDetector = new GestureDetector(context, new FlingListener());
            super.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch is fed to the gesture detector; returning false leaves the event
                    // for the view's other handling.
                    gestureDetector.onTouchEvent(event);
                    return false;
                }
            });

            RtmpPacker packer = new RtmpPacker();
            // Audio parameters match the sender's: same sample rate, 16 and false.
            packer.initAudioParams(videoParams.getSampleRate(), 16, false);
            super.setPacker(packer);

            super.setLivingStartListener(new LivingStartListener() {
                @Override
                public void onLivingStartFail(int errCode) {
                    // stop runs first, cancelling pending tasks, before the failure is reported.
                    stop();
                    notifyError(new PolyvRTMPErrorReason(PolyvRTMPErrorReason.toDetailedErrorCode(errCode)));
                }

                @Override
                public void onLivingStartSuccess() {
                    setPlayerBufferingViewVisibility(View.GONE);
                    notifyLivingStart();
                    // In mode 2 the session id was fetched before connecting and is reported now;
                    // otherwise it is requested in the background once streaming has started.
                    if (session != null && !TextUtils.isEmpty(session.getSessionId()))
                        notifySessionIdSuccess(session.getSessionId());
                    else {
                        // An earlier push-url task is cancelled first so at most one is pending.
                        cancelUrlTask();
                        if (null != executor)
                            pushUrlFuture = executor.submit(new PushUrlTask());
                    }
                }
            });

            super.setOnAudioDenoiseListener(new AudioDenoiseListener() {
                @Override
                public byte[] denoise(byte[] nowaudiorawdata) {
                    // The input is copied so the caller's buffer stays untouched; the copy is
                    // processed in place when the echo canceller loaded, and returned unchanged
                    // otherwise.
                    int rawLen = nowaudiorawdata.length;
                    byte[] desAudio = new byte[rawLen];
                    System.arraycopy(nowaudiorawdata, 0, desAudio, 0, rawLen);
                    if (audioAec != null) audioAec.AudioDeNose44KL(desAudio);
                    return desAudio;
                }
            });

            super.setTakePictureListener(new TakePictureListener() {
                @Override
                public void onPictureTaken(Bitmap bitmap) {
                    // Forwards captured pictures to this view's own listeners.
                    notifyTakePicture(bitmap);
                }
            });
        }
    }

    /**
     * Only live mode 2 requires all three ids to be non-empty. The session is cleared and the
     * buffering view shown; if no login data is cached, an automatic login runs first and, on
     * success, its user and app ids replace the ones passed in.
     */
    @Deprecated
    public void publishWithCredentials(@NonNull final String channelId, @NonNull final String userId,
                                       @NonNull final String appId, final int liveMode) {
        if (liveMode == 2 && (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId))) {
            notifyError(new PolyvRTMPErrorReason(10017));
        } else {
            session = null;
            setPlayerBufferingViewVisibility(View.VISIBLE);
            if (PolyvRTMPLoginVerify.getPublishVO() != null) {
                startPublishTask(channelId, userId, appId, liveMode);
            } else {
                PolyvRTMPLoginVerify.autoLogin(new IPolyvRTMPLoginListener() {
                    @Override
                    public void onLoginError(PolyvRTMPLoginErrorReason errorReason) {
                        Log.e(TAG, String.format("重新登陆失败，失败类型:%d，错误信息:%s", errorReason.getCode(), errorReason.getMessage()));
                        setPlayerBufferingViewVisibility(View.GONE);
                        notifyError(new PolyvRTMPErrorReason(10016));
                    }

                    @Override
                    public void onLoginSucceeded(String[] addresses) {
                        startPublishTask(channelId, PolyvRTMPLoginVerify.getPublishVO().getUserId(),
                                PolyvRTMPLoginVerify.getPublishVO().getAppId(), liveMode);
                    }
                }, context);
            }
        }
    }

    /**
     * User and app ids come from the cached login data or fall back to "", so mode 2 without login
     * data fails the empty-id check in publishWithCredentials.
     */
    public void publishWithAccount(@NonNull String channelId, int liveMode) {
        if (TextUtils.isEmpty(channelId)) {
            notifyError(new PolyvRTMPErrorReason(10017));
        } else {
            PolyvPublishVO publishVO = PolyvRTMPLoginVerify.getPublishVO();
            String userId = null != publishVO ? publishVO.getUserId() : "";
            String appId = null != publishVO ? publishVO.getAppId() : "";
            publishWithCredentials(channelId, userId, appId, liveMode);
        }
    }

    /**
     * The frame-rate and bitrate getters read the preset, so they are 0 before startLive and after
     * destroy.
     */
    public int getVFPS() {
        PolyvRTMPVideoConfiguration cfg = this.videoParams;
        return null == cfg ? 0 : cfg.getFrameRate();
    }

    /**
     * Width, height and GOP come from the encoder configuration, so they stay 0 until the camera
     * has opened.
     */
    public int getVWIDTH() {
        VideoConfiguration cfg = this.videoConfig;
        return null == cfg ? 0 : cfg.width;
    }

    public int getVHEIGHT() {
        VideoConfiguration cfg = this.videoConfig;
        return null == cfg ? 0 : cfg.height;
    }

    public int getVGOP() {
        VideoConfiguration cfg = this.videoConfig;
        return null == cfg ? 0 : cfg.gop;
    }

    public int getVbitrate_kbps() {
        return getVbitrateKBPS();
    }

    /**
     * Returns the preset bitrate, not the adaptive value held in bitrateKbps.
     */
    public int getVbitrateKBPS() {
        PolyvRTMPVideoConfiguration cfg = this.videoParams;
        return null == cfg ? 0 : cfg.getBitrate();
    }

    /**
     * The four setters do nothing; stream parameters come only from the quality preset.
     */
    public void setVFPS(int vFPS) {
    }

    public void setVWIDTH(int vWIDTH) {
    }

    public void setVGOP(int vGOP) {
    }

    public void setVbitrate_kbps(int vbitrate_kbps) {
    }

    /**
     * Any empty argument returns "" without a request. Otherwise the HTTPS endpoint is tried up to
     * three times and then the HTTP one, stopping at the first non-empty answer, so at most six
     * requests are made.
     */
    @NonNull
    private String requestPushUrl(@NonNull String channelId, @NonNull String slotId,
                                  @NonNull String userId, @NonNull String streamName) {
        String pushUrl = "";
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(slotId) &&
                !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(streamName)) {
            final String[] httpUrls = new String[]{"https://live.vendor.example/api/v2/sdk_notify.json",
                    "http://live.vendor.example/api/v2/sdk_notify.json"};
            urlLoop:
            for (String httpUrl : httpUrls) {
                for (int k = 0; k != 3; ++k) {
                    pushUrl = requestPushUrlOnce(httpUrl, channelId, slotId, userId, streamName);
                    if (!TextUtils.isEmpty(pushUrl)) {
                        break urlLoop;
                    }
                }
            }
        }
        // Turns a null result into "" so the method keeps its non-null return.
        return TextUtils.isEmpty(pushUrl) ? "" : pushUrl;
    }

    /**
     * The sign is the SHA-256 hex of userId, channelId, timestamp and userId again, concatenated;
     * userId itself is not sent, and slotId is sent as appId.
     */
    @NonNull
    private String requestPushUrlOnce(@NonNull String httpUrl, @NonNull String channelId, @NonNull String slotId, @NonNull String userId, String streamName) {
        String pushUrl = null;
        Random random = new Random();
        long timeStamp = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        sb.append(httpUrl);
        sb.append("?"); // start of the params of url
        sb.append("number=").append(channelId);
        sb.append("&stream=").append(streamName);
        sb.append("&timestamp=").append(timeStamp);
        String sign = PolyvRTMPDigestUtils.sha256Hex(userId + channelId + timeStamp + userId);
        sb.append("&sign=").append(sign);
        sb.append("&logoPc=alone");
        // The millisecond timestamp is multiplied by 1000, a random remainder modulo 1000 is
        // added, and the result goes out in base 36 as the sessionId parameter.
        long currentTimeMillis = timeStamp * 1000L + (random.nextInt(Integer.MAX_VALUE) + 1000) % 1000L;
        sb.append("&sessionId=").append(Long.toString(currentTimeMillis, 36));
        sb.append("&appId=").append(slotId);
        String urlRet = PolyvRTMPSDKUtil.httpGet(sb.toString(), 5000, 5000, null, null);
        if (!TextUtils.isEmpty(urlRet)) {
            // Newlines and tabs are stripped so the reply can be used directly as an id.
            urlRet = urlRet.replace("\n", "").replace("\t", "");
        }

        // A reply of "0" means failure and becomes ""; a missing reply is passed on, and
        // requestPushUrl treats it as failure through its empty checks.
        if (!"0".equals(urlRet))
            pushUrl = urlRet;
        else
            pushUrl = "";

        return pushUrl;
    }

    /**
     * Login data is checked again because it may be missing by the time this runs. A previous
     * start task is cancelled so only the newest publish request runs.
     */
    private void startPublishTask(@NonNull String channelId, @NonNull String userId,
                                  @NonNull String appId, int liveMode) {
        PolyvPublishVO publishVO = PolyvRTMPLoginVerify.getPublishVO();
        if (null == publishVO) {
            setPlayerBufferingViewVisibility(View.GONE);
            notifyError(new PolyvRTMPErrorReason(10015));
        } else {
            cancelStartTask();
            startFuture = executor.submit(new StartLiveTask(channelId, userId, appId, liveMode, publishVO));
        }
    }

    /**
     * Posting moves the view change onto the handler's thread; the view is checked again inside
     * the Runnable because destroy may clear it before the post runs.
     */
    private void setPlayerBufferingViewVisibility(final int visibility) {
        if (playerBufferingView != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerBufferingView != null) {
                        playerBufferingView.setVisibility(visibility);
                    }
                }
            });
        }
    }

    /**
     * Alias of destroy.
     */
    public void dispose() {
        destroy();
    }

    /**
     * stop runs first so pending tasks are cancelled before the executor shuts down, and listeners
     * are cleared so no callbacks arrive afterwards. context and executor are left null, so
     * startLive and publishing cannot run again on this instance; the echo canceller is released
     * last.
     */
    public void destroy() {
        stop();
        release();
        super.clearListeners();
        this.context = null;
        this.startFuture = null;
        this.pushUrlFuture = null;
        if (null != executor) {
            executor.shutdown();
            executor = null;
        }
        this.session = null;
        this.videoParams = null;
        this.playerBufferingView = null;
        this.videoConfig = null;
        this.gestureDetector = null;
        this.sender = null;

        if (audioAec != null) audioAec.ExitAudioDeNose();
    }

    /**
     * Runs after streaming has started when no session id is known yet; an empty reply goes to
     * notifySessionIdCallback, the same path StartLiveTask uses.
     */
    private class PushUrlTask implements Runnable {

        @Override
        public void run() {
            if (session == null) {
                return;
            }
            String sessionId = requestPushUrl(session.getStreamName(),
                    session.getServerUrl(), session.getToken(), session.getPushUrl());
            if (TextUtils.isEmpty(sessionId)) {
                notifySessionIdCallback();
            } else {
                // The session is checked again because destroy or a new publish may have cleared
                // it during the network call.
                if (session == null) {
                    return;
                } else {
                    session.setSessionId(sessionId);
                    notifySessionIdSuccess(sessionId);
                }
            }
        }
    }

    /**
     * Holds a copy of the publish arguments so the task does not depend on the caller's state when
     * it finally runs on the executor.
     */
    private class StartLiveTask implements Runnable {
        private final String channelId;
        private final String userId;
        private final String appId;
        private final PolyvPublishVO publishInfo;
        private final int mode;

        private StartLiveTask(@NonNull String channelId, @NonNull String userId,
                              @NonNull String appId, int liveMode,
                              @NonNull PolyvPublishVO publishInfo) {
            this.channelId = channelId;
            this.userId = userId;
            this.appId = appId;
            this.mode = liveMode;
            this.publishInfo = publishInfo;
        }

        @Override
        public void run() {
            // A new session replaces any earlier one, which is why later callbacks only ever see
            // this publish's ids.
            session = new PolyvRTMPStreamInfo(channelId, userId, appId, publishInfo.getStream());
            String pushUrl = "";
            // Only mode 2 needs the session id before connecting; if it cannot be obtained the
            // buffering view is hidden and the task ends without connecting.
            if (mode == 2) {
                pushUrl = requestPushUrl(channelId, userId, appId, publishInfo.getStream());
                if (TextUtils.isEmpty(pushUrl)) { // sessionid为空
                    setPlayerBufferingViewVisibility(View.GONE);
                    notifySessionIdCallback();
                    return;
                }
                session.setSessionId(pushUrl);
            }

            // Base URL and stream name are joined with nothing in between, so the base must
            // already end with its separator.
            String rtmpUrl = String.format("%s%s", publishInfo.getRtmpUrl(), publishInfo.getStream());
            // Three address choices: with the flag set the address is resolved over HTTP by
            // startPushing; otherwise the stream suffix is appended when present, or the plain
            // address is used.
            if (publishInfo.isNgbEnabled()) {
                startPushing(rtmpUrl);
            } else if (publishInfo.hasStreamSuffix()) {
                String ngbRtmpUrl = String.format("%s%s", rtmpUrl, publishInfo.getStreamSuffix());
                sender.setAddress(ngbRtmpUrl);
                sender.connect();
                publishing = true;
            } else {
                sender.setAddress(rtmpUrl);
                sender.connect();
                publishing = true;
            }
        }

        /**
         * Up to three lookups, stopping at the first non-empty result; if all fail, the buffering
         * view is hidden and an error is reported instead of connecting.
         */
        private void startPushing(String rtmpUrl) {
            String ngbPushUrl = "";
            for (int i = 0; i < 3; ++i) {
                ngbPushUrl = fetchNgbUrl(rtmpUrl);
                if (!TextUtils.isEmpty(ngbPushUrl))
                    break;
            }
            if (TextUtils.isEmpty(ngbPushUrl)) {
                setPlayerBufferingViewVisibility(View.GONE);
                notifyError(new PolyvRTMPErrorReason(10003));
            } else {
                sender.setAddress(ngbPushUrl);
                sender.connect();
                publishing = true;
                Log.d(TAG, String.format("NGB url=%s", ngbPushUrl));
            }
        }

        /**
         * The RTMP address travels in request headers to a fixed lookup host. A non-200 status or
         * any exception gives "", while a 200 reply's body, read in 1 KB chunks and stripped of
         * newlines and tabs, is returned; the finally block closes channels and streams on every
         * path, including the early return.
         */
        private String fetchNgbUrl(String rtmpUrl) {
            InputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            String result = "";
            ReadableByteChannel inChannel = null;
            WritableByteChannel outChannel = null;
            try {
                URL url = new URL("http://sdkoptedge.chinanetcenter.com");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("WS_URL", rtmpUrl);
                conn.setRequestProperty("WS_RETIP_NUM", "1");
                conn.setRequestProperty("WS_URL_TYPE", "3");
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                conn.connect();
                int statusCode = conn.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "get ngb push url response code = " + statusCode);
                    return result;
                }
                inputStream = conn.getInputStream();
                inChannel = Channels.newChannel(inputStream);
                outputStream = new ByteArrayOutputStream();
                outChannel = Channels.newChannel(outputStream);
                // Create a ByteBuffer having a 1K buffer.
                ByteBuffer buffer = ByteBuffer.allocate(1024);
                // Read the response into the buffer till the end of the stream is reached
                while ((inChannel.read(buffer)) != -1) {
                    buffer.flip();
                    outChannel.write(buffer);
                    // Indicate to buffer that its contents are now stale. Reset position back to 0
                    buffer.clear();
                }
                // Clears the buffer after the loop; the collected bytes are already in
                // outputStream.
                buffer.clear();
                String value = outputStream.toString();
                value = value.replace("\n", "").replace("\t", "");
                result = value;
            } catch (Exception e) {
                Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
            } finally {
                if (outChannel != null) {
                    try {
                        outChannel.close();
                    } catch (IOException e) {
                        Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
                    }
                }
                if (inChannel != null) {
                    try {
                        inChannel.close();
                    } catch (IOException e) {
                        Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
                    }
                }
            }

            return result;
        }
    }

    /**
     * A field initialiser, so it exists before the constructor body runs and before startLive
     * hands it to the sender.
     */
    private RtmpSender.BPSListener bpsListener = new RtmpSender.BPSListener() {
        // The three lookups prefer the encoder configuration, fall back to the preset, and give 0
        // when neither exists yet.
        private int getMinBitrate() {
            int minBitrateKbps = 0;
            if(videoConfig != null) {
                minBitrateKbps = videoConfig.minBps;
            } else if(videoParams != null) {
                minBitrateKbps = videoParams.getMinBitrate();
            }
            return minBitrateKbps;
        }

        private int getMaxBitrate() {
            int maxBitrateKbps = 0;
            if(videoConfig != null) {
                maxBitrateKbps = videoConfig.maxBps;
            } else if(videoParams != null) {
                maxBitrateKbps = videoParams.getMaxBitrate();
            }
            return maxBitrateKbps;
        }

        private int getBitrate() {
            int bitrateKbps = 0;
            if(videoConfig != null) {
                bitrateKbps = videoConfig.bps;
            } else if(videoParams != null) {
                bitrateKbps = videoParams.getBitrate();
            }
            return bitrateKbps;
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnected() {
            // Streaming starts only once the RTMP connection is up, and adaptation restarts from
            // the configured bitrate.
            start();
            bitrateKbps = getBitrate();
        }

        @Override
        public void onDisConnected() {
            setPlayerBufferingViewVisibility(View.GONE);
            Log.e(TAG, "fail to live");
            // A disconnection also calls stop, which cancels pending tasks; a publish failure
            // below does not.
            stop();
            publishing = false;
            notifyDisconnection();
        }

        @Override
        public void onPublishFail() {
            setPlayerBufferingViewVisibility(View.GONE);
            Log.e(TAG, "fail to publish stream");
            publishing = false;
            notifyPublishFail();
        }

        @Override
        public void onNetGood() {
            // Example: at 800 kbps with a 1000 max the rate becomes 850; at 980 the step would
            // reach 1030, so nothing changes. The new value is kept only if the base class accepts
            // it.
            if(bitrateKbps + 50 <= getMaxBitrate()) {
                SopLogger.debug(TAG, "BPS_CHANGE good up 50");
                int bitrate = bitrateKbps + 50;
                if(PolyvRTMPView.super.setVideoBps(bitrate)) {
                    bitrateKbps = bitrate;
                }
            } else {
                SopLogger.debug(TAG, "BPS_CHANGE good good good");
            }
            SopLogger.debug(TAG, "Current Bps: " + bitrateKbps);
        }

        @Override
        public void onNetBad() {
            // Example: at 500 kbps with a 400 min the rate drops to 400; at 450 it would fall to
            // 350, so it stays. The drop of 100 is twice the rise of 50 used in onNetGood.
            if(bitrateKbps - 100 >= getMinBitrate()) {
                SopLogger.debug(TAG, "BPS_CHANGE bad down 100");
                int bitrate = bitrateKbps - 100;
                if(PolyvRTMPView.super.setVideoBps(bitrate)) {
                    bitrateKbps = bitrate;
                }
            } else {
                SopLogger.debug(TAG, "BPS_CHANGE bad down 100");
            }
            SopLogger.debug(TAG, "Current Bps: " + bitrateKbps);
        }
    };

    /**
     * cancel(true) interrupts a running task; when it returns false the task has already finished,
     * so get returns at once and any exception it throws is ignored.
     */
    private void cancelStartTask() {
        if (startFuture != null && !startFuture.isDone()) {
            boolean canceled = startFuture.cancel(true);
            if (!canceled) {
                try {
                    startFuture.get();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Same handling as cancelStartTask, for the push-url task.
     */
    private void cancelUrlTask() {
        if (pushUrlFuture != null && !pushUrlFuture.isDone()) {
            boolean canceled = pushUrlFuture.cancel(true);
            if (!canceled) {
                try {
                    pushUrlFuture.get();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Every error reported through this method also hides the buffering view.
     */
    @Override
    protected void notifyError(PolyvRTMPErrorReason errorReason) {
        super.notifyError(errorReason);
        setPlayerBufferingViewVisibility(View.GONE);
    }

    /**
     * Attached in startLive through the view's touch listener.
     */
    public class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The swipe direction is evaluated, but no action is taken on it.
            if (!(e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) && e2.getX() - e1.getX() > 100) {
                Math.abs(velocityX);
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
