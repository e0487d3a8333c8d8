package com.youzan.mobile.biz.retail.vo

import com.youzan.mobile.biz.retail.utils.parsePictures

/**
 * Returns the first parsed picture's full path, falling back to the raw picture string when it is
 * empty or parses to no entries.
 */
private fun getPictureUrl(vo: BaleGoodsVO):String {
    if (vo.picture.isNullOrEmpty()) {
        return vo.picture
    }

    val pictures = parsePictures(vo.picture)
    return if (pictures.isEmpty()) {
        vo.picture
    } else {
        pictures[0].fullPath
    }
}
