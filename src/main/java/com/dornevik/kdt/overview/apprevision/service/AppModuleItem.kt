package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep

/**
 * 全部应用中的一个模块：模块下的应用、模块id（内测模块为-1）、名称和描述
 */
@Keep
class AppModuleItem(
    var cmpBaseInfoDTOList: MutableList<CmpBaseInfoDTO>?,
    var moduleId: Long,
    var tagName: String?,
    var tagDesc: String?
)
