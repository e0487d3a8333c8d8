package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.mobile.zanim.IMGlideConfig;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module as Glide's annotation processor writes it for {@link IMGlideConfig}
 * (the checked-in generated API, {@code GlideRequests}, needs it): Glide finds it by name at its
 * first use and hands the module's options and components to it.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final IMGlideConfig appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new IMGlideConfig();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
