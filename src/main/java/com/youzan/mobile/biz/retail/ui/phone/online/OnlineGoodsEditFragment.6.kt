package com.youzan.mobile.biz.retail.ui.phone.online

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO
import com.youzan.mobile.biz.retail.ui.phone.ImageGalleryActivity
import com.youzan.mobile.biz.retail.ui.phone.PhotoTakeBottomDialogFragment
import com.youzan.mobile.biz.retail.ui.phone.online.holder.OnlineGoodsEditViewHolder
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.vm.CategoryVM
import com.youzan.mobile.biz.retail.vm.GoodsSKUVM
import com.youzan.mobile.biz.retail.vm.OnlineGoodsEditVM
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.biz.retail.vo.GoodsListItemVO
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import com.youzan.mobile.biz.retail.vo.TransportModeVO
import com.youzan.mobile.biz.retail.widget.SimpleItemTextView
import com.youzan.wantui.widget.datapicker.PickerDataSheetFragment
import com.youzan.yzimg.YzImgView
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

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
    private var editMode: Int = 0
    private var unitSettings: ArrayList<UnitSettingsRequestDTO>? = null
    private var clickedViewId: Int = 0
    private var cachedViews: HashMap<*, *>? = null
    private var transportModes: ArrayList<TransportModeVO> = ArrayList()
    private var pendingFlag: Boolean? = false

    /**
     * Lazy, so one picker sheet is created on first use and reused on later taps.
     */
    private val categoryPickerSheetFragment by lazy {
        PickerDataSheetFragment.getInstance(R.string.goods_select_category)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_sdk_retail_goods_online_edit_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The holder is built before the observers and click bindings, since the handlers below
        // dereference it with !! and would throw if it were still null.
        viewHolder = OnlineGoodsEditViewHolder(this)
        viewHolder?.t()
        observeViewModels()

        // Every binding drops repeat taps within 500 ms of the first, so a quick double tap opens
        // one picker or sends one request.
        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_type))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerOnlineTypeSelect(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_category))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Physical goods without the store permission go through the holder's check first
                if (viewHolder!!.k().isVirtual == 0 && !StoreUtil.hasOnlineMiniPermission()) {
                    // The category picker opens only if this check returns true; otherwise the tap
                    // does nothing here.
                    if (viewHolder!!.w()) {
                        triggerPhysicalCategorySelect(this)
                    }
                } else {
                    triggerCategorySelect(this)
                }
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<YzImgView>(R.id.goods_provider_img))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // When this is true, a tap picks a new image; otherwise an existing image, if
                // non-empty, is shown full screen instead.
                if (viewHolder!!.b()) {
                    // Looking the view up and reading its id yields R.id.goods_provider_img, which
                    // is stored so the photo result can be routed back to this slot.
                    selectViewId(view!!.findViewById<ImageView>(R.id.goods_provider_img).id)
                } else if (!TextUtils.isEmpty(viewHolder!!.g())) {
                    // The gallery gets a one-item list holding just the current image.
                    val authenticItemList = arrayListOf(viewHolder!!.g())
                    ImageGalleryActivity.start(context, authenticItemList)
                }
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<ImageView>(R.id.goods_authentic_image_delete))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // The explicit String? cast chooses the String overload of a() when passing null.
                viewHolder!!.a(null as String?)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_group))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerGroupSelect(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_carriage))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerFreightSetting(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_multi_sku_set))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerSkuSelect(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_expiry_date))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                callOpenVirtualExpireWeex(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_effective_time))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                callOpenVirtualSettingsWeex(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_ecard_instructions))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                callOpenInstructionsWeex(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_code_relative))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerSingleSkuCodeView(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_start_sell_time))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerStartSellTimePick(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_account_level))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerAccountLevelSelect(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_account_tag))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerAccountTagSelect(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<AppCompatButton>(R.id.goods_send_store))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerSendStore(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<AppCompatButton>(R.id.goods_send_onshelf))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // The on-shelf button and the save button share the same save handler.
                triggerSave(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<AppCompatButton>(R.id.goods_save))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerSave(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_leave_words))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerLeaveWordsSetting(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_store_config))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                resetEditState(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.stv_onlines_goods_property))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                finishGoodsEdit(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_detail_editor))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                refreshEditState(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_after_sale_service))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                callOpenRefundWeex(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_transport_mode))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerTransportModeChooser(this)
            }
            .addToDisposables()

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_online_sale_unit))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                triggerMultiUnitSelect(this)
            }
            .addToDisposables()

        // This runs after all bindings are set, so the hidden buttons keep their listeners but
        // cannot be tapped while GONE. In this mode the save button replaces both send buttons and
        // the cost range price block is shown.
        if (isCostRangeMode() && hasWeightPermission()) {
            view!!.findViewById<Button>(R.id.goods_send_store)
                .visibility = View.GONE
            view!!.findViewById<Button>(R.id.goods_send_onshelf)
                .visibility = View.GONE
            view!!.findViewById<Button>(R.id.goods_save)
                .visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.goods_online_cost_range_price)
                .visibility = View.VISIBLE
        }

        RxView.clicks(view.findViewById<SimpleItemTextView>(R.id.goods_prepare_time))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                reloadGoodsData(this)
            }
            .addToDisposables()
    }

    /**
     * The id must be recorded before the dialog opens, because the dialog's result is matched
     * against clickedViewId.
     */
    fun selectViewId(viewId: Int) {
        clickedViewId = viewId
        showPhotoTakeDialog()
    }

    /**
     * A missing "instructions" key or a null value stores null and clears the text.
     */
    private fun setVirtualInstructions(map: HashMap<String, Any>) {
        val value = map["instructions"]
        val inst = value?.toString()
        // The extra model is created on demand so the assignment below is not lost when
        // virtualExtral is null.
        if (viewHolder?.k()?.virtualExtral == null) {
            viewHolder?.k()?.virtualExtral = OnlineGoodsDetailVO.VirtualExtralModel()
        }
        viewHolder?.k()?.virtualExtral?.instructions = inst
        // The view is updated after the model so both hold the same text.
        viewHolder?.d(inst)
    }

    /**
     * These static entry points let outside callers reach instance members of a given fragment
     * without holding their own reference to its internals.
     */
    companion object {
        fun dismissProgressFor(fragment: OnlineGoodsEditFragment) {
            fragment.dismissProgress()
        }

        fun applyVirtualInstructionsFor(fragment: OnlineGoodsEditFragment, map: HashMap<String, Any>) {
            fragment.setVirtualInstructions(map)
        }

        fun applyStatusMapFor(fragment: OnlineGoodsEditFragment, map: HashMap<String, Any>) {
            fragment.updatePrepareTime(map)
        }

        fun applyPriceMapFor(fragment: OnlineGoodsEditFragment, map: HashMap<String, Any>) {
            fragment.updateVirtualExtral(map)
        }

        fun applyGoodsItemFor(fragment: OnlineGoodsEditFragment, vo: GoodsListItemVO) {
            fragment.finishWithResult(vo)
        }
    }
}
