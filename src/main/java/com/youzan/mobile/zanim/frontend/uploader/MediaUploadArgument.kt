/*
 * Bundles an upload's source uri, its file details and caller metadata.
 */
package com.youzan.mobile.zanim.frontend.uploader

import android.net.Uri

data class MediaUploadArgument(
    val uri: Uri,
    val mediaUrlMessage: MediaUrlMessage,
    val meta: Map<String, Any>
)
