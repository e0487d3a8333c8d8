package com.youzan.mobile.zanim;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Subclass of RequestOptions whose overrides narrow the return type, so chained calls stay
 * GlideOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    public GlideOptions() {
    }

    @Override
    @NonNull
    public GlideOptions a() {
        // Each override just calls the parent and casts the result; a parent that returned a
        // different RequestOptions subtype would throw ClassCastException here.
        return (GlideOptions)super.a();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions b() {
        return (GlideOptions)super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions)super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions)super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@DrawableRes int resourceId) {
        return (GlideOptions)super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(boolean flag) {
        return (GlideOptions)super.a(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int width, int height) {
        return (GlideOptions)super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull Key signature) {
        return (GlideOptions)super.signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y y) {
        return (GlideOptions)super.set(option, y);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions decode(@NonNull Class<?> clazz) {
        return (GlideOptions)super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions)super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions)super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions b(@DrawableRes int resourceId) {
        return (GlideOptions)super.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions b(boolean flag) {
        return (GlideOptions)super.b(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions c() {
        return (GlideOptions)super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions d() {
        return (GlideOptions)super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions G() {
        return (GlideOptions)super.G();
    }

    @Override
    @NonNull
    public GlideOptions F() {
        // Unlike the others this ignores the parent's return value and returns this, so the chain
        // keeps this object.
        super.F();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions H() {
        return (GlideOptions)super.H();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions I() {
        return (GlideOptions)super.I();
    }

    @Override
    @CheckResult
    public GlideOptions clone() {
        // The clone keeps the GlideOptions type, so changing the copy leaves this instance's
        // options unchanged.
        return (GlideOptions)super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions)super.apply(options);
    }
}
