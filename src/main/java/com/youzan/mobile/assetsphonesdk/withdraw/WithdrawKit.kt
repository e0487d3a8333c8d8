package com.youzan.mobile.assetsphonesdk.withdraw

import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.youzan.mobile.zanrouter.ZanURLRouter

/**
 * The withdraw flow of the assets SDK: ZanAssetsPhoneKit.init hands it the session (token, owner,
 * shop, the withdraw Weex service and the shop's phone); the wallet screen sets the shop's team
 * certification and starts it, which opens the withdraw Weex page with that data.
 */
class WithdrawKit {

    companion object {
        /** Withdraw page of the assets service, opened in the Weex container. */
        const val WITHDRAW_URL = "https://weex.shop.example/fe-assets/assets-weex/wsc/phone/withdraw/app.html"

        var token: String = ""
            private set
        var ownerId: Long = 0
            private set
        var shopId: Long = 0
            private set
        var withdrawUri: String = ""
            private set
        var phone: String = ""
            private set
        /** The shop's team certification, read by the withdraw page. */
        var teamCertify: Map<String, Any>? = null

        fun init(application: Application, token: String, ownerId: Long, shopId: Long,
                 withdrawUri: String, phone: String) {
            this.token = token
            this.ownerId = ownerId
            this.shopId = shopId
            this.withdrawUri = withdrawUri
            this.phone = phone
            WithdrawManager.getInstance().setToken(token)
        }

        /** Opens the withdraw page; nothing happens before init has given it a token. */
        fun start(context: Context?) {
            if (context == null || token.isEmpty()) {
                return
            }
            val data = HashMap<String, Any>()
            data["kdtId"] = shopId
            data["ownerId"] = ownerId
            data["phone"] = phone
            teamCertify?.let { data["teamCertify"] = it }
            ZanURLRouter.from(context)
                    .setAction(Intent.ACTION_VIEW)
                    .url("wsc://weex")
                    .putExtra("EXTRA_H5_URL", WITHDRAW_URL)
                    .putExtra("URI_TYPE", withdrawUri)
                    .putExtra("EXTRA_DATA", Gson().toJson(data))
                    .navigate()
        }
    }
}
