/*
 * Wraps category property values under a leaf category id and channel, and uses SerializedName so
 * Gson reads and writes snake_case keys such as public_pro_params and pro_id.
 */
package com.youzan.mobile.biz.common.module.edit.entity.category

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.retail.http.dto.category.ItemPropertyDTO

@Keep
class CategoryQualificationParam(
        var categoryProVal: CategoryProVal? = null,
        var channel: Int? = null,
        var leafCategoryId: Long? = null
) {
    /**
     * status has no SerializedName, so Gson uses its Kotlin name as the key.
     */
    @Keep
    class CategoryProVal(
            @SerializedName("public_pro_params") var publicProParams: List<PublicProParam>? = null,
            @SerializedName("private_pro_params") var privateProParams: List<ItemPropertyDTO>? = null,
            var status: Int? = null
    ) {
        /**
         * A separate type from the top-level PublicProParam, which has no snake_case mappings;
         * here valueType alone keeps its camelCase key.
         */
        @Keep
        class PublicProParam(
                @SerializedName("pro_id") var proId: Long? = null,
                @SerializedName("pro_name") var proName: String? = null,
                @SerializedName("val_names") var valNames: MutableList<String>? = null,
                var valueType: Int? = null
        )
    }

}
