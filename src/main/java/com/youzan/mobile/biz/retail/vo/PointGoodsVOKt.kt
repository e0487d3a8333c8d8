package com.youzan.mobile.biz.retail.vo

import com.youzan.mobile.biz.retail.utils.parsePictures

val PointSKUVO.skuPicture: String?
    get() {
        // Yields null when the SKU has no pointGoods, goods or picture.
        return pointGoods?.goods?.picture?.let { picture ->
            if (picture.isEmpty()) {
                // An empty string is returned as is without parsing.
                picture
            } else {
                // falls back to the raw picture value when nothing could be parsed
                parsePictures(picture).run {
                    if (isEmpty()) {
                        picture
                    } else {
                        this[0].fullPath
                    }
                }
            }
        }
    }
