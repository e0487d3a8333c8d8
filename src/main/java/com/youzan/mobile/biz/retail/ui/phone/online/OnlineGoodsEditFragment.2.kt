package com.youzan.mobile.biz.retail.ui.phone.online

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.utils.DateUtil
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.ui.phone.online.holder.OnlineGoodsEditViewHolder
import com.youzan.mobile.biz.retail.vm.OnlineGoodsEditVM
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import com.youzan.mobile.biz.retail.vo.TransportModeVO
import com.youzan.mobile.zanlog.Log

class OnlineGoodsEditFragment : KAbsBaseFragment(), View.OnClickListener {



    private var viewHolder: OnlineGoodsEditViewHolder? = null


    private lateinit var storeVM: StoreVM
    private lateinit var onlineGoodsEditVM: OnlineGoodsEditVM

    private var gson: Gson? = null
    private var goodsDetail: OnlineGoodsDetailVO? = null
    private var isEditing: Boolean = false
    private var stateFlag: Boolean? = false

    private fun openVirtualExpireWeex() {
        val map = hashMapOf<String, Any>()
        // Creates an empty model when none exists, so the page always gets a "virtualModel" entry
        // and later edits have an object to attach to.
        if(viewHolder?.getItemData()?.virtualExtral == null){
            viewHolder?.getItemData()?.virtualExtral = OnlineGoodsDetailVO.VirtualExtralModel()
        }
        viewHolder?.getItemData()?.virtualExtral?.let {
            map["virtualModel"] = it
        }
        var end = viewHolder?.getItemData()?.virtualExtral?.itemValidityEnd
        if(end != null && end > 0){
            // Moves the stored validity end back one day, then divides by 1000 to turn the
            // millisecond result into seconds. The shifted value is written back into the item
            // data. A missing or non-positive end is left as it is.
            end = DateUtil.addDaysToTimestamp(end, "yyyy-MM-dd", -1)/1000
            viewHolder?.getItemData()?.virtualExtral?.itemValidityEnd = end
        }
        GoodsWeexUtils.openCardEffectiveLimitDate(activity, map)
    }

    private fun openVirtualSettingsWeex() {
        val map = hashMapOf<String, Any>()
        if(viewHolder?.getItemData()?.virtualExtral == null){
            viewHolder?.getItemData()?.virtualExtral = OnlineGoodsDetailVO.VirtualExtralModel()
        }
        viewHolder?.getItemData()?.virtualExtral?.let {
            map["virtualModel"] = it
        }
        GoodsWeexUtils.openCardEffectiveStartDate(activity, map)
    }

    private fun openRefundWeex() {
        val map = hashMapOf<String, Any>()
        if(viewHolder?.getItemData()?.virtualExtral == null){
            viewHolder?.getItemData()?.virtualExtral = OnlineGoodsDetailVO.VirtualExtralModel()
        }
        viewHolder?.getItemData()?.virtualExtral?.let {
            map["virtualModel"] = it
        }
        viewHolder?.getItemData()?.itemMarkAggregateModel?.refundMark?.let {
            map["refundMark"] = it
        }
        // Non-virtual or missing data is sent as 0.
        map["virtualType"] = viewHolder?.getItemData()?.isVirtual ?: 0
        GoodsWeexUtils.openServiceAfterSell(activity, map)
    }

    private fun openInstructionsWeex() {
        val map = hashMapOf<String, Any>()
        if(viewHolder?.getItemData()?.virtualExtral == null){
            viewHolder?.getItemData()?.virtualExtral = OnlineGoodsDetailVO.VirtualExtralModel()
        }
        // Missing instructions are sent as an empty string, so the key is always present.
        map["instructions"] = viewHolder?.getItemData()?.virtualExtral?.instructions ?: ""
        GoodsWeexUtils.openUsingInstructions(activity, map)
    }

    /**
     * 保存普通商品的快递方式
     */
    private val transportModes = arrayListOf<TransportModeVO>()

    private fun saveGoods() {
        // Shop owners load transport modes from the server behind a progress indicator. Other
        // roles skip the request and mark all three modes as selected.
        if (isShopRoleOwner()) {
            showProgress()
            onlineGoodsEditVM.loadTransportMode(null)
        } else {
            refreshTransportModes(true, true, true)
        }
    }

    private fun syncSelectedStates() {
        // Positions are fixed: 0 is normal express, 1 is cross-border and 2 is self pickup. The
        // list must hold at least three entries, or this throws.
        val normalSelect = transportModes[0].isSelected
        val crossBorderSelect = transportModes[1].isSelected
        val autoTakeSelect = transportModes[2].isSelected
        viewHolder!!.updateTransportModes(normalSelect, crossBorderSelect, autoTakeSelect)
    }

    /**
     * 分类选择组件
     */
    private fun showCategoryPicker() {
        val sheet = categoryPickerSheetFragment
        sheet.show(activity!!.supportFragmentManager)
    }

