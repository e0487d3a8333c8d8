/*
 * Concrete Factory that builds and wires the shared IM services once at startup. createWithServer
 * is the construction path both other creators reach: it asserts nothing was created before and
 * publishes the new instance. It then sets up the picker image loader, a Gson that decodes Notice
 * subtypes, the IMFactory connection, the HTTP client, Picasso, the audio helpers, the socket API,
 * a connect listener and Fresco. The IM object, context and Gson are not stored here but read from
 * IMFactory on each call. Stored services stay null until createWithServer finishes, because the
 * instance is published before its fields are filled.
 */
package com.youzan.mobile.zanim;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.zanim.api.IMSocketApi;
import com.youzan.mobile.zanim.config.IMBugCollectConfig;
import com.youzan.mobile.zanim.config.IMClientConfig;
import com.youzan.mobile.zanim.config.ZanIMConfig;
import com.youzan.mobile.zanim.ext.OtherExtKt;
import com.youzan.mobile.zanim.frontend.conversation.AudioMetadata;
import com.youzan.mobile.zanim.frontend.conversation.AudioPlayer;
import com.youzan.mobile.zanim.model.notice.ClearUnreadNotice;
import com.youzan.mobile.zanim.model.notice.ConversationExpiredNotice;
import com.youzan.mobile.zanim.model.notice.EnterReceptionNotice;
import com.youzan.mobile.zanim.model.notice.EntertainNotice;
import com.youzan.mobile.zanim.model.notice.MarkReadCursorNotice;
import com.youzan.mobile.zanim.model.notice.MaxReceivedNotice;
import com.youzan.mobile.zanim.model.notice.Notice;
import com.youzan.mobile.zanim.model.notice.OnlineStatusChangedNotice;
import com.youzan.mobile.zanim.model.notice.QuitReceptionNotice;
import com.youzan.mobile.zanim.model.notice.RevertMessageNotice;
import com.youzan.mobile.zanim.model.notice.TransferNotice;
import com.youzan.mobile.zanim.model.notice.UnknownNotice;
import com.youzan.mobile.zanim.model.notice.WaitingAddedNotice;
import com.youzan.mobile.zanim.model.notice.WatingReduceNotice;
import com.youzan.mobile.zanim.picker.PictureMedia;
import com.youzan.mobile.zanim.picker.core.listener.ImageLoader;
import com.youzan.mobile.zanim.picker.util.ScreenUtil;
import com.youzan.mobile.zanim.util.RuntimeTypeAdapterFactory;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class FactoryImpl extends Factory {
    private OkHttpClient httpClient;
    private Picasso picasso;
    private AudioPlayer audioPlayer;
    private AudioMetadata audioMetadata;
    private IMSocketApi socketApi;
    /**
     * Created lazily by getConfig from the current IM object.
     */
    private IMClientConfig config;

    /**
     * Private so that instances come only from the create methods.
     */
    private FactoryImpl() {
    }

    public static Factory create(@NonNull Application context, @Nullable OkHttpClient okHttpClient) {
        // Passes a null host and port 0 straight to createWithServer.
        return createWithServer(context, okHttpClient, null, 0);
    }

    @Override
    public ZanIM getIM() {
        // Looked up on each call, so it works only after createWithServer has run
        // IMFactory.createWithServer.
        return IMFactory.getInstance().getZanIM();
    }

    @Override
    public Context getContext() {
        return IMFactory.getInstance().getContext();
    }

    @Override
    public AudioMetadata getAudioMetadata() {
        return audioMetadata;
    }

    @Override
    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    @Override
    public IMClientConfig getConfig() {
        // Built on the first call from the IM object current at that moment, then reused.
        if (config == null) {
            config = new IMClientConfig(getIM());
        }
        return config;
    }

    /**
     * Read from ZanIMManager's config on each call; null before ZanIMManager.startUp set it.
     */
    @Override
    public IMBugCollectConfig getBugCollectConfig() {
        ZanIMConfig imConfig = ZanIMManager.imConfig;
        return imConfig == null ? null : imConfig.bugCollectConfig;
    }

    @Override
    public Gson getGson() {
        return IMFactory.getInstance().getGson();
    }

    @Override
    public Picasso getPicasso() {
        return picasso;
    }

    @Override
    public IMSocketApi getSocketApi() {
        return socketApi;
    }

    @Override
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Connects to the IM server the host app configured: server is a host name or address,
     * optionally with ":port", and defaultPort the port to use when server names none.
     */
    public static Factory createWithConnection(@NonNull Application context, @Nullable OkHttpClient client, @NonNull String server, int defaultPort) {
        String host = server.trim();
        int port = defaultPort;
        // Uses the last colon, and treats it as a port separator only when text precedes it and
        // only digits follow: "im.host:8080" gives host "im.host" and port 8080, while "im.host:"
        // or "im.host:abc" keeps the whole string as host with defaultPort.
        int colon = host.lastIndexOf(':');
        if (colon > 0 && colon < host.length() - 1 && TextUtils.isDigitsOnly(host.substring(colon + 1))) {
            // A digit run too large for an int makes parseInt throw NumberFormatException.
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        return createWithServer(context, client, host, port);
    }

    public static Factory createWithServer(@NonNull Application context, @Nullable OkHttpClient okHttpClient, String host, int port) {
        // Both assertions run before anything is created, so a second creation is rejected here.
        OtherExtKt.assertTrue(!initialized, "can not create IM Factory objects repeatedly");
        OtherExtKt.assertTrue(Factory.getInstance() == null, "IM Factory Expected: <null> but notNull");
        FactoryImpl factory = new FactoryImpl();
        // Must come before initialized is set, because setInstance asserts that the flag is still
        // false.
        Factory.setInstance(factory);
        initialized = true;
        // Picker thumbnails load through IMGlide at a square size of 150dp converted to pixels.
        PictureMedia.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void loadImage(Context context, ImageView imageView, String path, int type) {
                int w = ScreenUtil.INSTANCE.dpToPx(context, 150.0F);
                IMGlide.with(context).load(path).override(w, w).into(imageView);
            }
        });
        // Maps the notice_type label of incoming JSON to a Notice subclass, for example
        // "recallMsg" to RevertMessageNotice and "cleanUnread" to ClearUnreadNotice.
        RuntimeTypeAdapterFactory noticeAdapterFactory = RuntimeTypeAdapterFactory.of(Notice.class, UnknownNotice.class, "notice_type").registerSubtype(ClearUnreadNotice.class, "cleanUnread").registerSubtype(OnlineStatusChangedNotice.class, "onlineStatusChanged").registerSubtype(ConversationExpiredNotice.class, "conversationExpired").registerSubtype(MaxReceivedNotice.class, "maxReceiveChanged").registerSubtype(QuitReceptionNotice.class, "quitReception").registerSubtype(EntertainNotice.class, "entertain").registerSubtype(TransferNotice.class, "transfer").registerSubtype(EnterReceptionNotice.class, "enterReception").registerSubtype(WatingReduceNotice.class, "waitingReduced").registerSubtype(WaitingAddedNotice.class, "waitingAdded").registerSubtype(MarkReadCursorNotice.class, "markReadCursor").registerSubtype(RevertMessageNotice.class, "recallMsg");
        Gson gson = (new GsonBuilder()).registerTypeAdapterFactory(noticeAdapterFactory).create();
        // Must run before getIM or getGson are used below, since both read IMFactory's instance.
        IMFactory.createWithServer(context, gson, host, port);
        // When the host app gives no client, builds one with a disk cache in the Picasso cache
        // directory, sized by ZanIMUtils.
        if (okHttpClient == null) {
            File okCacheDir = ZanIMUtils.getPicassoCacheDir(context);
            okHttpClient = new OkHttpClient.Builder().cache(new Cache(okCacheDir, ZanIMUtils.calculateDiskCacheSize(okCacheDir))).build();
        }

        factory.httpClient = okHttpClient;
        // Picasso and Fresco both fetch images through this separate client, not through
        // httpClient.
        OkHttpClient imageOkClient = ImageOkhttpClientProvider.getClient(context);
        factory.picasso = (new Picasso.Builder(context)).downloader(new OkHttp3Downloader(imageOkClient)).build();
        factory.audioPlayer = new AudioPlayer(context);
        factory.audioMetadata = new AudioMetadata(context);
        // Uses the Gson held by IMFactory, which is the one built above with the notice adapter.
        factory.socketApi = new IMSocketApi(factory.getIM(), IMFactory.getInstance().getGson());
        // When the client reports a connection, its open id and device id are passed to
        // UserFactory.initialize.
        factory.getIM().getClient().setOnConnectedListener(new Function3<Context, String, String, Unit>() {
            @Override
            public Unit invoke(Context context, String openId, String deviceId) {
                UserFactory.initialize(context, openId, deviceId);
                return null;
            }
        });
        // Fresco is set up with progressive JPEG decoding, network resize and rotate, and
        // downsampling turned on.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setProgressiveJpegConfig(new SimpleProgressiveJpegConfig()).setResizeAndRotateEnabledForNetwork(true).setNetworkFetcher(new OkHttpNetworkFetcher(imageOkClient)).setDownsampleEnabled(true).build());
        return factory;
    }
}
