/*
 * Implements the retriever's factory hook so each manager it builds through this factory is a
 * GlideRequests, keeping the typed request methods.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.youzan.mobile.zanim.GlideRequests;

/**
 * Makes Glide's request managers the generated {@link GlideRequests}, which
 * {@code IMGlide.with} hands out.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // All four arguments pass through unchanged, so the manager starts and stops requests with
        // the lifecycle the retriever picked.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
