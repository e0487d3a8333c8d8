package com.youzan.mobile.biz.retail.ui.phone.online

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.google.gson.Gson
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO
import com.youzan.mobile.biz.retail.http.dto.GoodsSPUDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO
import com.youzan.mobile.biz.retail.ui.phone.MultiSelectTextFragment
import com.youzan.mobile.biz.retail.ui.phone.PhotoTakeBottomDialogFragment
import com.youzan.mobile.biz.retail.ui.phone.online.holder.OnlineGoodsEditViewHolder
import com.youzan.mobile.biz.retail.utils.isNullOrEmpty
import com.youzan.mobile.biz.retail.vm.OnlineGoodsEditVM
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import com.youzan.mobile.biz.retail.vo.TransportModeVO
import com.youzan.mobile.biz.retail.widget.SimpleItemTextView
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.utils.CommonUtils
import com.youzan.mobile.picker.PictureMedia
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.mobile.zanlog.Log
import com.youzan.wantui.widget.showFragmentMessage

/**
 * Fragment that applies the results of the pickers and editors it starts, keyed by request code,
 * to the edit form held in viewHolder.
 */
class OnlineGoodsEditFragment : KAbsBaseFragment(), View.OnClickListener {

    private var viewHolder: OnlineGoodsEditViewHolder? = null

    private var storeVM: StoreVM? = null
    private lateinit var onlineGoodsEditVM: OnlineGoodsEditVM
    private var gson: Gson? = null
    private var photoTakeDialog: PhotoTakeBottomDialogFragment? = null

    private var hasInitialized = false
    private var isEditing = false
    private var currentType = 0
    private var unitSettings: ArrayList<UnitSettingsRequestDTO>? = null
    // id of the view that started the picture pick
    private var clickedViewId = 0
    private var transportModes = ArrayList<TransportModeVO>()
    private var pendingFlag: Boolean? = false
    private val categoryPickerSheetFragment by lazy { CategoryPickerSheetFragment() }

    companion object

