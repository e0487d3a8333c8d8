/*
 * When the module is created, it registers a shop-selection callback with the shop support
 * service, if one is available. When a shop is selected, the callback opens the shop-choose page
 * from the given context, with the chooser action, the reorder-to-front flag and two extras.
 */
package com.dornevik.kdt.business.team

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.Keep
import com.dornevik.kdt.core.base.WscBaseModule
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.support.wsc.shop.IShopSupport
import com.youzan.mobile.zanrouter.ZanURLRouter

@Keep
class WscShopModule : WscBaseModule() {
    override fun onCreate() {
        super.onCreate()

        // If no IShopSupport is registered, the safe call skips registration, so this module
        // attaches no handler for shop selection.
        CoreSupport.getSupport(IShopSupport::class.java)?.setShopSelectCall(object : IShopSupport.IShopSelectCall {
            override fun onShopSelected(context: Context?, code: Int?, bundle: Bundle?) {
                // A null context ends the callback without opening anything.
                context?.let {
                    ZanURLRouter.from(context)
                            .setAction(Intent.ACTION_CHOOSER)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .putExtra("data", "success")
                            .putExtra("is_logging_choose_team", true)
                            .url("wsc://shop/choose")
                            // A result can only come back to an activity; other contexts just open it.
                            .apply { if (context is Activity) setRequestCode(code ?: 0) }
                            .navigate()
                }
            }
        })

    }
}
