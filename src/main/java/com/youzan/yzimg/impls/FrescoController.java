/*
 * Connects one YzImgView to Fresco. attach stores the view and config and builds a drawee
 * hierarchy from the config; the setters then change the config and, where a hierarchy exists,
 * patch it in place, while apply rebuilds it whole and replays the last source. load,
 * loadWithListener and setImageUri go through show, as does setImageRes for decodable resources;
 * show records the source and listener, builds a request from the config and puts a new controller
 * on the view. A source recorded before attach is shown only by apply; a resource id is also shown
 * by attach.
 */
package com.youzan.yzimg.impls;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.Log;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.youzan.yzimg.BaseListener;
import com.youzan.yzimg.Listener;
import com.youzan.yzimg.YzImgConfig;
import com.youzan.yzimg.YzImgView;
import com.youzan.yzimg.consts.ScaleType;
import com.youzan.yzimg.interfaces.ImageController;
import com.youzan.yzimg.interfaces.RoundImageController;
import com.youzan.yzimg.tools.SourceFixer;
import com.youzan.yzimg.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives one YzImgView through Fresco: builds its drawee hierarchy from the config (placeholder,
 * loading, failure and retry drawables, scaling, rounding, overlays) and loads the source it is
 * given (URL, file path, URI or drawable resource) with a request sized and rotated as the config
 * says. Without the image pipeline (not initialized) only drawable resources are shown.
 */
public class FrescoController implements RoundImageController {

    private static final String TAG = "YzImg";

    /**
     * Null until attach; while null, the setters only change the config and show only records the
     * source.
     */
    protected YzImgView view;
    /**
     * attach keeps the caller's config object itself, so later changes to it by the caller are
     * seen by the next build or request.
     */
    protected YzImgConfig config = new YzImgConfig();

    /**
     * The corner flags live here and not in the config, so a config handed to attach rounds no
     * corner until setRoundedCorners is called; the radii come from the config.
     */
    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;

    /** The last source shown, reloaded when the hierarchy is rebuilt. */
    private Uri currentUri;
    /**
     * Replayed together with currentUri by apply, so the listener hears of the reload too.
     */
    private BaseListener currentListener;
    /**
     * Kept apart from the config so that buildHierarchy can put it back on each new hierarchy.
     */
    private Drawable overlayImage;
    /** A resource shown as the placeholder, shown again when the hierarchy is rebuilt. */
    private int shownResId;

    public void attach(YzImgView view, YzImgConfig config) {
        this.view = view;
        // A null config keeps the one already held (a default at first).
        if (config != null) {
            this.config = config;
        }
        // The hierarchy must exist before setImageRes, whose placeholder path writes into it.
        buildHierarchy();
        if (this.config.imageResId != 0) {
            setImageRes(this.config.imageResId);
        }
    }

    public YzImgConfig getImageConfig() {
        return config;
    }

    protected Resources resources() {
        return view.getContext().getResources();
    }

