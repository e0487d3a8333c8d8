/*
 * Payload holding one Boolean favorite status, mapped from JSON key "favorStatus".
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class FavorCancelResponseData(@SerializedName("favorStatus")var favorStatus : Boolean)
