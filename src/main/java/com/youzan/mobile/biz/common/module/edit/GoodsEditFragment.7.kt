package com.youzan.mobile.biz.common.module.edit

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.api.task.ItemDetailTask
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.ui.view.GoodsListItemTextCell
import com.youzan.mobile.biz.common.util.OnlineGoodsDigitUtils
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.common.util.parseDoubleOr
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import com.youzan.mobile.biz.wsc.utils.CommonUtils
import com.youzan.mobile.biz.wsc.utils.DateUtils
import com.youzan.mobile.biz.wsc.utils.DigitUtils
import com.youzan.mobile.biz.wsc.utils.StringUtils
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import com.youzan.wantui.widget.NoticeBar
import com.youzan.wantui.widget.input.TitleEditText
import io.reactivex.Observable
import org.koin.core.parameter.parametersOf

class GoodsEditFragment : BaseFragment(), GoodsEditContract.EditView {

    companion object

    /**
     * The fragment passes itself as the presenter's view parameter.
     */
    private val presenterLazy = KoinCompat.lazyPresenter<GoodsEditContract.EditPresenter> {
        parametersOf(this)
    }

    private var mainCategoryAdapter: ArrayAdapter<String>? = null
    private var subCategoryAdapter: ArrayAdapter<String>? = null

    private var numIid: Long = 0
    private var sourceId: Long = 0
    private var editable: Boolean = false

