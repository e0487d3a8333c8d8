/*
 * Shows a poster (background image, logo, name and QR code) in a dialog sized to 80% of the screen
 * width, and lets the user share or save that poster. Callers get an instance from create(), chain
 * the setters for type, logo, name and QR code, then call show(). The setters must run before
 * onCreateView, because the background load and bindData read the fields only there. The share
 * button builds a ShareChain whose items are all handled by the listener in showShareDialog. That
 * listener hands posterLayout to CustomerUtils for the chosen target and then dismisses the
 * dialog.
 */
package com.youzan.mobile.scrm.widget

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.youzan.mobile.scrm.BizType
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.scrm.util.CustomerUtils
import com.youzan.mobile.scrm.util.PhoneUtils
import com.youzan.mobile.share.model.ShareCommonModel
import com.youzan.mobile.share.model.ShareFansModel
import com.youzan.mobile.share.model.ZanShareModel
import com.youzan.mobile.share.ui.ShareActivity
import com.youzan.mobile.share.util.ShareChain
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.ovulaovum.model.SharePlatform
import com.youzan.wantui.util.showToast
import com.youzan.wantui.widget.LoadingButton
import com.youzan.yzimg.YzImgView

/**
 * Dialog for introducing member card and function.
 */
class PosterDialog : DialogFragment() {

    /**
     * create only builds an empty instance; every value the poster shows comes from the chained
     * setters.
     */
    companion object {
        fun create(): PosterDialog {
            return PosterDialog()
        }

        /**
         * Type codes read by getBackgroundUrl and showShareDialog; for the share text, only MEMBER
         * differs, and every other type gets the shop-based text.
         */
        private const val POSTER_TYPE_MEMBER = 0
        private const val POSTER_TYPE_RECHARGE = 1
        private const val POSTER_TYPE_POINT = 2
        private const val POSTER_TYPE_COUPON = 3
    }

    /**
     * Logo url that use to load logo.
     */
    private var logoUrl: String? = null

    /**
     * Name shown on the poster.
     */
    private var userName: String? = null

    /**
     * QR code shown on the poster.
     */
    private var qrCode: Bitmap? = null

    /**
     * Poster type, selects the background image and the share text.
     */
    private var posterType = POSTER_TYPE_MEMBER

    private lateinit var closeImage: ImageView
    private lateinit var logoImage: RoundedImageView
    private lateinit var nameText: TextView
    private lateinit var codeImage: ImageView
    private lateinit var shareButton: LoadingButton
    private lateinit var posterLayout: LinearLayout
    private lateinit var posterImage: YzImgView

    //Get url of poster background.
    private fun getBackgroundUrl(): String {
        // Maps posterType to a background URL; a type with no branch yields an empty string, which
        // is still passed to posterImage.load.
        return when (posterType) {
            POSTER_TYPE_MEMBER -> "https://cdn.example/public_files/f78cebecbcc79770113a525e19c6a5ca.png"
            POSTER_TYPE_RECHARGE -> "https://cdn.example/public_files/fa9d42e551d450ea005978b145816f4d.png"
            POSTER_TYPE_COUPON -> "https://cdn.example/public_files/bfe6cf92c34bcbcf83aa9841fe46af19.png"
            POSTER_TYPE_POINT -> "https://cdn.example/public_files/a8eefd481f2ca6a7a490a1847a6f282a.png"
            4 -> "https://cdn.example/public_files/ce626cc239d3b6a8aba25a8c57495824.png"
            5 -> "https://cdn.example/public_files/b6ae598f6e14a7dd314cf2737f523dcd.png"
            else -> ""
        }
    }

    /**
     * Returns this for chaining; the type must be set before the view is created, since it is read
     * only in onCreateView and showShareDialog.
     */
    fun setPosterType(type: Int): PosterDialog {
        this.posterType = type
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i("PosterDialog", "onCreate: ")
        super.onCreate(savedInstanceState)

    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Log.i("PosterDialog", "onCreateDialog: ")
        return super.onCreateDialog(savedInstanceState)

    }

