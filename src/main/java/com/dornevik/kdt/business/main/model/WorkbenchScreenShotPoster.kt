package com.dornevik.kdt.business.main.model

import android.graphics.Bitmap

/**
 * @desc 首页截屏的海报
 */
data class WorkbenchScreenShotPoster(
        var logo: Bitmap? = null,
        var title: String? = null,
        var timeTitle: String? = null,
        var orderNum: String? = null,
        var amountNum: String? = null,
        var shopName: String? = null,
        var miniProgramCode: Bitmap? = null)