    /**
     * Null for id 0, before attach, or for an id with no resource, so a setter given 0 clears that
     * drawable.
     */
    private Drawable drawable(int resId) {
        if (resId == 0 || view == null) {
            return null;
        }
        try {
            return resources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * A position below 0 gives the default; otherwise ScaleType.fromInt maps it, e.g. 6 gives
     * CENTER_CROP and 20, out of range, also gives CENTER_CROP.
     */
    private static ScalingUtils.ScaleType scaleTypeOf(int position, ScalingUtils.ScaleType defaultType) {
        return position < 0 ? defaultType : ScaleType.fromInt(position).toFresco();
    }

    /** A new hierarchy from the config, on the view. */
    protected void buildHierarchy() {
        // Without a view there is nothing to build; the config is applied when attach calls this
        // again.
        if (view == null) {
            return;
        }
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources())
                .setFadeDuration(config.fadeDuration)
                .setActualImageScaleType(config.scaleType == null
                        ? ScalingUtils.ScaleType.CENTER_CROP : config.scaleType.toFresco());
        // The loading image shares the placeholder's scale type and the retry image the failure's,
        // both CENTER_INSIDE unless the config sets a position.
        ScalingUtils.ScaleType placeholderType = scaleTypeOf(config.placeholderScaleType, ScalingUtils.ScaleType.CENTER_INSIDE);
        ScalingUtils.ScaleType failureType = scaleTypeOf(config.failureScaleType, ScalingUtils.ScaleType.CENTER_INSIDE);
        if (config.placeholderDrawable != null) {
            builder.setPlaceholderImage(config.placeholderDrawable, placeholderType);
        }
        if (config.loadingDrawable != null) {
            builder.setProgressBarImage(config.loadingDrawable, placeholderType);
        }
        if (config.failureDrawable != null) {
            builder.setFailureImage(config.failureDrawable, failureType);
        }
        if (config.retryDrawable != null) {
            builder.setRetryImage(config.retryDrawable, failureType);
        }
        if (config.backgroundDrawable != null) {
            builder.setBackground(config.backgroundDrawable);
        }
        if (config.pressedDrawable != null) {
            builder.setPressedStateOverlay(config.pressedDrawable);
        }
        // Each id is resolved on its own; ids with no drawable are skipped, and if none resolve no
        // overlays are set.
        if (config.overlayResIds != null) {
            List<Drawable> overlays = new ArrayList<>();
            for (int id : config.overlayResIds) {
                Drawable overlay = drawable(id);
                if (overlay != null) {
                    overlays.add(overlay);
                }
            }
            if (!overlays.isEmpty()) {
                builder.setOverlays(overlays);
            }
        }
        // roundingParams may be null, which leaves the image unrounded.
        builder.setRoundingParams(roundingParams());
        GenericDraweeHierarchy hierarchy = builder.build();
        // Set after build so an overlay given by setOverlayDrawable survives every rebuild.
        if (overlayImage != null) {
            hierarchy.setOverlayImage(overlayImage);
        }
        // The new hierarchy drops what the old one showed; apply reloads the last source after
        // this.
        view.setHierarchy(hierarchy);
    }

    /**
     * Circle wins over corners, corners over a bare border, and with none of them there is no
     * rounding. Example: only roundTopLeft set with topLeftRadius 12 gives radii (12, 0, 0, 0);
     * note that Fresco's order is top left, top right, bottom right, bottom left, not the order of
     * setRoundedCorners.
     */
    private RoundingParams roundingParams() {
        RoundingParams params;
        if (config.roundAsCircle) {
            params = RoundingParams.asCircle();
        } else if (roundTopLeft || roundTopRight || roundBottomLeft || roundBottomRight) {
            params = RoundingParams.fromCornersRadii(
                    roundTopLeft ? config.topLeftRadius : 0,
                    roundTopRight ? config.topRightRadius : 0,
                    roundBottomRight ? config.bottomRightRadius : 0,
                    roundBottomLeft ? config.bottomLeftRadius : 0);
        } else if (config.borderWidth > 0) {
            // A border alone still needs rounding params to be drawn; these leave the corners
            // square.
            params = new RoundingParams();
        } else {
            return null;
        }
        if (config.borderWidth > 0) {
            params.setBorder(config.borderColor, config.borderWidth);
        }
        if (config.roundedPadding > 0) {
            params.setPadding(config.roundedPadding);
        }
        return params;
    }

    /**
     * Null before attach or before a hierarchy is set, in which case the setters only store into
     * the config.
     */
    private GenericDraweeHierarchy hierarchy() {
        return view == null || !view.hasHierarchy() ? null : view.getHierarchy();
    }

    @Override
    public ImageController setLoadingResource(@DrawableRes int loadingDrawable) {
        config.loadingDrawable = drawable(loadingDrawable);
        // the loading image also stands until the first load starts
        if (config.placeholderDrawable == null) {
            config.placeholderDrawable = config.loadingDrawable;
        }
        GenericDraweeHierarchy hierarchy = hierarchy();
        if (hierarchy != null) {
            // Because the placeholder is copied only while it is null, a second call keeps the
            // first loading image as the placeholder: setLoadingResource(a) then
            // setLoadingResource(b) shows b as progress but a as placeholder.
            ScalingUtils.ScaleType type = scaleTypeOf(config.placeholderScaleType, ScalingUtils.ScaleType.CENTER_INSIDE);
            hierarchy.setProgressBarImage(config.loadingDrawable, type);
            hierarchy.setPlaceholderImage(config.placeholderDrawable, type);
        }
        return this;
    }

    @Override
    public ImageController setRetryResource(@DrawableRes int retryDrawable) {
        config.retryDrawable = drawable(retryDrawable);
        GenericDraweeHierarchy hierarchy = hierarchy();
        if (hierarchy != null) {
            hierarchy.setRetryImage(config.retryDrawable,
                    scaleTypeOf(config.failureScaleType, ScalingUtils.ScaleType.CENTER_INSIDE));
        }
        return this;
    }

    @Override
    public ImageController setPlaceholderResource(@DrawableRes int placeholderDrawable) {
        config.placeholderDrawable = drawable(placeholderDrawable);
        GenericDraweeHierarchy hierarchy = hierarchy();
        if (hierarchy != null) {
            hierarchy.setPlaceholderImage(config.placeholderDrawable,
                    scaleTypeOf(config.placeholderScaleType, ScalingUtils.ScaleType.CENTER_INSIDE));
        }
        return this;
    }

    @Override
    public ImageController setFailureResource(@DrawableRes int failureDrawable) {
        config.failureDrawable = drawable(failureDrawable);
        GenericDraweeHierarchy hierarchy = hierarchy();
        if (hierarchy != null) {
            hierarchy.setFailureImage(config.failureDrawable,
                    scaleTypeOf(config.failureScaleType, ScalingUtils.ScaleType.CENTER_INSIDE));
        }
        return this;
    }

    @Override
    public ImageController setAsCircle(boolean roundAsCircle) {
        config.roundAsCircle = roundAsCircle;
        // Rounding is recomputed from all flags and the config, so switching the circle off falls
        // back to corners or border.
        applyRounding();
        return this;
    }

    @Override
    public ImageController setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.roundTopLeft = topLeft;
        this.roundTopRight = topRight;
        this.roundBottomLeft = bottomLeft;
        this.roundBottomRight = bottomRight;
        applyRounding();
        return this;
    }

