/*
 * Binds a shop summary card: logo, name, tag, expiry date, years badge, welfare icon and a renewal
 * action title, all filled by setData from a YzMineShopInfoData. The init block inflates the
 * layout and wires click listeners that navigate through YzBizTabMineSDK.router and record clicks
 * through AutoTrackHelper and TrackUtils. setData stores its argument in shopInfo, which the lower
 * row's click handler reads later to decide whether to navigate. After binding, a posted task caps
 * the name width using measured sibling widths, and loadYearsImage resizes the badge to its
 * image's aspect ratio once Fresco delivers it.
 */
package com.youzan.mobile.tabmine.widgets

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.tabmine.R
import com.youzan.mobile.tabmine.YzBizTabMineSDK
import com.youzan.mobile.tabmine.utils.TrackUtils
import com.youzan.mobile.tabmine.utils.dp
import com.youzan.mobile.tabmine.widgets.base.YzMineBaseView
import com.youzan.mobile.tabmine.widgets.entity.YzMineShopInfoData
import kotlinx.android.synthetic.main.yz_biz_mine_shop_info_layout.view.*

class YzMineShopInfoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), YzMineBaseView<YzMineShopInfoData> {

    // Last value passed to setData, null until then; only the lower row's click handler reads it.
    private var shopInfo: YzMineShopInfoData? = null

