/*
 * Gson-mapped mini-program card with cover, path and title, all non-null and kept through
 * shrinking by @Keep.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MiniProgramEvaluation(
        @field:SerializedName("cover")
        val cover: String,
        @field:SerializedName("path")
        val path: String,
        @field:SerializedName("title")
        val title: String
)
