package com.youzan.mobile.biz.retail.ui.phone.online

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import com.google.gson.Gson
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils
import com.youzan.mobile.biz.retail.common.PortraitImagePickerActivity
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.WrapperActivity
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.common.base.widget.timepicker.DateTimePickerFragment
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO
import com.youzan.mobile.biz.retail.ui.phone.MultiUnitSelectTextFragment
import com.youzan.mobile.biz.retail.ui.phone.PhotoTakeBottomDialogFragment
import com.youzan.mobile.biz.retail.ui.phone.multisku.GoodsSelectSKUFragment
import com.youzan.mobile.biz.retail.ui.phone.online.holder.OnlineGoodsEditViewHolder
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.vm.CategoryVM
import com.youzan.mobile.biz.retail.vm.GoodsSKUVM
import com.youzan.mobile.biz.retail.vm.OnlineGoodsEditVM
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import com.youzan.mobile.biz.retail.vo.TransportModeVO
import com.youzan.mobile.zanlog.Log

class OnlineGoodsEditFragment : KAbsBaseFragment(), View.OnClickListener {
    private var viewHolder: OnlineGoodsEditViewHolder? = null
    private var storeVM: StoreVM? = null
    private var onlineGoodsEditVM: OnlineGoodsEditVM? = null
    private var categoryVM: CategoryVM? = null
    private var goodsSKUVM: GoodsSKUVM? = null
    private var gson: Gson? = null
    private var photoTakeDialog: PhotoTakeBottomDialogFragment? = null
    private var goodsDetail: OnlineGoodsDetailVO? = null
    private var hasInitialized: Boolean = false
    private var isEditing: Boolean = false
    private var editMode = 0
    // 多单位列表缓存
    private var unitSettings: ArrayList<UnitSettingsRequestDTO>? = null
    // 用户点击的对应viewid
    private var clickedViewId: Int = 0
    // 同城配送等配送方式
    private var transportModes: ArrayList<TransportModeVO> = ArrayList()
    private var pendingFlag: Boolean? = false
    /**
     * The lazy delegate creates this sheet on first use and then keeps the same instance for the
     * life of the fragment.
     */
    private val categoryPickerSheetFragment by lazy { CategoryPickerSheetFragment() }


    private fun startAccountLevelSelect() {
        Log.info("RetailGoodsEditFragment", "setAccountLevel")
        val intent: Intent = Intent(context, OnlineSelectAccountLevelActivity::class.java)
        if (viewHolder!!.getGoodsDetail().umpLevelIds != null) {
            val s: String = GsonSingleton.getInstance().toJson(viewHolder!!.getGoodsDetail().umpLevelIds)
            Log.info("RetailGoodsEditFragment", "setAccountLevel, umpLevelIds is %s", s)
            intent.putExtra("EXTRA_ONLINE_ACCOUNT_LEVEL_IDS", s)
        }
        // Request code 8 tells this level selection apart from the other screens started for a
        // result.
        startActivityForResult(intent, 8)
    }

    private fun startAccountTagSelect() {
        Log.info("RetailGoodsEditFragment", "setAccountTag")
        val intent: Intent = Intent(context, OnlineSelectAccountTagActivity::class.java)
        if (viewHolder!!.getGoodsDetail().umpTagIds != null) {
            val s: String = GsonSingleton.getInstance().toJson(viewHolder!!.getGoodsDetail().umpTagIds)
            Log.info("RetailGoodsEditFragment", "setAccountTag, umpTagIds is %s", s)
            intent.putExtra("EXTRA_ONLINE_ACCOUNT_TAG_IDS", s)
        }
        // Request code 9 identifies the tag selection result.
        startActivityForResult(intent, 9)
    }

    private fun showFreightSetting() {
        val str: String = viewHolder!!.getGoodsDetail().postage.toString()
        val lo: Long? = viewHolder!!.getGoodsDetail().deliveryTemplateId
        Log.info("RetailGoodsEditFragment", "setFreight, postage = %s , deliveryTemplateId = %s", *arrayOf<Any>(str, lo.toString()))
        val intent: Intent = Intent(context, FreightSettingActivity::class.java)
        intent.putExtra("EXTRA_ONLINE_FREIGHT_PRICE", viewHolder!!.getGoodsDetail().postage)
        intent.putExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE_ID", viewHolder!!.getGoodsDetail().deliveryTemplateId)
        // Request code 3 identifies the freight setting result. The current postage and template
        // id are sent as the starting values.
        startActivityForResult(intent, 3)
    }