    /**
     * Most branches act only on RESULT_OK with non-null data. Codes 16, 17, 18 to 21, 48, 96 and
     * 97 do not check resultCode and act whenever data (or a picker result) is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.info("RetailGoodsEditFragment", "onActivityResult, requestCode is %d, resultCode is %d", requestCode, resultCode)
        when (requestCode) {
            1 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val type: Int = data.getIntExtra("EXTRA_ONLINE_GOODS_TYPE", 0)
                Log.info("RetailGoodsEditFragment", "onSelectGoodsType, type is %d", type)
                viewHolder!!.setGoodsType(type)
            }

            2 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val groups: ArrayList<Parcelable>? = data.getParcelableArrayListExtra("EXTRA_ONLINE_GROUPS")
                if (groups != null) {
                    Log.info("RetailGoodsEditFragment", "onSelectGroups, groups is %s", gson!!.toJson(groups))
                    viewHolder!!.setGroups(groups)
                }
            }

            3 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val postage: Long = data.getLongExtra("EXTRA_ONLINE_FREIGHT_PRICE", 0)
                val template: DeliveryTemplateItemDTO? = data.getParcelableExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE")
                Log.info("RetailGoodsEditFragment", "onSelectDeliveryTemplate, postage is %d, deliveryTemplate is %s", postage, gson!!.toJson(template))
                viewHolder!!.setDeliveryTemplate(postage, template)
            }

            4 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val stocks: ArrayList<OnlineGoodsDetailVO.StockVO>? = data.getParcelableArrayListExtra("EXTRA_ONLINE_STOCKS")
                val skus: ArrayList<OnlineGoodsDetailVO.SkuVO>? = data.getParcelableArrayListExtra("EXTRA_ONLINE_SKUS")

                Log.info("RetailGoodsEditFragment", "onSelectSku, stocks is %s, skus is %s", gson!!.toJson(stocks), gson!!.toJson(skus))
                // 校验规格是否有变化
                val skuListChange = isSkuSetChanged(viewHolder!!.getDetail().stocks ?: emptyList<OnlineGoodsDetailVO.StockVO>(), stocks
                        ?: emptyList<OnlineGoodsDetailVO.StockVO>())
                // 更换前是否有规格
                val stocksIsEmpty = isNullOrEmpty(viewHolder!!.getDetail().stocks)
                // This replaces the stocks returned by getDetail(), so anything that needs the
                // previous stocks has to be read above this line.
                viewHolder!!.setStocksAndSkus(stocks, skus)
                // 当是多规格商品并且选择规格的状态发生变化时(无规格->有规格 或者规格被清空)
                if (viewHolder!!.isMultiSku() && skuListChange) {
                    // 由无规格选择了规格，赋值并且不跳转选择分类
                    if (stocksIsEmpty) {
                        // Binds only the first returned stock with a positive skuCenterId. If
                        // there is none, nothing is bound.
                        stocks?.find { it.skuCenterId > 0 }?.also { bindStock(it) }
                    } else {
                        // Clears the single-stock data first, then reopens the category picker by
                        // simulating a tap on its row. view!! throws if the view is already
                        // gone.
                        viewHolder?.setSingleStock(OnlineGoodsDetailVO.StockVO())
                        view!!.findViewById<SimpleItemTextView>(R.id.goods_online_category).performClick()
                    }
                }
            }

            5 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val startTime: Long = data.getLongExtra("EXTRA_ONLINE_VALIDITY_START", 0)
                val endTime: Long = data.getLongExtra("EXTRA_ONLINE_VALIDITY_END", 0)
                Log.info("RetailGoodsEditFragment", "onSelectExpiryDate, startTime is %d, endTime is %d", startTime, endTime)
                // The picker returns milliseconds and the form takes seconds. For example,
                // 1500000000999 ms becomes 1500000000 s, with the remainder dropped.
                viewHolder!!.setValidity(startTime / 1000, endTime / 1000)
                viewHolder!!.refreshValidity()
            }

            6 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val effectiveDelayhours: Int = data.getIntExtra("EXTRA_ONLINE_EFFECTIVE_DELAY_HOURS", 0)
                val effectiveType: Int = data.getIntExtra("EXTRA_ONLINE_EFFECTIVE_TYPE", 0)
                Log.info("RetailGoodsEditFragment", "onSelectEffectiveTime, effectiveType is %d, effectiveDelayhours is %d", effectiveType, effectiveDelayhours)
                viewHolder!!.setEffectiveTime(effectiveType, effectiveDelayhours)
            }

            7 -> if (resultCode == Activity.RESULT_OK && data != null) {

                val spuId = data.getLongExtra("EXTRA_GOODS_SPU_ID", 0)
                Log.info("RetailGoodsEditFragment", "onSelectRelativeSku, goods is %s", gson!!.toJson(GoodsSPUDTO.CREATOR))
                // The form is reloaded from the chosen SPU id. A missing extra yields id 0.
                loadGoodsDetail(spuId)
            }

            8 -> {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    val key = MultiSelectTextFragment.getExtraKey()
                    val list = data.getParcelableArrayListExtra<Parcelable>(key)
                    Log.info("RetailGoodsEditFragment", "onSelectAccountLevel, accountLevels is %s", gson!!.toJson(list))
                    list?.also { viewHolder!!.setAccountLevels(it) }
                }
            }

            9 -> {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    val key = MultiSelectTextFragment.getExtraKey()
                    val list = data.getParcelableArrayListExtra<Parcelable>(key)
                    Log.info("RetailGoodsEditFragment", "onSelectAccountTag, accountLevels is %s", gson!!.toJson(list))
                    list?.also { viewHolder!!.setAccountTags(it) }
                }
            }

            // An empty or missing list of selected items is ignored.
            16, 17 -> {
                data ?: return
                val picUrls = data.getStringArrayListExtra("selected_items")
                if (picUrls != null && picUrls.isNotEmpty()) {
                    // For the owner image, only the first picked picture is uploaded. Other views
                    // take the whole list as-is.
                    if (clickedViewId == R.id.goods_provider_img) {
                        //选择的是货主
                        showProgress()
                        // On success the receiver `this` is the uploaded URL. On failure `message`
                        // may be null, and then no message is shown. The progress indicator is
                        // dismissed in both cases.
                        onlineGoodsEditVM.uploadImages(picUrls[0], true, {
                            dismissProgress()
                            viewHolder?.setImageUrl(this)
                        }, {
                            dismissProgress()
                            message?.let { showFragmentMessage(it) }
                        })
                    } else {
                        viewHolder!!.setPictureUrls(picUrls)
                    }
                }
            }

            18 -> {
                data?.also {
                    // Set whenever the store picker returns data, whether or not the result was
                    // OK.
                    hasInitialized = true
                    val storeCollection = it.getSerializableExtra("EXTRA_STORE_VALUE") as Set<Long>
                    val storeNoSaleCollection = it.getSerializableExtra("EXTRA_STORE_VALUE_NOSALE") as Set<Long>
                    val storeUnSaleCollection = it.getSerializableExtra("EXTRA_STORE_VALUE_UNSALE") as Set<Long>
                    // Defaults to -1 when the all-stores flag is absent.
                    val isSelectedAll = it.getIntExtra("EXTRA_STORE_ALL_BATCH_OPERATE", -1)
                    viewHolder!!.setStoreSelection(storeCollection, storeNoSaleCollection, storeUnSaleCollection, isSelectedAll)
                }
            }

            19 -> data?.also {
                val descHtml = it.getStringExtra(OnlineGoodsRichEditorActivity.getExtraKey())
                viewHolder!!.setDescription(descHtml)
                viewHolder!!.refreshDescription()
            }

            20 -> data?.also {
                val choosedTransportModes = it.getParcelableArrayListExtra<TransportModeVO>(OnlineGoodsChooseTransportModeFragment.getExtraKey())
                Log.debug("RetailGoodsEditFragment", "Result ChoosedTransportModes：$choosedTransportModes")
                updateTransportSelection(choosedTransportModes)
                // updateTransportSelection must run first, since the transportModes field passed
                // here is what it updates. A null pendingFlag counts as false.
                viewHolder!!.setTransportModes(transportModes, !hasStockPermission(), pendingFlag ?: false)
            }

            21 -> data?.also {
                val refundInfo = it.getParcelableExtra<OnlineGoodsDetailDTO.RefundMark>("EXTRA_SELECTED_REFUND_MARK")
                viewHolder!!.setRefundMark(refundInfo)
            }

            48 -> data?.also {
                val leaveWordsList = it.getParcelableArrayListExtra<Parcelable>("EXTRA_LEAVE_WORDS_LIST")
                        ?: arrayListOf()
                viewHolder!!.setLeaveWords(leaveWordsList)
            }

            64 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val unitStocks = data.getParcelableArrayListExtra<OnlineGoodsDetailVO.StockVO>("EXTRA_ONLINE_STOCKS")
                viewHolder!!.setUnitStocks(unitStocks)
                // All units are unchecked first. Then only units whose name equals a returned
                // stock's first sku value are re-checked. This way a unit dropped from the
                // selection loses its check.
                unitSettings?.forEach { it.isChecked = false }
                // 勾选与所选规格同名的单位并带上重量
                for (unitSetting in unitSettings!!) {
                    for (stock in unitStocks) {
                        // Only the first sku value of each stock is compared with the unit name.
                        if (unitSetting.name.equals(stock.skuValues[0].value)) {
                            unitSetting.isChecked = true
                            // The checked unit takes the matching stock's weight. If two stocks
                            // share that value, the later one wins.
                            unitSetting.weight = stock.weight
                        }
                    }
                }
                // Names of checked units, joined with "、". For example, units "box", "bag" and
                // "case" with stocks valued "box" and "case" give "box、case".
                val unitContent = unitSettings?.asSequence()
                        ?.filter { it.isChecked }
                        ?.map { it.name }
                        ?.joinToString("、")
                viewHolder!!.setUnitContent(unitContent)
            }

            80 -> if (resultCode == Activity.RESULT_OK) {
                // data is passed on even when null.
                applyGoodsProperties(data)
            }

            96 -> {
                val listUrl = data?.getStringArrayListExtra("selected_urls")
                // A missing URL list leaves the draggable images unchanged.
                listUrl?.let { viewHolder?.setDraggableImages(buildDraggableImages(it)) }
            }

            97 -> {
                val mediaList: List<MediaEntity>? = PictureMedia.obtainResult(data)
                if (mediaList != null && mediaList.isNotEmpty()) {
                    val mediaEntity = mediaList[0]
                    // The id is derived from the path's hash, so picking the same path twice
                    // yields the same id.
                    val imgEntity = ItemImgEntity(mediaEntity.path, mediaEntity.url, mediaEntity.path.hashCode().toLong())
                    // The entity's data carries the file size as formatted by
                    // CommonUtils.toDataString.
                    imgEntity.setData(CommonUtils.toDataString(mediaEntity.size))
                    viewHolder?.addImage(imgEntity, true)
                }
            }
        }
    }

}
