/*
 * Gson model for one patch record: its identifiers, the base app version and URL, the patch file
 * URL, the build time and the update log, all as nullable strings.
 */
package com.youzan.hotpatch.ui

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class PatchDetail {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("patchSign")
    var patchSign: String? = null

    @SerializedName("appClient")
    var appClient: String? = null

    @SerializedName("parentVersion")
    var parentVersion: String? = null

    @SerializedName("parentAppUrl")
    var parentAppUrl: String? = null

    @SerializedName("patchFileURL")
    var patchFileURL: String? = null

    @SerializedName("appBuildTime")
    var appBuildTime: String? = null

    @SerializedName("updateLog")
    var updateLog: String? = null

    /**
     * Prints one field per line for display; missing JSON keys show as null, and patchFileURL
     * comes second rather than in declaration order.
     */
    override fun toString(): String {
        return "id: $id " +
                "\npatchFileURL: $patchFileURL " +
                "\npatchSign: $patchSign " +
                "\nappClient: $appClient  " +
                "\nparentVersion: $parentVersion " +
                "\nparentAppUrl: $parentAppUrl  " +
                "\nappBuildTime: $appBuildTime  " +
                "\nupdateLog: $updateLog"
    }
}
