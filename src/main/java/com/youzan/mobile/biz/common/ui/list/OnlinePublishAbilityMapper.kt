/*
 * Maps the online-publish-ability response to its onlineSupportAbility value for
 * loadOnlinePublishAbility; it throws when that field is null.
 */
package com.youzan.mobile.biz.common.ui.list

import com.youzan.mobile.biz.wsc.api.response.GetIsHasOnlinePublishAbilityResponse

import io.reactivex.functions.Function

internal class OnlinePublishAbilityMapper: Function<GetIsHasOnlinePublishAbilityResponse, String?> {
    companion object {
        val instance = OnlinePublishAbilityMapper()
    }
    override fun apply(response: GetIsHasOnlinePublishAbilityResponse): String? {
        return response.onlineSupportAbility!!.value
    }

}