    private fun openSkuSelect() {
        Log.info("RetailGoodsEditFragment", "setMulti")
        // The SKU picker opens only when the goods has no SKU set yet or editMode is zero or
        // below; otherwise a toast shows the current editMode and nothing opens.
        if (!hasSkuSet() || editMode <= 0) {
            val bundle: Bundle = Bundle()
            val isManagerRole: Boolean = StoreUtil.isManagerRole()
            bundle.putInt("EXTRA_SKU_SOURCE", 1)
            if (!(viewHolder!!.getGoodsDetail().stocks == null)) {
                Log.info("RetailGoodsEditFragment", "setMulti， stocks is %s", *arrayOf<Any>(gson!!.toJson(viewHolder!!.getGoodsDetail().stocks)))
                // The list is copied into an ArrayList because Bundle only accepts ArrayList for
                // parcelable lists.
                bundle.putParcelableArrayList("EXTRA_ONLINE_STOCKS", ArrayList<Parcelable>(viewHolder!!.getGoodsDetail().stocks))
            }
            if (!(viewHolder!!.getGoodsDetail().skus == null)) {
                Log.info("RetailGoodsEditFragment", "setMulti， skus is %s", *arrayOf<Any>(gson!!.toJson(viewHolder!!.getGoodsDetail().skus)))
                bundle.putParcelableArrayList("EXTRA_ONLINE_SKUS", ArrayList<Parcelable>(viewHolder!!.getGoodsDetail().skus))
            }
            Log.info("RetailGoodsEditFragment", "setMulti， isVirtual is %b", *arrayOf<Any>(viewHolder!!.getGoodsDetail().isVirtual))
            bundle.putInt("EXTRA_ONLINE_GOODS_TYPE", viewHolder!!.getGoodsDetail().isVirtual)
            if (!(viewHolder!!.getGoodsDetail().deliveryTemplateInfo == null)) {
                Log.info("RetailGoodsEditFragment", "setMulti，deliveryTemplateInfo is %s", *arrayOf<Any>(gson!!.toJson(viewHolder!!.getGoodsDetail().deliveryTemplateInfo)))
                bundle.putParcelable("EXTRA_ONLINE_DELIVERY_TEMPLATE", viewHolder!!.getGoodsDetail().deliveryTemplateInfo)
            }
            bundle.putLong("EXTRA_ONLINE_DELIVERY_TEMPLATE_ID", viewHolder!!.getGoodsDetail().deliveryTemplateId)
            // Manager roles get a read-only SKU list and go straight to the next selection step;
            // other roles can edit the SKUs.
            bundle.putBoolean("EXTRA_MULTI_SKU_EDITABLE", !isManagerRole)
            bundle.putBoolean("EXTRA_NEXT_SELECT", isManagerRole)
            // When the list is not empty it must hold at least two entries: index 0 is read as
            // express delivery and index 1 as same-city delivery.
            if (!transportModes.isEmpty()) {
                bundle.putBoolean("EXTRA_SELECT_EXPRESS", transportModes[0].isSelected)
                bundle.putBoolean("EXTRA_SELECT_CITY_DELIVERY", transportModes[1].isSelected)
                bundle.putBoolean("EXTRA_HEAVY_CONTINUED", viewHolder!!.getGoodsDetail().heavyContinued)
            }
            // Request code 4 identifies the SKU selection result.
            WrapperActivity.startForResult(this, GoodsSelectSKUFragment::class.java, bundle, 4)
            return
        }
        val context: Context? = getContext()
        ToastUtil.show(getContext(), context!!.getString(R.string.item_sdk_retail_not_support_sku_edit, editMode.toString()))
    }