    @Override
    public RoundImageController setBorderWidth(int width) {
        config.borderWidth = width;
        applyRounding();
        return this;
    }

    /**
     * Replaces the whole rounding on the current hierarchy; with no hierarchy the change waits for
     * the next build.
     */
    private void applyRounding() {
        GenericDraweeHierarchy hierarchy = hierarchy();
        if (hierarchy != null) {
            hierarchy.setRoundingParams(roundingParams());
        }
    }

    /**
     * Only stored; it is read by the next request, so it does not touch a load already running.
     */
    public ImageController setAutoResize(boolean autoResize) {
        config.autoResize = autoResize;
        return this;
    }

    /**
     * Read by buildRequest on the next load; the image already shown keeps its decode size.
     */
    public ImageController setTargetSize(int width, int height) {
        config.targetWidth = width;
        config.targetHeight = height;
        return this;
    }

    public ImageController setPressedDrawable(Drawable pressedDrawable, int padding) {
        config.pressedDrawable = pressedDrawable;
        config.roundedPadding = padding;
        // The pressed overlay can be set only while building, so the whole hierarchy is rebuilt
        // and the last source shown again.
        apply();
        return this;
    }

    public ImageController setOverlayDrawable(Drawable overlayDrawable, int padding) {
        GenericDraweeHierarchy hierarchy = hierarchy();
        // The padding is read by roundingParams, so applyRounding below makes it take effect now;
        // without a hierarchy both wait for the next build.
        config.roundedPadding = padding;
        overlayImage = overlayDrawable;
        if (hierarchy != null) {
            hierarchy.setOverlayImage(overlayDrawable);
            applyRounding();
        }
        return this;
    }

    public void setScaleType(ScaleType scaleType) {
        config.scaleType = scaleType;
        GenericDraweeHierarchy hierarchy = hierarchy();
        // A null scale type is stored but the current hierarchy keeps its type; the next build
        // then uses CENTER_CROP.
        if (hierarchy != null && scaleType != null) {
            hierarchy.setActualImageScaleType(scaleType.toFresco());
        }
    }

    /** Rebuilds the hierarchy from the config and shows the last source again. */
    public ImageController apply() {
        buildHierarchy();
        if (currentUri != null) {
            // The listener last given to show is called again for this load.
            show(currentUri, currentListener);
        } else if (shownResId != 0) {
            // A resource shown as placeholder is put back, since the rebuilt hierarchy lost it.
            setImageRes(shownResId);
        }
        return this;
    }

    /** Drops the image and stops a running load. */
    public ImageController release() {
        currentUri = null;
        currentListener = null;
        shownResId = 0;
        if (view != null) {
            // The hierarchy stays on the view, so later loads reuse it; config.imageResId is not
            // cleared, so a later attach shows that resource again.
            view.setController(null);
        }
        return this;
    }

    @Override
    public void load(String src) {
        show(uriOf(src), null);
    }

    @Override
    public void loadWithListener(String url, Listener listener) {
        show(uriOf(url), listener);
    }

    @Override
    public void setImageUri(Uri uri) {
        show(uri, null);
    }