    /**
     * Runs in order: inflate and bind views, load the background, wire the clicks, fill the data,
     * then resize the window; dialog is read here, so it must already exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i("PosterDialog", "onCreateView: ")
        val view = inflater.inflate(R.layout.scrm_dialog_poster, container, false)
        closeImage = view.findViewById(R.id.iv_close)
        logoImage = view.findViewById(R.id.iv_logo)
        nameText = view.findViewById(R.id.tv_name)
        codeImage = view.findViewById(R.id.iv_code)
        shareButton = view.findViewById(R.id.btn_share)
        posterLayout = view.findViewById(R.id.ll_poster)
        posterImage = view.findViewById(R.id.iv_img)

        posterImage.load(getBackgroundUrl())
        shareButton.setOnClickListener {
            showShareDialog()
        }
        closeImage.setOnClickListener {
            dismissAllowingStateLoss()
        }
        bindData()

        // The transparent background and zero decor padding leave only the layout's own drawing
        // visible; the width is 80% of the screen, e.g. 1080 px gives 864 px.
        val dialog = dialog
        val wl = dialog.window.attributes

        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        wl.width = (PhoneUtils.getScreenWidth(activity!!) * 0.8).toInt() // 设置宽度

        // Assigning the attributes back is what applies the new width to the window.
        dialog.window.attributes = wl

        return view

    }

    //Show share dialog
    private fun showShareDialog() {
        // The text depends only on whether the type is MEMBER; the other branch needs SDKConfig
        // bizData to be non-null or the !! throws.
        val content = if (posterType == POSTER_TYPE_MEMBER) "赠你一张免费会员卡，快来领取吧！享受会员特权和购物优惠，还有会员礼包领取！"
        else "${SDKConfig.getInstance().bizData!!.shopName}充值有优惠，余额可在店铺畅快购买买买，快来看看!"
        //Create common model of share
        val commonModel = ShareCommonModel("免费领会员权益", content, "", "")
        // Every model shares commonModel and sets outControl; the listener below handles each
        // shareType itself.
        val sendCustomerModel = ZanShareModel(commonModel, "send_customer").also {
            it.outControl = true
        }
        val wechatModel = ZanShareModel(commonModel, "wechat").also {
            it.outControl = true
        }
        val wechatMomentModel = ZanShareModel(commonModel, "wechat_moment").also {
            it.outControl = true
        }
        val weiboModel = ZanShareModel(commonModel, "weibo").also {
            it.outControl = true
        }
        val qqModel = ZanShareModel(commonModel, "qq").also {
            it.outControl = true
        }

        val qzoneModel = ZanShareModel(commonModel, "qzone").also {
            it.outControl = true
        }

        // The custom entry has its own label and icon and is handled by the "custom" branch of the
        // listener.
        val customModel = ZanShareModel(commonModel, "custom").also {
            it.shareName = "保存海报"
            it.shareIconResId = R.drawable.scrm_ic_save_poster
            it.outControl = true
        }

        //Jump to zan share dialog
        val chain = ShareChain.Builder().setCommonModel(commonModel).build(context)
        // Dispatches on model.shareType; each branch works from the current posterLayout, so the
        // poster must still be on screen when an item is tapped.
        chain.setItemOutControlListener(object : ShareActivity.onItemOutControlListener {
            override fun onOutControl(position: Int, model: ZanShareModel) {
                Log.i("PosterDialog", "share: position: $position shareModel: $model")
                when (model.shareType) {
                    "send_customer" -> {
                        // The poster is saved to a file, and the returned url goes into an
                        // image-type ShareFansModel, which is sent as Gson JSON through the
                        // router's SEND action.
                        val url = CustomerUtils.saveViewAsFile(context!!, posterLayout)
                        val fansShareModel = ShareFansModel("", "image", "", url, "", "")
                        ZanURLRouter.from(context!!)
                            .setAction("android.intent.action.SEND")
                            .setUri("wsc://customer/send")
                            .putExtra("fans_share", Gson().toJson(fansShareModel))
                            .navigate()
                    }
                    "wechat" -> {
                        // Each platform branch differs only in the SharePlatform value and the
                        // label passed to sharePoster.
                        CustomerUtils.sharePoster(context!!, posterLayout, SharePlatform.WX_SESSION, "微信分享")
                    }
                    "weibo" -> {
                        CustomerUtils.sharePoster(context!!, posterLayout, SharePlatform.WEIBO, "微博")
                    }
                    "wechat_moment" -> {
                        CustomerUtils.sharePoster(context!!, posterLayout, SharePlatform.WX_TIMELINE, "朋友圈分享")
                    }
                    "qq" -> {
                        CustomerUtils.sharePoster(context!!, posterLayout, SharePlatform.QQ, "QQ好友")
                    }
                    "qzone" -> {
                        CustomerUtils.sharePoster(context!!, posterLayout, SharePlatform.QZONE, "QQ空间")
                    }
                    "custom" -> {
                        // saveViewToAlbum returns a boolean that picks the success or the failure
                        // toast.
                        if (CustomerUtils.saveViewToAlbum(context!!, posterLayout)) {
                            showToast("已保存至相册")
                        } else {
                            showToast("保存失败")
                        }
                    }
                }
                // Runs after any branch, including a shareType that matches none, so every choice
                // closes the poster.
                dismissAllowingStateLoss()
            }
        })
        // The send-to-customer entry is added only for the WSC biz type; the order of the adds
        // sets the order of the entries.
        if (BizType.WSC == SDKConfig.getInstance().bizType) {
            chain.shareList.add(sendCustomerModel)
        }

        chain.shareList.add(wechatModel)
        chain.shareList.add(wechatMomentModel)
        chain.shareList.add(qqModel)
        chain.shareList.add(qzoneModel)
        chain.shareList.add(weiboModel)
        chain.shareList.add(customModel)
        chain.startShareActivity()
    }

    //Bind data to ui
    private fun bindData() {
        // A null name clears the text; a null QR code leaves the layout's own image; the logo load
        // needs an attached context because of the !!.
        nameText.text = userName
        if (qrCode != null) {
            codeImage.setImageBitmap(qrCode)
        }
        Glide.with(context!!).load(logoUrl).into(logoImage)
    }

    /**
     * Set logo url ,trigger when create dialog
     */
    fun setLogoUrl(logo: String): PosterDialog {
        this.logoUrl = logo
        return this
    }

    /**
     * Set user name, trigger when create dialog
     */
    fun setUserName(name: String): PosterDialog {
        this.userName = name
        return this
    }

    /**
     * Adds the fragment in a transaction committed with state loss allowed, so a call after state
     * is saved does not throw; with a null manager nothing happens.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        val ft: FragmentTransaction? = manager?.beginTransaction()
        ft?.add(this, tag)
        ft?.commitAllowingStateLoss()
    }
    /**
     * Set qr code, trigger when create dialog
     */
    fun setQrCode(qrCode: Bitmap?): PosterDialog {
        this.qrCode = qrCode
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