    private fun openMultiUnitSelect() {
        val intent: Intent = Intent(context, OnlineGoodsMultiUnitActivity::class.java)
        // The unit list, the checked unit names and the delivery extras are sent only when
        // unitSettings has been loaded; otherwise the screen opens with no extras.
        if (unitSettings != null) {
            val parcelableArrayListExtra: ArrayList<UnitSettingsRequestDTO> = unitSettings!!
            intent.putParcelableArrayListExtra("ONLINE_MULTI_UNIT_LIST", parcelableArrayListExtra)
            val key: String = MultiUnitSelectTextFragment.getSelectedUnitNamesKey()
            // Only checked units are included. Their names go over as a JSON array string.
            val unitsNames = unitSettings!!.filter { it.isChecked == true }.map { it.name }
            intent.putExtra(key, GsonSingleton.getInstance().toJson(unitsNames))
            intent.putExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE", viewHolder!!.getGoodsDetail().deliveryTemplateInfo)
            intent.putExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE_ID", viewHolder!!.getGoodsDetail().deliveryTemplateId)
            intent.putExtra("EXTRA_GOODS_TYPE", viewHolder!!.getGoodsDetail().isVirtual)
            if (!transportModes.isEmpty()) {
                intent.putExtra("EXTRA_SELECT_CITY_DELIVERY", transportModes[1].isSelected)
                intent.putExtra("EXTRA_HEAVY_CONTINUED", viewHolder!!.getGoodsDetail().heavyContinued)
            }
        }
        // Request code 64 identifies the multi-unit result.
        startActivityForResult(intent, 64)
    }

