/*
 * Shows a product poster in a dialog and shares it. Callers chain the setters on a new instance
 * and then call show. The fields are read only in onCreateView, so setters called after the view
 * is built do not update it. onCreateView fills the layout from those fields and from
 * MarketingConfig, and onViewCreated sizes the window. The share button renders the poster
 * container to an image file, and share() hands that file's path to every share option.
 */
package com.youzan.mobile.marketing.component

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.youzan.mobile.marketing.MarketingConfig
import com.youzan.mobile.marketing.R
import com.youzan.mobile.marketing.utils.CommonUtils
import com.youzan.mobile.marketing.utils.ImageUtils
import com.youzan.mobile.share.model.ShareCommonModel
import com.youzan.mobile.share.model.ShareFansModel
import com.youzan.mobile.share.model.ZanShareModel
import com.youzan.mobile.share.util.ShareChain
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.ovulaovum.model.SharePlatform
import com.youzan.wantui.util.toast

class PosterDialog : DialogFragment() {

    private var goodsPrice: String? = null

    private var secPrice: String? = null

    private var title: String? = null

    /**
     * Encoded into the QR bitmap and passed to the share model. The copy-link item copies it as-is
     * and requires it to be set.
     */
    private var qrCode: String? = null

    private var imageUrl: String? = null

    /**
     * A value of 1 selects the first text in each type check in onCreateView and share(); every
     * other value selects the second.
     */
    private var type = 1

    fun setType(type: Int): PosterDialog {
        this.type = type
        return this
    }

    fun setTitle(title: String): PosterDialog {
        this.title = title
        return this
    }

    fun setGoodsPrice(goodsPrice: String): PosterDialog {
        this.goodsPrice = goodsPrice
        return this
    }

    fun setSecPrice(secPrice: String): PosterDialog {
        this.secPrice = secPrice
        return this
    }

    fun setQrCode(qrCode: String): PosterDialog {
        this.qrCode = qrCode
        return this
    }

    fun setImageUrl(imageUrl: String): PosterDialog {
        this.imageUrl = imageUrl
        return this
    }

    /**
     * Computed on first read in onViewCreated, when the activity is attached, and then reused for
     * this instance.
     */
    private val screenWidth by lazy {
        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        metrics.widthPixels
    }