    override fun validateGuidePrice(price: Long): Boolean {
        // Returns false when the price view is not present, as if the price were out of scope.
        val itemView = view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView) ?: return false
        return itemView.isPriceInScope(price)
    }

    override fun showEditData(data: GoodsEditVO?) {
        // If the activity is detached, nothing is bound. Otherwise binding runs on the UI thread.
        activity?.runOnUiThread {
            updateGoodsBasicInfo(data)
            setGoodsName(data?.getGoodsName())
            setBarcode(data)
            applyGoodsVo(data)
            setMediaData(data)
            updateSkuInfo(data, true)
            updateCategorySelection(data)
        }
    }

    override fun checkQualification() = getCategoryQualificationView().checkQualification(activity)

    override fun setGoodsIntro(intro: String?) {
        if (StringUtils.a(intro)) {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsIntroDetailSetTc)
                    ?.setDetailText(getString(R.string.item_sdk_tips_add_optional_hint_default), true)
        } else {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsIntroDetailSetTc)
                    ?.setDetailText(getString(R.string.item_sdk_goods_pic_description_add))
        }
    }

    override fun setSkipPicCheck(skip: Boolean) {
        editable = skip
    }

    /**
     * Non-manager roles may always edit postage. Managers may edit it for self-created goods in
     * mode zero, and otherwise only if the shop has custom postage enabled.
     */
    private fun canEditPostage(data: GoodsEditVO?): Boolean {
        if (!StoreUtil.isManagerRole()) {
            return true
        }
        if (MobileItemModule.isModeZero() && data != null && data.isSelfCreateGoods()) {
            return true
        }
        return ShopConfigDataManager.isOpenCustomPostfee()
    }

    override fun setMediaData(data: GoodsEditVO?) {
        getMediaPickView().bindGoodsEdit(data)
        getMediaPickView().setItemImages(data?.getGoodsRawImageList() ?: arrayListOf())
        setDraggableList(data?.getGoodsImageList())
        data?.videoData?.run {
            // videoId is asserted non-null, so video data without an id throws here.
            ItemImgEntity(
                this.coverUrl,
                this.coverUrl,
                this.videoId!!
            ).apply {
                val statusText = when {
                    // Status 4 shows the duration; videoDuration is taken as seconds and scaled to
                    // milliseconds, e.g. 90 becomes 90000. A missing duration shows as 0.
                    this@run.status == 4 -> CommonUtils.formatDuration(
                        (this@run.videoDuration
                            ?: 0L) * 1000
                    )
                    this@run.status == 1 || this@run.status == 2 || this@run.status == 5 -> "审核中"
                    this@run.status == 6 -> "审核失败"
                    else -> ""
                }
                // isPublished == 2 overrides every status label.
                this.data = if (this@run.isPublished == 2) "已删除" else statusText
                this.isVideo = true
            }
        }?.let {
            showMedia(it, false)
        }
    }

    override fun setWeightHint(weightHint: String) {
        view?.findViewById<TitleEditText>(R.id.goodsWeightEt)?.setHint(weightHint)
    }

    override fun setPostageText(data: GoodsEditVO?) {
        val isPostageInputEnabled = canEditPostage(data)
        // requireView throws if the view is gone, unlike the view?. calls below.
        requireView().findViewById<GoodsListItemTextCell>(R.id.goodsPostageTc).isEnabled = isPostageInputEnabled
        // postType 1 shows the unified fee and 2 shows the template name. Any other value leaves
        // the previous text in place.
        if (1 == data?.postType) {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsPostageTc)?.setDetailText(
                String.format(
                    getString(R.string.item_sdk_unify_post_fee),
                    OnlineGoodsDigitUtils.formatDigit(data!!.postage, false)
                )
            )
        } else if (2 == data?.postType) {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsPostageTc)?.setDetailText(data!!.deliveryTemplateName)
        }
    }

    private fun showCheckNotice(goodsVo: GoodsListEntity?, status: Int, rejectContent: String) {
        when (status) {
            1 -> {
                val title = getContext()!!.getString(R.string.item_sdk_item_wait_check_notice_wait_check)
                val spannableString = SpannableString(title)
                // The span offsets 18..24 index into the text of the string resource; editing that
                // string, or a translation of a different length, needs new offsets.
                spannableString.setSpan(
                    VerifyNoticeText(
                        1,
                        "",
                        goodsVo
                    ), 18, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)?.spannableString = spannableString
                view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)?.visibility = View.VISIBLE
            }
            3 -> {
                val title = getContext()!!.getString(R.string.item_sdk_item_wait_check_notice_check_pass)
                val spannableString = SpannableString(title)
                // Offsets 19..23 are tied to the check-pass string in the same way.
                spannableString.setSpan(
                    VerifyNoticeText(
                        3,
                        rejectContent,
                        goodsVo
                    ), 19, 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)?.spannableString = spannableString
                view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)?.visibility = View.VISIBLE
            }
            else -> view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)?.visibility = View.GONE
        }
        val link = view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)
            ?.findViewById<TextView>(R.id.tv_notice_text)
        // LinkMovementMethod is what passes taps to spans in the notice text; the transparent
        // highlight keeps tapped text from being tinted.
        link?.movementMethod = LinkMovementMethod.getInstance()
        link?.highlightColor = Color.TRANSPARENT
    }

    override fun checkMediaPick(): Observable<Boolean> {
        return getMediaPickView().uploadImages(activity)
    }

    override fun validatePics(check: Boolean): Boolean {
        // When a skip was requested through setSkipPicCheck and the caller asks for a check, this
        // returns false at once, with no tip shown.
        if (editable && check) {
            return false
        }
        // With a video selected, the video takes one grid slot, so a grid holding exactly one item
        // means no picture was added. A missing grid or list counts as valid.
        if (getMediaPickView().getSelectedVideoData() != null) {
            val grid = getMediaPickView().getGridFragment()
            val dataItems = grid?.getDataItems()
            if (grid == null || dataItems == null || dataItems.size != 1) {
                return true
            }
        } else {
            // Without a video, only a present but empty list fails. A missing grid or a null list
            // passes.
            val grid = getMediaPickView().getGridFragment() ?: return true
            val dataItems = grid.getDataItems()
            if (dataItems == null || dataItems.size != 0) {
                return true
            }
        }
        showTips(getString(R.string.item_sdk_please_add_at_least_one_pic))
        return false
    }

    fun setDraggableList(list: List<DraggableData>?) {
        getMediaPickView().prependVideoToGrid(list)
    }
    
    override fun updateCategoryState(data: GoodsEditVO?) {
        val enable = isSkuSwitchEditable(data)
        requireView().findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc).isEnabled = enable
        // The default pick hint is blanked only when the cell is disabled, so a locked cell does
        // not invite a pick.
        val needRemoveDefaultTips = !enable
            && requireView().findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc).itemDetail.text ==
            getString(R.string.item_sdk_tips_pick_hint_default)
        if (needRemoveDefaultTips) {
            requireView().findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc).setDetailText(" ")
        }
    }

    override fun checkMediaUpload() =
        getMediaPickView().uploadVideo(activity)

    override fun setTemplateText(text: String?) {
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsTemplateSetTc)?.setDetailText(text)
    }

    override fun setEffectiveTimeText(data: GoodsEditVO.ECardVO?) {
        // Effective types other than 0, 1 and 2, including a null vo, leave the text unchanged.
        if (0 == data?.effectiveType) {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsEffecitveTimeTc)?.setDetailText(
                getString(R.string.item_sdk_item_valid_now)
            )
        } else if (1 == data?.effectiveType) {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsEffecitveTimeTc)?.setDetailText(
                getString(
                    R.string.item_sdk_item_valid_after_order_customization_edit,
                    data!!.effectiveDelayHours
                )
            )
        } else if (2 == data?.effectiveType) {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsEffecitveTimeTc)?.setDetailText(
                getString(R.string.item_sdk_valid_after_next_day)
            )
        }
    }

    override fun setBuyRightsVisible(visible: Boolean) {
        view?.findViewById<LinearLayout>(R.id.goodsBuyRightsSetContainer)?.setViewVisible(visible)
    }

    override fun setGroupText(groupList: String?) {
        requireView().findViewById<GoodsListItemTextCell>(R.id.goodsGroupPickTc).setDetailText(groupList)
        // Only the empty string falls back to the default hint; null is passed through unchanged.
        if ("" == groupList) {
            requireView().findViewById<GoodsListItemTextCell>(R.id.goodsGroupPickTc).setDetailText(
                getString(R.string.item_sdk_tips_pick_hint_default), true
            )
        }
    }

    override fun setBuyRightsTags(list: List<String>?) {
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsBuyRightsTagPickTc)?.setDetailText(
            joinWithSeparator(list, " ", R.string.item_sdk_tips_pick_hint_default),
            list == null || list.isEmpty()
        )
    }

    private fun joinWithSeparator(
        list: List<String>?,
        s: String = " ",
        defaultStrResId: Int = R.string.item_sdk_tips_pick_hint_default
    ): String {
        // A null or empty list gives the default resource string. ["a", "b", "c"] with " " gives
        // "a b c", with no trailing separator.
        return if (list == null || list.isEmpty()) {
            getString(defaultStrResId)
        } else {
            var all = ""
            for (i in 0 until list.size) {
                all += list[i]
                if (i != list.size - 1) {
                    all += s
                }
            }
            all
        }
    }

    private fun buildValidityText(vo: GoodsEditVO.ECardVO): String {
        // A missing start or end timestamp is formatted as 0 rather than skipped.
        val start = DateUtils.formatTimestamp((vo.itemValidityStart ?: 0).toString(), "yyyy-MM-dd")
        val end = DateUtils.formatTimestamp((vo.itemValidityEnd ?: 0).toString(), "yyyy-MM-dd")
        return getString(R.string.item_sdk_interval, start, end)
    }

    private fun refreshVerifyStatus(data: GoodsListEntity?) {
        // Null data skips the request entirely.
        data ?: return
        ItemDetailTask().getItemVerifyStatus(context!!, data.numIid)
            .subscribe { verifyStatus ->
                OnlineGoodsUtils.showToastById(context, R.string.item_sdk_item_check_refresh_success)
                verifyStatus?.verifyStatus?.let { status ->
                    val reason = if (TextUtils.isEmpty(verifyStatus?.getVerifyRejectionMsg())) "" else verifyStatus!!.getVerifyRejectionMsg()!!
                    showCheckNotice(data, status, reason)
                }

            }
    }

    private fun formatPrice(price: String?, defaultPrice: String?): String? {
        if (price != null) {
            // An unparsable price becomes 0.0 and is still formatted. Only a null price falls back
            // to defaultPrice.
            val tempPrice = (price.parseDoubleOr(0.0) ?: 0.0)
            return DigitUtils.formatTwoDecimals(tempPrice)
        }
        return defaultPrice
    }

    override fun refreshMediaAndQualification() {
        // The picker flag is true only for new goods, meaning an empty goods id, in mode zero.
        getMediaPickView().initPicker(activity, isGoodsIdEmpty() && MobileItemModule.isModeZero())
        getCategoryQualificationView().initQualification(activity, isGoodsIdEmpty())
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            this.showLoading()
        } else {
            this.hideLoading()
        }
    }

    private fun setCategorySpinnersEnabled(enabled: Boolean) {
        view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.isEnabled = enabled
        view?.findViewById<Spinner>(R.id.goodsCategorySubSp)?.isEnabled = enabled
        // The tips text colour follows the spinners' enabled state: n8 when enabled, n5 when
        // disabled.
        if (enabled) {
            requireView().findViewById<TextView>(R.id.goodsCategoryTipsText)
                .setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8))
        } else {
            requireView().findViewById<TextView>(R.id.goodsCategoryTipsText)
                .setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n5))
        }
    }

    private var deadlinePickerDialog: DeadlinePickerDialog? = null

}
