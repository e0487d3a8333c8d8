/*
 * Gson model mapping the JSON key content_title onto contentTitle, which stays null when absent.
 */
package com.youzan.mobile.studycentersdk.entity

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class StudyEntity {

    @SerializedName("content_title")
    var contentTitle: String? = null
}
