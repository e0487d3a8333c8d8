/*
 * Glide app module that loads every GlideUrl through the OkHttp client from
 * ImageOkhttpClientProvider, replacing Glide's default URL loader.
 */
package com.youzan.mobile.zanim

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream

@GlideModule
class IMGlideConfig: AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(ImageOkhttpClientProvider.getClient(context)))
    }

    /**
     * Adds nothing beyond the default options.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
    }

    /**
     * Returning false makes Glide skip modules declared in the manifest, so only annotated modules
     * apply.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
