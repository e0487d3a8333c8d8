package com.youzan.yzimg;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.youzan.yzimg.consts.ScaleType;

/**
 * How one image view loads and draws: the drawables for the loading, failure and retry states,
 * scaling, rounding, decode size and the image to show at first. Filled from the view's XML
 * attributes or by code, then handed to the view's controller.
 */
public class YzImgConfig {

    public boolean isGif = false;
    public boolean autoRotate = false;
    public boolean tapToRetry = false;
    public boolean roundAsCircle = false;
    public int fadeDuration = 300;

    /** Corner radii in pixels; a corner is rounded only when its flag is set on the controller. */
    public int topLeftRadius = 0;
    public int topRightRadius = 0;
    public int bottomRightRadius = 0;
    public int bottomLeftRadius = 0;

    public ScaleType scaleType = ScaleType.CENTER_CROP;
    /** Scale type positions (see ScaleType) for the placeholder and failure drawables; -1 keeps the default. */
    public int placeholderScaleType = -1;
    public int failureScaleType = -1;

    public Drawable placeholderDrawable;
    public Drawable loadingDrawable;
    public Drawable retryDrawable;
    public Drawable failureDrawable;
    public Drawable backgroundDrawable;
    public Drawable pressedDrawable;
    public int[] overlayResIds;
    /** A drawable resource shown when no URL is loaded; 0 for none. */
    public int imageResId = 0;

    public int borderColor = Color.WHITE;
    public int borderWidth = 0;
    public int roundedPadding = 0;

    /** Decode at the view's size (targetWidth x targetHeight) instead of the full image size. */
    public boolean autoResize = false;
    public int targetWidth = 0;
    public int targetHeight = 0;
    /** Multiplies the decode size; 1 keeps it. */
    public float resizeRatio = 1.0f;

    public boolean progressiveLoad = false;
}
