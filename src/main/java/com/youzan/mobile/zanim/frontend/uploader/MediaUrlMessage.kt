/*
 * Holds the size, display name and MIME type read for an upload's source.
 */
package com.youzan.mobile.zanim.frontend.uploader

data class MediaUrlMessage(
        var sourceSize: Long = 0,
        var fileName: String = "",
        var fileType: String = ""
)
