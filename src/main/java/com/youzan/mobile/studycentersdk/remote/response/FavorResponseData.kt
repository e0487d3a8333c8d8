package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 收藏、取消收藏的回参
 */
@Keep
data class  FavorResponseData(@SerializedName("favorStatus")var favorStatus : Boolean)
