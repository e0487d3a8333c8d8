/*
 * Response carrying a shop's chain-store flags; @Keep stops shrinking from renaming these classes.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ChainStoreResponse(val response: ChainStoreInfo) : BaseResponse() {
    /**
     * With no SerializedName, each property name must match its JSON key exactly.
     */
    @Keep
    data class ChainStoreInfo(
            val isWscChain: Boolean = false,
            val isTransfer: Boolean = false,
            val isRootShop: Boolean = false,
            val rootKdtId: Long = 0)
}
