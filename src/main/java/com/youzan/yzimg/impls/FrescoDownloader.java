package com.youzan.yzimg.impls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.youzan.yzimg.BaseListener;
import com.youzan.yzimg.YzImgView;
import com.youzan.yzimg.interfaces.ImageDownloader;
import com.youzan.yzimg.tools.SourceFixer;

import java.io.File;

/**
 * Fetches decoded bitmaps through Fresco's pipeline and hands copies of them to listeners on the
 * main thread (the pipeline's own bitmap is freed after the callback). Drawable resources are
 * decoded directly. A YzImgView given to load() loads the URL itself.
 */
public class FrescoDownloader implements ImageDownloader {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int width;
    private int height;

    public FrescoDownloader(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public ImageDownloader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    @Override
    public void load(String url, final ImageView view) {
        if (view == null) {
            return;
        }
        if (view instanceof YzImgView) {
            ((YzImgView) view).load(url);
            return;
        }
        view.setTag(url);
        final String requested = url;
        load(url, new BaseListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // the view may have been given another URL meanwhile
                if (bitmap != null && requested != null && requested.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void load(String url, BaseListener listener) {
        if (url == null || url.length() == 0) {
            fail(listener, new IllegalArgumentException("image url is empty"));
            return;
        }
        String fixed = SourceFixer.encodeUrl(url);
        Uri uri = fixed.startsWith("/") ? Uri.fromFile(new File(fixed)) : Uri.parse(fixed);
        RequestSupplier supplier = FrescoLoaderManager.getRequestSupplier();
        fetch(supplier == null ? uri : supplier.supply(uri), listener);
    }

    @Override
    public void load(@DrawableRes int resId, final BaseListener listener) {
        if (context == null) {
            fetch(UriUtil.getUriForResourceId(resId), listener);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null) {
            fail(listener, new IllegalArgumentException("resource is no bitmap: " + resId));
        } else {
            deliver(listener, scaled(bitmap));
        }
    }

    @Override
    public void loadBitmap(String url, BaseListener listener) {
        load(url, listener);
    }

    private Bitmap scaled(Bitmap bitmap) {
        if (width <= 0 || height <= 0 || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
    }

    private void fetch(Uri uri, final BaseListener listener) {
        if (!FrescoLoaderManager.isPipelineReady()) {
            fail(listener, new IllegalStateException("image pipeline not initialized"));
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (listener == null) {
                    return;
                }
                if (bitmap == null) {
                    listener.onFailed(new IllegalStateException("no bitmap decoded"));
                    return;
                }
                // the pipeline frees its bitmap after this call: hand out a copy
                Bitmap copy = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
                listener.onProgressChanged(100);
                listener.onBitmapLoaded(copy);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (listener != null) {
                    Throwable cause = source.getFailureCause();
                    listener.onFailed(cause == null ? new IllegalStateException("image load failed") : cause);
                }
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> source) {
                if (listener != null) {
                    listener.onProgressChanged((int) (source.getProgress() * 100));
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void deliver(final BaseListener listener, final Bitmap bitmap) {
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onBitmapLoaded(bitmap);
            }
        });
    }

    private void fail(final BaseListener listener, final Throwable throwable) {
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(throwable);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
