/*
 * Holds an extProperties block whose shopAbility field is itself a JSON string. The first
 * getAbility call parses it into a ShopAbility, and later calls return the cached result.
 */
package com.youzan.zanbizmenu.bean

import com.google.gson.annotations.SerializedName
import com.youzan.zanbizmenu.utils.fromJson

class Ext {
    @SerializedName("shopAbility")
    private var shopAbility: String? = null
    private var cachedAbility: ShopAbility? = null
    fun getAbility(): ShopAbility {
        if (cachedAbility != null) return cachedAbility!!
        val store = ShopAbility()
        if (shopAbility != null) {
            val typeToken = ExtAbilityMapToken().type
            val jsonMap = fromJson<Map<String, String?>>(shopAbility!!, typeToken)
            if (jsonMap != null) {
                val abilityStatusValue = jsonMap["abilityStatus"]
                // Values are matched by enum name through valueOf, which throws on an unknown
                // name. A missing or empty value defaults to VALID, just as visibleStatus defaults
                // to DEFAULT.
                store.abilityStatus = if (abilityStatusValue != null && abilityStatusValue.isNotEmpty()) AbilityStatus.valueOf(abilityStatusValue) else AbilityStatus.VALID
                val visibleStatusValue = jsonMap["visibleStatus"]
                store.visibleStatus = if (visibleStatusValue != null && visibleStatusValue.isNotEmpty()) VisibleStatus.valueOf(visibleStatusValue) else VisibleStatus.DEFAULT
            }
        }
        cachedAbility = store
        return cachedAbility!!
    }
}
