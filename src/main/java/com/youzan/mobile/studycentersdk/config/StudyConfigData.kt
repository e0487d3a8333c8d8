/*
 * A contract that a host implements and assigns to StudyCenterConfig.configData to supply an
 * access token, a prepare hook and share handling; isEnabled returns false unless overridden.
 */
package com.youzan.mobile.studycentersdk.config

import android.content.Context
import com.youzan.mobile.studycentersdk.constant.StudyShareConstant

interface StudyConfigData {

    fun isEnabled(): Boolean = false

    val accessToken: String

    fun prepare(context: Context?)

    fun shareStudyData(
        context: Context?,
        type: String = StudyShareConstant.DEFAULT.name,
        title: String? = "",
        desc: String? = null,
        url: String? = null,
        imageUrl: String? = null,
        extras: Map<String, Any>? = null
    )
}