    /**
     * 微商城商品组别选择组件
     */
    private fun selectGoodsGroup() {
        Log.info("RetailGoodsEditFragment", "selectGoodsGroup")
        val intent = Intent(context, OnlineGoodsModifyGroupActivity::class.java)
        // Selected groups are sent as a JSON array of group ids. When there are none, no extra is
        // added.
        if (viewHolder!!.getItemData().selectGroups != null) {
            val ids = arrayListOf<Long>()
            for (group in viewHolder!!.getItemData().selectGroups) {
                ids.add(group.groupId)
            }
            val gson = GsonSingleton.getInstance()
            val idsStr = gson.toJson(ids)
            Log.info("RetailGoodsEditFragment",
                "selectGoodsGroup, groupIds = %s", idsStr)
            intent.putExtra("EXTRA_ONLINE_GROUP_IDS", idsStr)
        }
        startActivityForResult(intent, 2)
    }

    /**
     * 微商城商品类型选择组件
     */
    private fun selectGoodsType() {
        // The goods type can only be chosen when creating goods, not when editing.
        if (isEditing) {
            ToastUtil.show(context, R.string.item_sdk_retail_goods_online_type_not_editable)
            return
        }
        Log.info("RetailGoodsEditFragment", "selectGoodsType, isVirtual = %s",
            viewHolder!!.getItemData().isVirtual.toString())
        var currentType = viewHolder!!.getItemData().isVirtual
        // A locked goods item of type 0 is passed to the picker as type 4, so the picker can tell
        // it apart from an unlocked type 0 item.
        if (viewHolder?.getItemData()?.isVirtual == 0 && viewHolder?.isTypeLocked() == true) {
            currentType = 4
        }
        val intent = Intent(context, OnlineGoodsSelectTypeActivity::class.java)
        intent.putExtra("EXTRA_ONLINE_GOODS_TYPE", currentType)
        // Request code 1 is for the type picker. The group picker uses 2, so results must be
        // routed by these codes.
        startActivityForResult(intent, 1)
    }

    /**选择进销存分类*/
    private fun selectStockCategory() {
        val fragment = createStockCategoryFragment()
        fragment.setOnOnlineStockChosen { bindStock(this) }
        fragment.showWithMode(activity!!.supportFragmentManager)
    }

    /**
     * 上架
     */
    private fun sendOnShelf() {
        Log.info("RetailGoodsEditFragment", "sendOnShelf")
        if (viewHolder!!.check()) {
            showProgress()
            //计算快递方式
            val detail = viewHolder!!.collectGoodsDetail()
            viewHolder!!.applyEdits()
            // 1 puts the goods on shelf. sendToStore uses 0 for the warehouse, and that flag is
            // the only difference between the two flows.
            detail.isDisplay = 1
            syncSelectedStates()
            // Keeps the collected detail so later callbacks can use it after the async requests
            // finish.
            goodsDetail = detail
            onlineGoodsEditVM.loadTransportMode(viewHolder!!.getGoodsId())

            // Reads the current video id into the detail before it is submitted. An id of 0 with
            // video data present means the video still has to be uploaded.
            detail.videoId = viewHolder?.getVideoId()

            // A positive id means the goods already exist and are updated. Otherwise they are
            // created. When a video must be uploaded first, the upload gets the same detail, and
            // its flag is true only for creation.
            if (detail.id > 0) {
                if (null != viewHolder?.getVideoData() && viewHolder?.getVideoId() == 0L) {
                    viewHolder?.getVideoData()?.let { onlineGoodsEditVM.uploadVideo(false, context!!, it, detail) }
                } else {
                    onlineGoodsEditVM.updateGoodsDetail(detail)
                }
            } else {
                if (null != viewHolder?.getVideoData() && viewHolder?.getVideoId() == 0L) {
                    viewHolder?.getVideoData()?.let { onlineGoodsEditVM.uploadVideo(true, context!!, it, detail) }
                } else {
                    onlineGoodsEditVM.createGoodsDetail(detail)
                }
            }
        }
    }

    /**
     * 放入仓库
     */
    private fun sendToStore() {
        Log.info("RetailGoodsEditFragment", "sendToStore")
        if (viewHolder!!.check()) {
            showProgress()
            //计算快递方式
            val detail = viewHolder!!.collectGoodsDetail()
            viewHolder!!.applyEdits()
            detail.isDisplay = 0
            syncSelectedStates()
            goodsDetail = detail
            onlineGoodsEditVM.loadTransportMode(viewHolder!!.getGoodsId())
            if (detail.id > 0) {
                if (null != viewHolder?.getVideoData() && viewHolder?.getVideoId() == 0L) {
                    viewHolder?.getVideoData()?.let { onlineGoodsEditVM.uploadVideo(false, context!!, it, detail) }
                } else {
                    onlineGoodsEditVM.updateGoodsDetail(detail)
                }
            } else {
                if (null != viewHolder?.getVideoData() && viewHolder?.getVideoId() == 0L) {
                    viewHolder?.getVideoData()?.let { onlineGoodsEditVM.uploadVideo(true, context!!, it, detail) }
                } else {
                    onlineGoodsEditVM.createGoodsDetail(detail)
                }
            }
        }
    }


}