    companion object {

        fun newInstance(): PosterDialog {
            return PosterDialog()
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.marketing_seckill_poster, container, false)
        val ivImg = view.findViewById<ImageView>(R.id.iv_img)
        // When no image URL was set, nothing is loaded and the view keeps what the layout defines.
        imageUrl?.let {
            Glide.with(ivImg.context!!).load(it).into(ivImg)
        }
        val ivCode = view.findViewById<ImageView>(R.id.iv_qr_code)
        qrCode?.let {
            // The bitmap side is 64 dp converted to pixels for this device, so the code fits its
            // view at any density.
            ivCode.setImageBitmap(CommonUtils.createQrCode(
                    it, CommonUtils.dipToPx(ivCode.context!!, 64.0), 1, Color.WHITE))
        }

        view.findViewById<ImageView>(R.id.iv_close)
                .setOnClickListener {
                    dismissAllowingStateLoss()
                }
        view.findViewById<TextView>(R.id.tv_shop_name).text = MarketingConfig.instance.bizData!!.bizId
        Glide.with(view.findViewById<ImageView>(R.id.iv_logo).context).load(MarketingConfig.instance.bizData!!.bizName).into(view.findViewById<ImageView>(R.id.iv_logo))
        view.findViewById<TextView>(R.id.tv_title).text = title
        val secPriceText = SpannableString(secPrice)
        secPriceText.let {
            val scale = "."
            val p = " "
            it.apply {
                //放大空格与小数点之间的部分
                if (contains(scale)) {
                    if (contains(p)) {
                        // Enlarges the text by 1.5x from the first space up to, but not including,
                        // the first dot. For "¥ 12.50", indexOf(" ") is 1 and indexOf(".") is 4,
                        // so " 12" is enlarged. The space must come before the dot, since they are
                        // the span's start and end. With no dot or no space, the text stays plain.
                        setSpan(RelativeSizeSpan(1.5f), indexOf(p), indexOf(scale), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

            }
        }
        view.findViewById<TextView>(R.id.tv_tag).text = if (type == 1) "秒杀" else "团购返现"
        view.findViewById<TextView>(R.id.tv_sec_price).text = secPriceText
        view.findViewById<TextView>(R.id.tv_goods_price).apply {
            text = goodsPrice
            // Strike-through is added to the paint's other flags, such as anti-aliasing.
            this.paint.flags = this.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        view.findViewById<TextView>(R.id.iv_share).setOnClickListener {
            // Saves ll_container as an image. A null or empty path sends the user to the failure
            // toast, and share() is not called.
            val filePath = ImageUtils.saveViewToPath(context, view.findViewById(R.id.ll_container))
            if (!TextUtils.isEmpty(filePath))
                share(filePath!!)
            else toast("分享失败")
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置弹窗宽度
        val params = dialog.window.attributes
        // The transparent window background and zero decor padding let the layout's own background
        // and edges show.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        // The dialog takes 80% of the screen width: on a 1080 px screen, 1080 * 0.8 = 864 px.
        params.width = (screenWidth * 0.8).toInt()
        dialog.window.attributes = params
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        // Commits with state loss allowed, so showing after the host saved its state does not
        // throw; a null manager shows nothing.
        manager?.beginTransaction()?.let {
            it.add(this, tag)
            it.commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun share(path: String) {
        val shareCommonModel = ShareCommonModel(if (type == 1) "秒杀专享" else "团购专享", "我在【起码】发现了一个不错的商品，赶紧来看【商品sku】", qrCode, imageUrl)
        val sendCustomModel = ZanShareModel(shareCommonModel, "send_customer")
        // Every model is flagged outControl, and the listener set below switches on its shareType
        // to do the actual sharing.
        sendCustomModel.outControl = true
        val wxModel = ZanShareModel(shareCommonModel, "wechat")
        wxModel.outControl = true
        val wxPyqModel = ZanShareModel(shareCommonModel, "wechat_moment")
        wxPyqModel.outControl = true
        val blogModel = ZanShareModel(shareCommonModel, "weibo")
        blogModel.outControl = true
        val qqModel = ZanShareModel(shareCommonModel, "qq")
        qqModel.outControl = true
        val qzoneModel = ZanShareModel(shareCommonModel, "qzone")
        qzoneModel.outControl = true

        // Both custom items have the shareType "custom". The listener tells them apart by
        // shareName, so the name here and the check there must match.
        val maskModel = ZanShareModel(shareCommonModel, "custom")
        maskModel.shareName = "保存海报"
        maskModel.shareIconResId = R.drawable.marketing_icon_poster
        maskModel.outControl = true

        val shareLinkModel = ZanShareModel(shareCommonModel, "custom")
        shareLinkModel.shareName = "复制链接"
        shareLinkModel.shareIconResId = R.drawable.marketing_icon_copy
        shareLinkModel.outControl = true

        val shareChain = ShareChain.Builder().setCommonModel(shareCommonModel).build(context)
        // position is unused: only shareType and shareName pick the action, and unknown types fall
        // into the empty else.
        shareChain.setItemOutControlListener { position, shareModel ->
            when (shareModel.shareType) {
                "custom" -> {
                    if (shareModel.shareName == "保存海报") {
                        //保存海报
                        if (!TextUtils.isEmpty(path)) {
                            // The poster was written to path before share() ran, so this branch
                            // only notifies the media scanner of that file.
                            ImageUtils.notifyMediaScanner(context!!, path)
                            toast("已保存至相册")
                        } else {
                            toast("保存失败")
                        }
                    } else {
                        //复制链接
                        val string = qrCode!!
                        if (CommonUtils.copyToClipboard(context!!, string)) {
                            toast("复制成功")
                        }
                    }
                }
                "send_customer" -> {
                    //发送消息
                    val share = ShareFansModel("", "image", "", path, "", "")
                    ZanURLRouter.from(context!!)
                            .action(Intent.ACTION_SEND)
                            .url("wsc://customer/send")
                            .extra("fans_share", Gson().toJson(share))
                            .start()
                }
                "wechat" ->
                    ImageUtils.sharePoster(context!!, SharePlatform.WX_SESSION, "微信分享", path)
                "wechat_moment" -> ImageUtils.sharePoster(context!!, SharePlatform.WX_TIMELINE, "朋友圈分享", path)
                "qq" -> ImageUtils.sharePoster(context!!, SharePlatform.QQ, "QQ好友", path)
                "qzone" -> ImageUtils.sharePoster(context!!, SharePlatform.QZONE, "QQ空间", path)
                "weibo" -> ImageUtils.sharePoster(context!!, SharePlatform.WEIBO, "微博", path)
                else -> {
                }
            }
        }
        // The list order follows these adds, not the build order above: weibo comes after qzone,
        // then copy link, then save poster.
        shareChain.shareList.add(sendCustomModel)
        shareChain.shareList.add(wxModel)
        shareChain.shareList.add(wxPyqModel)
        shareChain.shareList.add(qqModel)
        shareChain.shareList.add(qzoneModel)
        shareChain.shareList.add(blogModel)
        shareChain.shareList.add(shareLinkModel)
        shareChain.shareList.add(maskModel)
        shareChain.startShareActivity()
    }

}
