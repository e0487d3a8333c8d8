/*
 * Tracks, per app version, whether the new-feature guide has been shown, using a boolean
 * preference. It also holds the shared Gson instance and response type that the features JSON is
 * parsed with.
 */
package com.dornevik.kdt.business.main.util

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.utils.PrefUtils

object NewFeaturesUtil {
    /**
     * The version name is part of the key, so each new version reads an unset key that defaults to
     * true and shows the guide again.
     */
    private val newFeatureGuideKey = "IS_SHOW_NEW_FEATURE_GUIDE_" + AppUtil.getVersionName()
    internal val gson = Gson()

    internal data class NewFeaturesResponse(
            @SerializedName("features")
            val features: MutableList<String>
    )

    @JvmStatic
    fun shouldShowGuide(): Boolean {
        return PrefUtils.getApp().getBoolean(newFeatureGuideKey, true)
    }

    @JvmStatic
    fun markGuideShown() {
        PrefUtils.getApp().putValue(newFeatureGuideKey, false)
    }
}
