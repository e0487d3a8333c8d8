/*
 * Holds the SDK's single shared configuration: bizType, which defaults to WSC, and bizData, which
 * starts null and must be set before PermissionMgr is read. initialize stores the Application,
 * installs a Glide image loader for the picker, starts Weex and the cashier, and returns the same
 * instance that getInstance gives. The cashier asks for the shop code on each call, so it follows
 * whatever bizData is set later.
 */
package com.youzan.mobile.scrm

import android.app.Application
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youzan.mobile.picker.PictureMedia
import com.youzan.mobile.picker.core.listener.ImageLoader
import com.youzan.mobile.scrm.weex.WeexUtils
import com.youzan.mobile.zancashier.interfaces.ICashierDataProvider
import com.youzan.mobile.zancashier.util.ZanCashierUtils

class SDKConfig private constructor() {

    var bizType: BizType = BizType.WSC

    var bizData: BizData? = null

    companion object {

        /**
         * Created on first use. getInstance works even before initialize, but application then
         * stays null.
         */
        private val INSTANCE: SDKConfig by lazy { SDKConfig() }


        var application: Application? = null

        fun initialize(app: Application): SDKConfig {
            // Assigned first because initCashier reads it with !!.
            application = app

            initImagePicker()
            WeexUtils.initialize(app)

            initCashier()
            return INSTANCE
        }

        @JvmStatic
        fun getInstance(): SDKConfig {
            return INSTANCE
        }

        private fun initCashier() {

            ZanCashierUtils.initialize(application!!, object : ICashierDataProvider {
                override fun getShopCode(): String? {
                    return getInstance().bizData?.shopCode
                }
            }, null)
        }

        private fun initImagePicker() {
            PictureMedia.getInstance().setImageLoader(object : ImageLoader {
                override fun displayImage(context: Context?, imageView: ImageView?, url: String?, placeHolder: Int, width: Int, height: Int) {
                    val builder = RequestOptions()
                    // Resizes only for square requests; any other size is left to Glide.
                    // centerCrop applies either way.
                    if (width == height) builder.override(width, height)
                    builder.centerCrop()
                    Glide.with(context!!).load(url).apply(builder).into(imageView!!)
                }
            })
        }

    }
}
