package com.youzan.mobile.biz.common.module.edit

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.view.MotionEvent
import com.youzan.mobile.biz.common.module.edit.arch.BaseLiveData
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.module.edit.remote.GoodsEditViewModel
import com.youzan.mobile.biz.common.module.edit.remote.ItemDetailResponse
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the new goods editor ([GoodsEditFragment]). It holds the goods being edited as a
 * [GoodsEditVO], loads it through [GoodsEditViewModel], takes the form's input from the view and
 * saves it back (update for existing goods, create for new ones).
 */
class GoodsEditPresenter(
    private val context: Context?,
    val editView: GoodsEditContract.EditView?,
    private val activity: AppCompatActivity?,
    private val owner: LifecycleOwner
) : GoodsEditContract.EditPresenter {

    /** The goods being edited; a new goods item starts empty. */
    var goodsVO: GoodsEditVO = GoodsEditVO()

    private var numIid: Long = 0L
    private var sourceId: Long = 0L
    private var saving = false
    private var bookDeadline: String? = null
    private var viewModel: GoodsEditViewModel? = null
    private val disposables = CompositeDisposable()

    override fun initGoods(numIid: Long, sourceId: Long) {
        this.numIid = numIid
        this.sourceId = sourceId
    }

    override fun onCreate() {
        val host = activity ?: return
        viewModel = ViewModelProviders.of(host).get(GoodsEditViewModel::class.java)
        viewModel?.itemDetailLiveData?.observe(owner, Observer<BaseLiveData<ItemDetailResponse>> { result ->
            editView?.hideLoading()
            val response = result?.value ?: return@Observer
            onGoodsLoaded(response)
        })
    }

    override fun onDestroy() {
        disposables.clear()
    }

    /**
     * Existing goods (numIid) are loaded; a copy (sourceId) loads its source and drops the id so
     * that saving creates a new item; new goods show the empty form.
     */
    override fun start() {
        val id = if (numIid != 0L) numIid else sourceId
        if (id == 0L) {
            editView?.showGoodsVo(goodsVO)
            editView?.showEditData(goodsVO)
            refreshEditState()
            return
        }
        editView?.showLoading()
        viewModel?.fetchItemDetail(context, id)
    }

    override fun fetchData() {
        start()
    }

    private fun onGoodsLoaded(response: ItemDetailResponse) {
        goodsVO = GoodsEditVO().convertFromDTO(response.response)
        if (numIid == 0L) {
            // a copy of another item: saving creates a new one
            goodsVO.goodsId = null
        }
        editView?.showGoodsVo(goodsVO)
        editView?.showEditData(goodsVO)
        refreshEditState()
    }

    /**
     * Re-applies what may be edited, e.g. after the shop's category white list has changed.
     */
    fun refreshEditState() {
        editView?.applySelfCreateEditable(goodsVO)
        editView?.updateCategoryState(goodsVO)
    }

    /**
     * The category pickers swallow touches while a save runs.
     */
    override fun onCategoryTouch(action: Int): Boolean {
        return saving && action == MotionEvent.ACTION_DOWN
    }

    /**
     * Takes the goods off sale: the goods are saved with the sale start cleared.
     */
    override fun archive() {
        goodsVO.startSaleTimeStamp = 0L
        editView?.showSaveConfirm(false)
    }

    override fun setImages(ids: String, images: List<DraggableData>, mediaId: Long?) {
        goodsVO.mGoodsImageIds = ids
        goodsVO.goodsImageList = images.toMutableList()
        goodsVO.mGoodsImageList = images.filterIsInstance<ItemImgEntity>().toMutableList()
        goodsVO.mVideoId = mediaId
    }

    override fun setGuidePrice(minPrice: Long?, maxPrice: Long?) {
        goodsVO.goodsMinGuidePrice = minPrice
        goodsVO.goodsMaxGuidePrice = maxPrice
    }

    override fun setCategory(subCategory: String?, mainCategory: String?) {
        val name = subCategory ?: mainCategory ?: return
        categoryIdMap[name]?.let { goodsVO.cid = it }
    }

    /** Category name -> id, as last given to the view's pickers. */
    private val categoryIdMap = HashMap<String, Long>()

    override fun setQualifications(images: List<DraggableData>?, imageIds: List<String>?, imageUrls: List<String>?) {
        goodsVO.qualificationPicUrl = imageUrls?.firstOrNull() ?: images?.firstOrNull()?.uri
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val view = editView as? GoodsEditFragment
        when (requestCode) {
            // pictures from the image picker that GoodsMediaPickView opens: they replace the grid
            10503 -> view?.setDraggableList(pickedPictures(intent))
            // the qualification picture (GoodsCategoryQualificationView)
            10505 -> view?.setImageList(pickedPictures(intent))
            // A sub-screen changed the goods on the server: show the fresh state.
            else -> fetchData()
        }
    }

    /** The picker's chosen uris (ImagePickerActivity.RESULT_SELECTED_URLS) as grid items. */
    private fun pickedPictures(intent: Intent): List<DraggableData> {
        val urls = intent.getStringArrayListExtra(ImagePickerActivity.RESULT_SELECTED_URLS) ?: return emptyList()
        return urls.mapIndexed { index, url -> ItemImgEntity(url, url, (url + index).hashCode().toLong()) }
    }

    override fun updateValidityType(validityType: Int) {
        goodsVO.eCardVO?.validityType = validityType
    }

    override fun updateDeadline(deadline: String) {
        bookDeadline = deadline
    }

    override fun onEvent(module: String) {
        when (module) {
            "editNextStep" -> submit()
            "bookInAdvance" -> {
                // "days-hour:minute" -> the picker's three initial values
                val parts = (bookDeadline ?: "0-0:00").split("-", ":")
                editView?.showDeadlinePicker(arrayOf(parts[0], parts[1], parts[2]))
            }
            "postage" -> editView?.setPostageText(goodsVO)
            "goodsMsg" -> editView?.showMessageSet(null, goodsVO.goodsMsgList?.isNotEmpty() == true)
            "multiSku" -> editView?.updateSkuInfo(goodsVO, goodsVO.heavyContinued)
        }
    }

    override fun onInputChanged(module: String, any: Editable?) {
        val text = any?.toString()?.trim()
        when (module) {
            "input_name" -> goodsVO.goodsName = text
            "input_price" -> goodsVO.goodsPrice = text
            "input_cost_price" -> goodsVO.goodsCostPrice = text
            "input_inventory" -> goodsVO.goodsQuantity = text?.toLongOrNull()
            "input_weight" -> goodsVO.goodsWeight = text
        }
    }

    override fun onSwitchChanged(module: String, checked: Boolean) {
        when (module) {
            "holiday_available" -> goodsVO.eCardVO?.holidayNotAvailable = !checked
            "member_discount" -> goodsVO.isOpenMemberDiscount = if (checked) 1 else 0
            "support_exchange" -> goodsVO.isSupportExchange = checked
            "support_return" -> goodsVO.isSupportReturnInSevenDays = checked
            "buy_rights" -> {
                goodsVO.isOpenBuyRights = checked
                editView?.setBuyRightsVisible(checked)
            }
            "book_in_advance" -> editView?.showBookDeadline(checked, bookDeadline ?: "")
            "support_refund" -> goodsVO.refundVO?.isSupportRefund = if (checked) 1 else 0
            "multi_sku" -> goodsVO.isMultiSkuOn = checked
            "heavy_continued" -> {
                goodsVO.heavyContinued = checked
                editView?.updateHeavyContinued(true, checked)
            }
        }
    }

    /**
     * Prepares and uploads the pending pictures, the video and the qualification picture, then
     * reads the form and asks the user to confirm; the confirmation calls [saveGoods].
     */
    private fun submit() {
        val view = editView ?: return
        if (saving || !view.validatePics(true)) {
            return
        }
        view.refreshMediaAndQualification()
        disposables.add(
            view.checkMediaPick()
                .flatMap { view.checkMediaUpload() }
                .flatMap { view.checkQualification() }
                .flatMap { view.buildSubmitObservable() }
                .subscribe({ ok ->
                    if (ok) view.showSaveConfirm(goodsVO.hasMultiSkuSet())
                }, { e ->
                    view.showTips(e.message ?: "")
                })
        )
    }

    /**
     * Saves the goods: existing goods are updated, new goods created. On success the host gets
     * RESULT_OK and closes.
     */
    override fun saveGoods() {
        val vm = viewModel ?: return
        if (saving) {
            return
        }
        saving = true
        editView?.setLoading(true)
        val params = GoodsEditUtils.buildGoodsEditParamMap(goodsVO)
        val request = if ((goodsVO.goodsId ?: 0L) > 0L) {
            vm.requestGoodsUpdate(context, params)
        } else {
            vm.requestGoodsCreate(context, params)
        }
        disposables.add(request.subscribe({ response ->
            saving = false
            editView?.setLoading(false)
            response.response?.let { goodsVO.updatePartlyFromDTO(it) }
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }, { e ->
            saving = false
            editView?.setLoading(false)
            editView?.showTips(e.message ?: "")
        }))
    }
}