    public void setImageRes(@DrawableRes int resId) {
        config.imageResId = resId;
        // The id is kept in the config first, so attach shows it once a view exists.
        if (view == null) {
            return;
        }
        if (resId == 0) {
            // Id 0 clears the view's controller and the recorded source.
            show(null, null);
            return;
        }
        // xml drawables (shapes, vectors, selectors) are no images the pipeline can decode: they
        // are shown as the placeholder instead, as are all resources without the pipeline
        if (!FrescoLoaderManager.isPipelineReady() || SourceFixer.isXmlResource(resources(), resId)) {
            // release comes before shownResId is set, since release zeroes it; it also drops any
            // running load so it cannot replace the placeholder.
            release();
            shownResId = resId;
            GenericDraweeHierarchy hierarchy = hierarchy();
            if (hierarchy != null) {
                hierarchy.setPlaceholderImage(drawable(resId), config.scaleType == null
                        ? ScalingUtils.ScaleType.CENTER_INSIDE : config.scaleType.toFresco());
            }
            return;
        }
        // Decodable resources go through the pipeline like any other source.
        show(UriUtil.getUriForResourceId(resId), null);
    }

    /** The URI of a source: a URL or URI as given (through the request supplier), a path as a file. */
    protected Uri uriOf(String src) {
        if (Tools.isEmpty(src)) {
            return null;
        }
        // Example: "/sdcard/a.jpg" becomes a file URI, while an http URL or a content URI is
        // parsed as it is.
        String fixed = SourceFixer.encodeUrl(src);
        Uri uri;
        if (fixed.startsWith("/")) {
            uri = Uri.fromFile(new File(fixed));
        } else {
            uri = Uri.parse(fixed);
        }
        RequestSupplier supplier = FrescoLoaderManager.getRequestSupplier();
        // Without a registered supplier the URI is used as it is.
        return supplier == null ? uri : supplier.supply(uri);
    }

    protected ImageRequest buildRequest(Uri uri) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(config.progressiveLoad)
                .setRotationOptions(config.autoRotate ? RotationOptions.autoRotate() : RotationOptions.disableRotation());
        // The decode size is the target size times the ratio, cut to int: 200 by 100 at 1.5 gives
        // 300 by 150. If either result is 0, as with the default targets, the image is decoded at
        // full size.
        int width = (int) (config.targetWidth * config.resizeRatio);
        int height = (int) (config.targetHeight * config.resizeRatio);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        return builder.build();
    }

    /** Called with the size of each image shown. */
    protected void onImageSet(ImageInfo imageInfo) {
    }

    protected void show(Uri uri, final BaseListener listener) {
        currentUri = uri;
        currentListener = listener;
        // Any resource shown as placeholder is forgotten, so apply replays this source instead.
        shownResId = 0;
        if (view == null) {
            return;
        }
        // An empty source clears the view's controller, so the image shown goes away.
        if (uri == null) {
            view.setController(null);
            return;
        }
        // The view keeps what it showed; only the listener learns of the failure.
        if (!FrescoLoaderManager.isPipelineReady()) {
            Log.w(TAG, "image pipeline not initialized; not loading " + uri);
            if (listener != null) {
                listener.onFailed(new IllegalStateException("image pipeline not initialized"));
            }
            return;
        }
        // Passing the view's controller lets Fresco reuse it; GIFs play only when the config says
        // so.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(buildRequest(uri))
                .setOldController(view.getController())
                .setAutoPlayAnimations(config.isGif)
                .setTapToRetryEnabled(config.tapToRetry)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        onImageSet(imageInfo);
                        if (listener != null) {
                            // The only progress this controller reports: 100, just before the
                            // bitmap.
                            listener.onProgressChanged(100);
                            // A bitmap image gives its bitmap; otherwise the view's current
                            // drawable is tried, and the listener gets null when that is not a
                            // plain BitmapDrawable.
                            listener.onBitmapLoaded(imageInfo instanceof CloseableBitmap
                                    ? ((CloseableBitmap) imageInfo).getUnderlyingBitmap() : currentBitmap());
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null) {
                            // Only the final failure is passed on, through onFailed then
                            // onFailure.
                            listener.onFailed(throwable);
                        }
                    }
                });
        // Installing the controller starts the request.
        view.setController(builder.build());
    }

    /** The bitmap the view shows now, where it is a plain bitmap; else null. */
    private Bitmap currentBitmap() {
        Drawable current = view == null ? null : view.getDrawable();
        if (current instanceof BitmapDrawable) {
            return ((BitmapDrawable) current).getBitmap();
        }
        return null;
    }
}