    private fun openSingleSkuCodeView() {
        Log.info("RetailGoodsEditFragment", "setSingleSkuCode")
        val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("yzretail://goods/goodsspu"))
        Log.info("RetailGoodsEditFragment", "setSingleSkuCode, skuId is %d", *arrayOf<Any>(viewHolder!!.getGoodsDetail().spuId))
        intent.putExtra("EXTRA_SPU_ID", viewHolder!!.getGoodsDetail().spuId)
        // Channel 4 and EXTRA_SELECT_SKU set to false are passed with the SPU id to the goodsspu
        // deep link.
        intent.putExtra("EXTRA_GOODS_CHANNEL", 4)
        intent.putExtra("EXTRA_SELECT_SKU", false)
        startActivityForResult(intent, 7)
    }

    private fun pickStartSellTime() {
        Log.info("RetailGoodsEditFragment", "setStartSellTime, soldTime is %s, startSoldTime is %s", *arrayOf<Any>(viewHolder!!.getGoodsDetail().soldTime!!.toInt().toString(), viewHolder!!.getGoodsDetail().startSoldTime.toString()))
        // startSoldTime is kept in seconds and the picker works in milliseconds, so 1700000000
        // becomes 1700000000000. It is used only when soldTime is 1; otherwise the picker starts
        // at the current time.
        var time: Long = if (viewHolder!!.getGoodsDetail().soldTime == 1) viewHolder!!.getGoodsDetail().startSoldTime * 1000 else System.currentTimeMillis()
        val dateTimePickerFragment: DateTimePickerFragment = DateTimePickerFragment.newInstance(time)
        dateTimePickerFragment.show(childFragmentManager, "startSellTime")
        dateTimePickerFragment.setTimeSelectListener(object : DateTimePickerFragment.TimeSelectListener {
            override fun onTimeSelected(date: Long) {
                // The picked time is turned back into seconds, so 1700000123456 ms is stored as
                // 1700000123 and the milliseconds are dropped.
                viewHolder!!.setStartSoldTime(date / 1000)
            }
        })
    }

    private fun openTransportModeChooser() {
        val intent: Intent = Intent(context, OnlineGoodsChooseTransportModeActivity::class.java)
        val bundle: Bundle = Bundle()
        bundle.putParcelableArrayList(OnlineGoodsChooseTransportModeFragment.getTransportModeListKey(), transportModes)
        intent.putExtra("TANSPORT_MODE", bundle)
        // The transport mode list goes inside a nested Bundle under TANSPORT_MODE, and request
        // code 20 identifies the result.
        startActivityForResult(intent, 20)
    }

    private fun openLeaveWordsSetting() {
        val bundle: Bundle = Bundle()
        // messages must not be null here. It is copied into an ArrayList because the Bundle needs
        // one.
        bundle.putParcelableArrayList("EXTRA_LEAVE_WORDS_LIST", ArrayList(viewHolder!!.getGoodsDetail().messages!!))
        // Request code 48 identifies the leave-words result.
        WrapperActivity.startForResult(this, OnlineGoodsLeaveWordsSettingFragment::class.java, bundle, 48)
    }

    private fun openRichEditor() {
        val intent = Intent(context, OnlineGoodsRichEditorActivity::class.java)
        viewHolder?.let {
            intent.putExtra(OnlineGoodsRichEditorFragment.getContentKey(), it.getRichTextInfo().content)
        }
        // Request code 19 identifies the rich editor result. If viewHolder is null, the editor
        // opens with no content.
        startActivityForResult(intent, 19)
    }

    private fun openStoreConfig() {
        val intent = Bundle()
        // A missing item or SPU id is sent as 0.
        val itemId = viewHolder!!.getGoodsDetail()?.id ?: 0L
        val spuId = viewHolder!!.getGoodsDetail()?.spuId ?: 0L
        val mapPriceSalesWithSet = viewHolder!!.getOnSaleStoreIds()
        val mapNoSalePriceWithSet = viewHolder!!.getNoSaleStoreIds()
        val mapOfflineStoreWithSet = viewHolder!!.getUnsaleStoreIds()
        intent.putLong("EXTRA_ITEM_ID", itemId)
        intent.putLong("EXTRA_SPU_ID", spuId)
        intent.putSerializable("EXTRA_STORE_VALUE", mapPriceSalesWithSet)
        intent.putSerializable("EXTRA_STORE_VALUE_NOSALE", mapNoSalePriceWithSet)
        intent.putSerializable("EXTRA_STORE_VALUE_UNSALE", mapOfflineStoreWithSet)
        // 默认配置条上下架状态
        intent.putBoolean("EXTRA_SHELF_CONFIG_ON", !hasShelfFlag())
        // Request code 18 identifies the store configuration result.
        GoodsStoreConfigActivity.open(this, OnlineGoodsStoreConfigFragment::class.java, intent, requestCode = 18)
    }

    /**
     * This is true once the page is initialized or being edited. openStoreConfig turns on the
     * default shelf setting only when both flags are false.
     */
    fun hasShelfFlag(): Boolean = hasInitialized || isEditing

    private fun registerWeexDataListener() {
        GoodsWeexUtils.setSetDataCallback(object : GoodsWeexUtils.SetDataBackEvent {
            override fun onDataSet(key: String, value: HashMap<String, Any>) {
                // Keys from the Weex page that are not listed here are ignored.
                when (key) {
                    "cakeBakePrepareTime" -> applyStatusMapFor(value)
                    "eCardVirtualModel" -> applyPriceMapFor(value)
                    "eCardInstructions" -> applyVirtualInstructionsFor(value)
                    "refundService" -> updateRefundMarkFrom(value)
                }
            }
        })
    }

    private fun showPhotoTakeDialog() {
        photoTakeDialog = PhotoTakeBottomDialogFragment.newInstance().setClickListener(this)
        photoTakeDialog!!.show(childFragmentManager, PhotoTakeBottomDialogFragment.TAG)
    }

    private fun dismissPhotoDialog() {
        // dismissAllowingStateLoss lets the dialog close even after the fragment state has been
        // saved, which plain dismiss would reject. The isAdded check skips a dialog that is not
        // attached.
        if (photoTakeDialog != null && photoTakeDialog!!.isAdded) {
            photoTakeDialog!!.dismissAllowingStateLoss()
        }
        // The field is cleared so the next showPhotoTakeDialog call builds a new dialog instead of
        // reusing a dismissed one.
        photoTakeDialog = null
    }

    private fun pickProductImage() {
        dismissPhotoDialog()
        val params: PortraitImagePickerActivity.PickParamsHolder = PortraitImagePickerActivity.PickParamsHolder()
        // The provider image takes a single picture. Product images are capped at 15 in total, so
        // with 4 already added only 11 more can be picked.
        if (clickedViewId === R.id.goods_provider_img) {
            params.setMaxCount(1)
        } else if (viewHolder!!.getImageList() != null) {
            params.setMaxCount(15 - viewHolder!!.getImageList()!!.size)
        } else {
            params.setMaxCount(15)
        }
        // A 500 by 500 ratio asks the picker for square crops.
        params.setXRatio(500)
        params.setYRatio(500)
        // Request code 17 identifies the picked images. activity must be attached here.
        PortraitImagePickerActivity.takePhoto(activity!!, params, 17)
    }

    private fun openCameraAsPhoto() {
        dismissPhotoDialog()

    }

    override fun onClick(v: View?) {
        // A null view throws here, and ids not listed below are ignored.
        when (v!!.id) {
            R.id.upload_image -> {
                showPhotoTakeDialog()
            }

            R.id.btn_camera_dialog -> {
                openCameraAsPhoto()
            }

            R.id.btn_photo_dialog -> {
                pickProductImage()
            }
        }
    }

}