    init {
        orientation = VERTICAL
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.yz_biz_mine_shop_info_layout, this)
        yz_biz_mine_shop_down_layout.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view)
                val contentStr = shopInfo?.stateActionTitle
                // The tap is ignored while no action title exists, for example before setData or
                // when stateActionTitle is null or empty, matching setData hiding the pay text in
                // that case.
                if (!contentStr.isNullOrEmpty()) {
                    // With a null router only navigation is skipped; the click is still recorded
                    // on the next line.
                    YzBizTabMineSDK.router?.navigate(context,"youzan://shop/renewal")
                    TrackUtils.trackItemClick(context,"youzan://shop/renewal","续费升级")
                }
            }
        })
        yz_biz_mine_shop_choose_tv.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view)
                YzBizTabMineSDK.router?.navigate(context,"youzan://shop/choose")
                TrackUtils.trackItemClick(context,"youzan://shop/choose","切换店铺")
            }
        })
        // Default logo until setData loads a non-empty shopLogo; a later null or empty shopLogo
        // leaves whatever image is already shown.
        yz_biz_mine_shop_logo_img?.setImageRes(R.mipmap.yz_biz_tab_mine_shop_default)
        // Kept hidden until setData finds a non-empty stateActionTitle.
        yz_biz_mine_shop_pay_right_arrow_img?.visibility = View.GONE
        setBackgroundResource(R.drawable.yz_biz_mine_shop_layout_up_bg)
        // Logo and name both open the shop management route and are only auto-tracked, with no
        // TrackUtils call.
        yz_biz_mine_shop_logo_img?.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view)
                YzBizTabMineSDK.router?.navigate(context, "youzan://shop/manage")
            }
        })
        yz_biz_mine_shop_name_tv?.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view)
                YzBizTabMineSDK.router?.navigate(context, "youzan://shop/manage")
            }
        })
    }

    fun setChooseShopEnable(enable: Boolean) {
        yz_biz_mine_shop_choose_tv.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setDownLayoutBackground(@DrawableRes bgRes: Int) {
        yz_biz_mine_shop_down_layout.setBackgroundResource(bgRes)
    }

    fun setShopExpiredTimeVisible(visible: Boolean) {
        yz_biz_mine_shop_down_layout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setData(shopInfo: YzMineShopInfoData?) {
        this.shopInfo = shopInfo
        // A null argument clears shopInfo but leaves every view as it was.
        shopInfo?.let { shop ->
            shop.shopLogo?.let {
                if (it.isNotEmpty()) {
                    yz_biz_mine_shop_logo_img?.load(it)
                }
            }
            yz_biz_mine_shop_name_tv?.text = shop.shopName ?: ""
            // This visibility also feeds the width calculation posted below.
            yz_biz_mine_shop_tag_tv?.visibility = if (shop.shopTag.isNullOrEmpty()) View.GONE else View.VISIBLE
            yz_biz_mine_shop_tag_tv?.text = shop.shopTag ?: ""
            yz_biz_mine_shop_service_time_to_tv?.text = shop.expiredDateStr ?: ""

            if (shop.yzYearTagIconUrl.isNullOrEmpty()) {
                yz_biz_mine_shop_youzan_years_img?.visibility = View.GONE
            } else {
                yz_biz_mine_shop_youzan_years_img?.visibility = View.VISIBLE
                // The non-null assertion holds because the null-or-empty case took the other
                // branch.
                loadYearsImage(shop.yzYearTagIconUrl!!)
            }

            if (!shop.welfareShopIconUrl.isNullOrEmpty()) {
                yz_biz_mine_welfare_shop_icon_img?.visibility = View.VISIBLE
                yz_biz_mine_welfare_shop_icon_img?.load(shop.welfareShopIconUrl)
            } else {
                // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the
                // years badge.
                yz_biz_mine_welfare_shop_icon_img?.visibility = View.INVISIBLE
            }

            if (shop.stateActionTitle.isNullOrEmpty()) {
                yz_biz_mine_shop_pay_tv?.visibility = View.GONE
                yz_biz_mine_shop_pay_right_arrow_img?.visibility = View.GONE
            } else {
                yz_biz_mine_shop_pay_tv?.text = shop.stateActionTitle
                yz_biz_mine_shop_pay_tv?.visibility = View.VISIBLE
                yz_biz_mine_shop_pay_right_arrow_img?.visibility = View.VISIBLE
            }

            // Limit the shop name width once the row has been laid out
            yz_biz_mine_shop_name_tv?.post {
                // Runs after the posted layout pass so widths are measured; e.g. row 300px, choose
                // button 60px, tag 40px plus dp(8) = 16px at density 2 gives maxWidth 300 - 60 -
                // 56 = 184px.
                val nameLayoutWidth = yz_biz_mine_shop_name_layout.width
                val chooseTvVisibleWidth = yz_biz_mine_shop_choose_tv.takeIf { it.visibility == View.VISIBLE }?.width ?: 0
                val shopTagVisibleWidth = yz_biz_mine_shop_tag_tv.takeIf { it.visibility == View.VISIBLE }?.width?.plus(dp(8))
                        ?: 0
                if (nameLayoutWidth > chooseTvVisibleWidth + shopTagVisibleWidth) {
                    yz_biz_mine_shop_name_tv.maxWidth = nameLayoutWidth - chooseTvVisibleWidth - shopTagVisibleWidth
                } else {
                    // Reached when the row is no wider than its visible neighbours, such as a zero
                    // width before measurement, giving a fixed cap that is narrower when a tag is
                    // shown.
                    yz_biz_mine_shop_name_tv.maxWidth = dp(if (shop.shopTag.isNullOrEmpty()) 150 else 120)
                }
            }

        }
    }

    private fun loadYearsImage(imgUrl: String, size: Int = 18) {
        // Target badge height in pixels; the width is derived from it once the image size is
        // known.
        val DEFAULT_YZ_YEARS_IMAGE_HEIGHT = dp(size)
        val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder().setControllerListener(object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                imageInfo ?: return
                val height = imageInfo.height
                val width = imageInfo.width
                val layoutParams = yz_biz_mine_shop_youzan_years_img?.layoutParams
                // Keeps the image's aspect ratio with integer division; e.g. dp(18) = 36px at
                // density 2 and a 120x40 image give width 36 * 120 / 40 = 108px.
                layoutParams?.width = DEFAULT_YZ_YEARS_IMAGE_HEIGHT * width / height
                layoutParams?.height = DEFAULT_YZ_YEARS_IMAGE_HEIGHT
                yz_biz_mine_shop_youzan_years_img?.layoutParams = layoutParams
            }

            override fun onFailure(id: String, throwable: Throwable) {
                // A failed load is only logged; the badge stays visible with its previous layout
                // params.
                throwable.printStackTrace()
            }

            // Intermediate images are ignored, so resizing happens only for the final image.
            override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
            }
        }).setUri(Uri.parse(imgUrl)).build()
        // Assigning the controller starts the load, and the listener above then adjusts the layout
        // params.
        yz_biz_mine_shop_youzan_years_img?.controller = controller
    }

}
