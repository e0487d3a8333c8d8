package com.youzan.mobile.zanim.picker.model

import com.youzan.mobile.picker.core.MediaEntity

/**
 * One album folder in the picker's folder list: its name, cover, the media it holds and how many
 * of them are picked.
 */
class MediaFolder(
        var name: String = "",
        var path: String? = null,
        var coverPath: String? = null,
        var imagePaths: List<MediaEntity> = mutableListOf(),
        var selectedCount: Int = 0,
        var isSelected: Boolean = false
) {
    val imageCount: Int
        get() = imagePaths.size
}
