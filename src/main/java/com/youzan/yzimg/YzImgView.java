/*
 * Shows images as a Fresco DraweeView whose loading and look are driven by a FrescoController,
 * which this view creates and then calls for each ImageController and RoundImageController method.
 * The attribute constructors run init, which in the layout editor only paints a grey background,
 * and otherwise requires the loader manager to be initialized and then runs parseAttributes.
 * parseAttributes turns XML attributes into a YzImgConfig, reads the layout size and fills in a
 * missing side from the aspect ratio, and passes the config to applyConfig, which creates the
 * controller and attaches it. A yzimg_url attribute is only stored, and is loaded once the view is
 * attached to a window. Most setters return this so calls can be chained, and all of them need
 * applyConfig to have run first.
 */
package com.youzan.yzimg;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.youzan.yzimg.impls.FrescoController;
import com.youzan.yzimg.impls.FrescoLoaderManager;
import com.youzan.yzimg.interfaces.ImageController;
import com.youzan.yzimg.interfaces.RoundImageController;
import com.youzan.yzimg.tools.Tools;

public class YzImgView extends DraweeView<GenericDraweeHierarchy>
        implements RoundImageController {

    /**
     * parseAttributes reads these by position (0 width, 1 height, 2 scale), so this order must
     * match those indices.
     */
    private static final int[] layoutAttrs = new int[]{
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.layout_scale,
    };

    /**
     * Created in applyConfig through getOrCreateImageController; no controller exists in edit
     * mode, because init returns before that point.
     */
    private FrescoController imageController;

    /**
     * Set from yzimg_url only when the value is non-empty; onAttachedToWindow loads it once and
     * then clears it.
     */
    private String pendingUrl;

    /**
     * Pixel sizes from layout_height and layout_width; they stay 0 when the attribute can't be
     * read as a dimension.
     */
    private int height = 0;
    private int width = 0;
    /**
     * Width divided by height; 0 means no ratio, and applyAspectRatio then does nothing.
     */
    private float aspectRatio = 0;

    /**
     * Passing null attributes still goes through parseAttributes, so the view ends up with a
     * default config and a controller.
     */
    public YzImgView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Skips init, so neither the edit-mode branch nor the initialization check runs; the given
     * config is attached as it is.
     */
    public YzImgView(Context context, YzImgConfig config) {
        super(context);
        applyConfig(config);
    }

    public YzImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public YzImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YzImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Returns null when id is 0 or the resource can't be found, so an unresolved drawable
     * attribute sets its config field to null.
     */
    @Nullable
    private static Drawable loadDrawable(Context context, int id) {
        if (id != 0) {
            try {
                return context.getResources().getDrawable(id);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return null;
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Inside the layout editor no Fresco setup is done; the view only paints grey so a preview
        // can be drawn.
        if (isInEditMode()) {
            setBackgroundColor(Color.GRAY);
            return;
        }
        // Must come before parseAttributes, since attaching the controller expects the loader
        // manager to be set up.
        if (!FrescoLoaderManager.initialized) {
            throw new IllegalStateException("YzImg was not initialized!");
        }
        parseAttributes(context, attrs);
    }

    protected void applyConfig(YzImgConfig config) {
        imageController = getOrCreateImageController();
        imageController.attach(this, config);
    }

    /**
     * Config fields start at YzImgConfig's defaults, and the four corner flags start false, so a
     * view with no rounding attributes gets no rounded corners.
     */
    private void parseAttributes(Context context, @Nullable AttributeSet attrs) {
        YzImgConfig config = new YzImgConfig();
        boolean hasRoundTopLeft = false;
        boolean hasRoundTopRight = false;
        boolean hasRoundBottomLeft = false;
        boolean hasRoundBottomRight = false;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.YzImgView);
            try {
                // Visits only the attributes actually present in the XML, so absent ones keep
                // their config defaults.
                for (int i = 0, n = array.getIndexCount(); i < n; ++i) {
                    int index = array.getIndex(i);
                    if (index == R.styleable.YzImgView_yzimg_isGif) {
                        config.isGif = array.getBoolean(index, config.isGif);
                    } else if (index == R.styleable.YzImgView_yzimg_autoRotate) {
                        config.autoRotate = array.getBoolean(index, config.autoRotate);
                    } else if (index == R.styleable.YzImgView_yzimg_tapToRetry) {
                        config.tapToRetry = array.getBoolean(index, config.tapToRetry);
                    } else if (index == R.styleable.YzImgView_yzimg_asCircle) {
                        config.roundAsCircle = array.getBoolean(index, config.roundAsCircle);
                    } else if (index == R.styleable.YzImgView_yzimg_fadeDuration) {
                        config.fadeDuration = array.getInteger(index, config.fadeDuration);
                    } else if (index == R.styleable.YzImgView_yzimg_roundedCornerRadius) {
                        // The radius is applied to all four corners. Each per-corner flag defaults
                        // to true only when the radius is above 0: with radius 8px and
                        // roundedTopLeft false, three corners are rounded. The flags are read only
                        // in this branch, so they have no effect without a radius.
                        int res = array.getDimensionPixelOffset(index, 0);
                        config.topLeftRadius = config.topRightRadius = config.bottomRightRadius = config.bottomLeftRadius = res;
                        hasRoundTopLeft = array.getBoolean(R.styleable.YzImgView_yzimg_roundedTopLeft, res > 0);
                        hasRoundTopRight = array.getBoolean(R.styleable.YzImgView_yzimg_roundedTopRight, res > 0);
                        hasRoundBottomLeft = array.getBoolean(R.styleable.YzImgView_yzimg_roundedBottomLeft, res > 0);
                        hasRoundBottomRight = array.getBoolean(R.styleable.YzImgView_yzimg_roundedBottomRight, res > 0);
                    } else if (index == R.styleable.YzImgView_yzimg_imageScaleType) {
                        // This value can be overridden below by android:layout_scale when that
                        // attribute is set.
                        config.scaleType = com.youzan.yzimg.consts.ScaleType.fromAttr(array,
                                R.styleable.YzImgView_yzimg_imageScaleType, config.scaleType);
                    } else if (index == R.styleable.YzImgView_yzimg_placeholderDrawable) {
                        int res = array.getResourceId(R.styleable.YzImgView_yzimg_placeholderDrawable, 0);
                        config.placeholderDrawable = loadDrawable(getContext(), res);
                    } else if (index == R.styleable.YzImgView_yzimg_retryDrawable) {
                        int res = array.getResourceId(R.styleable.YzImgView_yzimg_retryDrawable, 0);
                        config.retryDrawable = loadDrawable(getContext(), res);
                    } else if (index == R.styleable.YzImgView_yzimg_failureDrawable) {
                        int res = array.getResourceId(R.styleable.YzImgView_yzimg_failureDrawable, 0);
                        config.failureDrawable = loadDrawable(getContext(), res);
                    } else if (index == R.styleable.YzImgView_yzimg_backgroundDrawable) {
                        int res = array.getResourceId(R.styleable.YzImgView_yzimg_backgroundDrawable, 0);
                        config.backgroundDrawable = loadDrawable(getContext(), res);
                    } else if (index == R.styleable.YzImgView_yzimg_overlayDrawable) {
                        // The overlay is stored as a one-element array of resource ids rather than
                        // as a loaded drawable.
                        config.overlayResIds = new int[]{array.getResourceId(R.styleable.YzImgView_yzimg_overlayDrawable, 0)};
                    } else if (index == R.styleable.YzImgView_yzimg_pressedDrawable) {
                        int res = array.getResourceId(R.styleable.YzImgView_yzimg_pressedDrawable, 0);
                        config.pressedDrawable = loadDrawable(getContext(), res);
                    } else if (index == R.styleable.YzImgView_yzimg_imageDrawable) {
                        // Falls back to the current imageResId when the value can't be resolved.
                        config.imageResId = array.getResourceId(R.styleable.YzImgView_yzimg_imageDrawable, config.imageResId);
                    } else if (index == R.styleable.YzImgView_yzimg_roundedBorderColor) {
                        // Falls back to white when the color can't be resolved.
                        config.borderColor = array.getColor(R.styleable.YzImgView_yzimg_roundedBorderColor, Color.WHITE);
                    } else if (index == R.styleable.YzImgView_yzimg_roundedBorderWidth) {
                        config.borderWidth = array.getDimensionPixelOffset(R.styleable.YzImgView_yzimg_roundedBorderWidth, 0);
                    } else if (index == R.styleable.YzImgView_yzimg_roundedPadding) {
                        config.roundedPadding = array.getDimensionPixelOffset(R.styleable.YzImgView_yzimg_roundedPadding, 0);
                    } else if (index == R.styleable.YzImgView_yzimg_autoResize) {
                        config.autoResize = array.getBoolean(R.styleable.YzImgView_yzimg_autoResize, config.autoResize);
                    } else if (index == R.styleable.YzImgView_yzimg_progressiveLoad) {
                        config.progressiveLoad = array.getBoolean(R.styleable.YzImgView_yzimg_progressiveLoad, config.progressiveLoad);
                    } else if (index == R.styleable.YzImgView_yzimg_defaultDrawable) {
                        // the default drawable is used as the failure and placeholder drawable
                        int res = array.getResourceId(R.styleable.YzImgView_yzimg_defaultDrawable, 0);
                        Drawable drawable = loadDrawable(getContext(), res);
                        // Only a drawable that loaded replaces the failure and placeholder
                        // drawables; otherwise they keep any earlier values.
                        if (drawable != null) {
                            config.failureDrawable = drawable;
                            config.placeholderDrawable = drawable;
                        }
                        // Both scale types are set to 6 even when the drawable failed to load.
                        config.failureScaleType = 6;
                        config.placeholderScaleType = 6;
                    } else if (index == R.styleable.YzImgView_yzimg_aspectRatio) {
                        // Falls back to the view's current ratio. The ratio is also passed to
                        // DraweeView, so measuring uses it as well as applyAspectRatio.
                        aspectRatio = array.getFloat(R.styleable.YzImgView_yzimg_aspectRatio, getAspectRatio());
                        setAspectRatio(aspectRatio);
                    } else if (index == R.styleable.YzImgView_yzimg_url) {
                        // loaded later in onAttachedToWindow
                        String url = array.getString(R.styleable.YzImgView_yzimg_url);
                        // An empty URL is ignored, so nothing is queued for loading.
                        if (Tools.isNotEmpty(url)) {
                            pendingUrl = url;
                        }
                    } else if (index == R.styleable.YzImgView_yzimg_resizeRatio) {
                        // Falls back to 1.0 when the value can't be read.
                        config.resizeRatio = array.getFloat(R.styleable.YzImgView_yzimg_resizeRatio, 1.0f);
                    }
                }

                // check layout_width, layout_height and layout_scale
                TypedArray layoutArray = context.obtainStyledAttributes(attrs, layoutAttrs);
                try {
                    this.width = readDimension(layoutArray, 0, this.width);
                    this.height = readDimension(layoutArray, 1, this.height);
                    // -1 marks an absent layout_scale; any other value replaces the scale type
                    // chosen from yzimg_imageScaleType.
                    int scale = layoutArray.getInt(2, -1);
                    if (scale != -1) {
                        config.scaleType = com.youzan.yzimg.consts.ScaleType.fromInt(scale);
                    }
                } catch (Exception ignored) { }
                layoutArray.recycle();

                // Must run after both sides are read and before autoResize copies them into the
                // target size.
                applyAspectRatio();

                // The target size is the layout size after applyAspectRatio, so a side that stays
                // 0 gives a target of 0 in that direction.
                if (config.autoResize) {
                    config.targetWidth = this.width;
                    config.targetHeight = this.height;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                array.recycle();
            }
        }

        // Must come before setRoundedCorners, because that call goes to the controller created
        // here.
        applyConfig(config);

        // apply the rounded corners read from the attributes
        setRoundedCorners(hasRoundTopLeft, hasRoundTopRight, hasRoundBottomLeft, hasRoundBottomRight);
    }

    /**
     * Fills in the one missing side from the other, e.g. ratio 1.5 and height 200 with width 0
     * gives width 300. The ratio is width over height. Nothing happens when both or neither
     * side is set.
     */
    private void applyAspectRatio() {
        if (aspectRatio > 0) {
            if (height > 0 && width == 0) {
                // The cast truncates: a ratio of 1.5 and a height of 201 give a width of 301, not
                // 301.5.
                width = (int) (aspectRatio * height);
            }
            if (height == 0 && width > 0) {
                // Truncates as well: a width of 100 and a ratio of 3 give a height of 33.
                height = (int) (width / aspectRatio);
            }
        }
    }

    /**
     * Any exception, for example a value that isn't a dimension, returns defValue, so the current
     * width or height is kept.
     */
    private static int readDimension(TypedArray array, int index, int defValue) {
        try {
            return array.getDimensionPixelOffset(index, defValue);
        } catch (Exception ignored) {
            return defValue;
        }
    }

    /**
     * This and the setters below pass the call to the controller and return this view for
     * chaining.
     */
    @Override
    public ImageController setLoadingResource(@DrawableRes int loadingDrawable) {
        imageController.setLoadingResource(loadingDrawable);
        return this;
    }

    @Override
    public ImageController setRetryResource(@DrawableRes int retryDrawable) {
        imageController.setRetryResource(retryDrawable);
        return this;
    }

    @Override
    public ImageController setPlaceholderResource(@DrawableRes int placeholderDrawable) {
        imageController.setPlaceholderResource(placeholderDrawable);
        return this;
    }

    /** Same as setPlaceholderResource. */
    public ImageController placeholder(@DrawableRes int placeholderDrawable) {
        return setPlaceholderResource(placeholderDrawable);
    }

    public ImageController setPlaceholder(@DrawableRes int placeholderDrawable) {
        return setPlaceholderResource(placeholderDrawable);
    }

    /** Same as setImageRes. */
    public void loadResource(@DrawableRes int resId) {
        setImageRes(resId);
    }

    @Override
    public ImageController setFailureResource(int failureDrawable) {
        imageController.setFailureResource(failureDrawable);
        return this;
    }

    public ImageController setAsCircle(boolean roundAsCircle) {
        imageController.setAsCircle(roundAsCircle);
        return this;
    }

    public ImageController setAutoResize(boolean autoResize) {
        imageController.setAutoResize(autoResize);
        return this;
    }

    public ImageController setTargetSize(int width, int height) {
        imageController.setTargetSize(width, height);
        return this;
    }

    /**
     * Uses the layout size only when both sides are positive; otherwise apply runs with the
     * controller's current target size.
     */
    public ImageController applyLayoutSize() {
        if (width > 0 && height > 0) {
            imageController.setTargetSize(width, height);
        }
        imageController.apply();
        return this;
    }

    public ImageController setPressedDrawable(Drawable pressedDrawable, int padding) {
        imageController.setPressedDrawable(pressedDrawable, padding);
        return this;
    }

    public ImageController setOverlayDrawable(Drawable overlayDrawable, int padding) {
        imageController.setOverlayDrawable(overlayDrawable, padding);
        return this;
    }

    public ImageController setRoundedCorners(boolean tl, boolean tr, boolean bl, boolean br) {
        imageController.setRoundedCorners(tl, tr, bl, br);
        return this;
    }

    public RoundImageController setBorderWidth(int width) {
        imageController.setBorderWidth(width);
        return this;
    }

    /**
     * Passes release to the controller; the controller itself is kept, so later calls still reach
     * it.
     */
    public ImageController release() {
        imageController.release();
        return this;
    }

    @Deprecated
    @Override
    public final DraweeController getController() {
        return super.getController();
    }

    public YzImgConfig getImageConfig() {
        return imageController.getImageConfig();
    }

    /**
     * Lazy creation lets a controller installed earlier through setImageController survive
     * applyConfig; YzPhotoView depends on this.
     */
    public FrescoController getOrCreateImageController() {
        if (imageController == null) {
            imageController = new FrescoController();
        }
        return imageController;
    }

    @Deprecated
    @Override
    public ImageView.ScaleType getScaleType() {
        return super.getScaleType();
    }

    @Override
    public void load(String src) {
        // Loads at once through the controller, unlike yzimg_url, which waits for
        // onAttachedToWindow.
        imageController.load(src);
    }

    @Override
    protected void onAttachedToWindow() {
        // super runs first so the view is attached before the queued URL is loaded; clearing
        // pendingUrl stops the URL from loading again on re-attach.
        super.onAttachedToWindow();
        if (pendingUrl != null) {
            load(pendingUrl);
            pendingUrl = null;
        }
    }

    @Deprecated
    @Override
    public final void setController(@Nullable DraweeController draweeController) {
        // Final, so the Fresco controller can't be replaced by overriding this method in a
        // subclass.
        super.setController(draweeController);
    }

    public void setImageController(FrescoController imageController) {
        // Replaces the controller without calling attach; only applyConfig attaches the view and
        // config to it.
        this.imageController = imageController;
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public void setImageResource(int resourceId) {
        // Sends the platform setter through the controller instead of DraweeView's own image
        // handling.
        setImageRes(resourceId);
    }

    public void setImageRes(@DrawableRes int resId) {
        imageController.setImageRes(resId);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public void setImageURI(Uri uri) {
        // Sends the platform URI setter to setImageUri, which passes it to the controller.
        setImageUri(uri);
    }

    @Override
    public void setImageUri(Uri uri) {
        imageController.setImageUri(uri);
    }

    @Override
    public void loadWithListener(String url, Listener listener) {
        imageController.loadWithListener(url, listener);
    }

    @Deprecated
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // The ordinal of ImageView.ScaleType is mapped with ScaleType.fromInt. The null check
        // covers calls made before applyConfig has created the controller.
        super.setScaleType(scaleType);
        if (imageController != null) {
            imageController.setScaleType(com.youzan.yzimg.consts.ScaleType.fromInt(scaleType.ordinal()));
        }
    }

}
