/*
 * Drives the goods editor through a single shared goodsVO. initGoods stores the ids and onCreate
 * binds the activity-scoped view model, both before start, which either shows the empty form or
 * fetches the detail that onGoodsLoaded turns into a fresh goodsVO. Typed text, switches, module
 * taps and the answers of launched screens (onActivityResult) each write into goodsVO and refresh
 * the matching part of the view. Saving runs in two steps: submit chains the view's media and form
 * checks and ends in a confirmation, and saveGoods sends an update or a create, with the saving
 * flag blocking overlap.
 */
package com.youzan.mobile.biz.common.module.edit

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.view.MotionEvent
import com.dornevik.kdt.business.goods.ui.GoodsSellTimeActivity
import com.dornevik.kdt.business.goods.ui.GoodsTemplateActivity
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.api.service.ItemDetailService
import com.youzan.mobile.biz.common.module.edit.arch.BaseLiveData
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.module.edit.entity.GoodsRefundEntity
import com.youzan.mobile.biz.common.module.edit.entity.GoodsTemplateEntity
import com.youzan.mobile.biz.common.module.edit.remote.GoodsEditViewModel
import com.youzan.mobile.biz.common.module.edit.remote.ItemDetailResponse
import com.youzan.mobile.biz.common.module.edit.ui.GoodsDeliveryWayPickModalSheet
import com.youzan.mobile.biz.common.module.edit.ui.GoodsInstructionsInputModalSheet
import com.youzan.mobile.biz.common.module.edit.ui.GoodsTypePickActionSheet
import com.youzan.mobile.biz.common.module.property.BasePropertyManageFragment
import com.youzan.mobile.biz.common.module.property.PropertyManageFragment
import com.youzan.mobile.biz.retail.common.base.WrapperActivity
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo
import com.youzan.mobile.biz.wsc.api.entity.ECardEntity
import com.youzan.mobile.biz.wsc.api.entity.ECardRefundEntity
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryActivityNew
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryDetailResponse
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryResult
import com.youzan.mobile.biz.wsc.ui.edit.GoodsBuyRightsListActivity
import com.youzan.mobile.biz.wsc.ui.edit.GoodsDetailTagActivity
import com.youzan.mobile.biz.wsc.ui.edit.RichEditorActivity
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.AfterSaleServiceActivity
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.GoodsExpiryDateActivity
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.InvoiceExpiryDateActivity
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity
import com.youzan.mobile.biz.wsc.utils.DateUtils
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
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

    /**
     * Id of the goods to update; 0 means there is no existing item. Set by initGoods and read by
     * start and onGoodsLoaded.
     */
    private var numIid: Long = 0L
    /**
     * Item to copy from. It is only used by start, and only when numIid is 0.
     */
    private var sourceId: Long = 0L
    /**
     * True from the start of saveGoods until its request answers. While set, saveGoods and submit
     * return early and onCategoryTouch swallows presses.
     */
    private var saving = false
    /**
     * Last value from updateDeadline, in "days-hour:minute" form. It stays null until the view
     * reports one, and the deadline picker then opens at 0-0:00.
     */
    private var bookDeadline: String? = null
    /**
     * Stays null until onCreate runs with a non-null activity. Until then start's fetch and
     * saveGoods do nothing.
     */
    private var viewModel: GoodsEditViewModel? = null
    /**
     * Holds the subscriptions of submit and saveGoods. onDestroy clears it, which disposes them,
     * so their callbacks no longer reach the view.
     */
    private val disposables = CompositeDisposable()

    /**
     * Only stores the ids and loads nothing. It must run before start, which reads them.
     */
    override fun initGoods(numIid: Long, sourceId: Long) {
        this.numIid = numIid
        this.sourceId = sourceId
    }

    override fun onCreate() {
        // Without an activity there is no view model, so the detail never loads and saveGoods
        // returns at once.
        val host = activity ?: return
        // The view model is scoped to the host activity, so the live data outlives this presenter
        // and is shared with anything else in that activity that asks for it.
        viewModel = ViewModelProviders.of(host).get(GoodsEditViewModel::class.java)
        // Every emission hides the loading spinner first, including one that carries no value.
        viewModel?.itemDetailLiveData?.observe(owner, Observer<BaseLiveData<ItemDetailResponse>> { result ->
            editView?.hideLoading()
            // A result without a value leaves the form and goodsVO as they were.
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
        // numIid wins over sourceId. For example, numIid 12 with sourceId 7 loads item 12 for
        // update, while numIid 0 with sourceId 7 loads item 7 as a copy.
        val id = if (numIid != 0L) numIid else sourceId
        // Neither id is set, so this is a new goods: the empty goodsVO is shown at once and no
        // request is made.
        if (id == 0L) {
            editView?.showGoodsVo(goodsVO)
            editView?.showEditData(goodsVO)
            refreshEditState()
            return
        }
        // The spinner shown here is hidden by the observer registered in onCreate.
        editView?.showLoading()
        viewModel?.fetchItemDetail(context, id)
    }

    override fun fetchData() {
        // Fetches again from the server, and onGoodsLoaded then replaces goodsVO, so any unsaved
        // edits are dropped.
        start()
    }

    private fun onGoodsLoaded(response: ItemDetailResponse) {
        // Each load builds a fresh VO instead of merging into the old one.
        goodsVO = GoodsEditVO().convertFromDTO(response.response)
        // numIid is 0 on this path only when start loaded sourceId.
        if (numIid == 0L) {
            // a copy of another item: saving creates a new one
            goodsVO.goodsId = null
        }
        // These are the same three view calls as in start's empty case, so both paths leave the
        // view in the same shape.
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
        // Only ACTION_DOWN is consumed, so during a save no gesture can begin. Outside a save
        // every event is passed on.
        return saving && action == MotionEvent.ACTION_DOWN
    }

    /**
     * Takes the goods off sale: the goods are saved with the sale start cleared.
     */
    override fun archive() {
        // Unlike submit, no media or form checks run before the confirmation, and the multi-sku
        // flag given to it is fixed to false.
        goodsVO.startSaleTimeStamp = 0L
        editView?.showSaveConfirm(false)
    }

    override fun setImages(ids: String, images: List<DraggableData>, mediaId: Long?) {
        // The id string comes from the view as given and is not derived from the list.
        goodsVO.mGoodsImageIds = ids
        // The grid list keeps every draggable item, while mGoodsImageList keeps only the
        // ItemImgEntity ones among them.
        goodsVO.goodsImageList = images.toMutableList()
        goodsVO.mGoodsImageList = images.filterIsInstance<ItemImgEntity>().toMutableList()
        // A null mediaId leaves the goods without a video.
        goodsVO.mVideoId = mediaId
    }

    override fun setGuidePrice(minPrice: Long?, maxPrice: Long?) {
        // Null is stored as it comes, as when no guide price is set.
        goodsVO.goodsMinGuidePrice = minPrice
        goodsVO.goodsMaxGuidePrice = maxPrice
    }

    override fun setCategory(subCategory: String?, mainCategory: String?) {
        // The sub-category name wins over the main one. If both are null, or the name is not in
        // categoryIdMap, cid is left unchanged.
        val name = subCategory ?: mainCategory ?: return
        categoryIdMap[name]?.let { goodsVO.cid = it }
    }

    /** Category name -> id, as last given to the view's pickers. */
    private val categoryIdMap = HashMap<String, Long>()

    override fun setQualifications(images: List<DraggableData>?, imageIds: List<String>?, imageUrls: List<String>?) {
        // Only the first picture is kept, and a URL is preferred over an image's uri. Empty or
        // null inputs set the field to null.
        goodsVO.qualificationPicUrl = imageUrls?.firstOrNull() ?: images?.firstOrNull()?.uri
    }

    /**
     * The three screens with their own result codes are tested before the RESULT_OK check, because
     * they do not answer with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent) {
        // the group chooser answers the picked groups (JSON) with its own result code 23
        if (requestCode == 22 && resultCode == 23) {
            // The picked groups replace the VO's groups, and the shown text is then read back from
            // the VO.
            goodsVO.updateGroupList(JsonUtils.parseList(intent.getStringExtra(GoodsDetailTagActivity.GOODS_TAGS_RESULT), GoodsTagEntity::class.java))
            editView?.setGroupText(goodsVO.goodsGroupNamesStr)
            return
        }
        // the rich editor answers the description with its own result code 177
        if (requestCode == 10500 && resultCode == 177) {
            // The whole description is replaced by the returned HTML; a missing extra sets it to
            // null.
            goodsVO.goodsContent = intent.getStringExtra("RESULT_HTML")
            editView?.setGoodsIntro(goodsVO.goodsContent)
            return
        }
        // the after-sale screen answers the refund setting with its own result code
        if (requestCode == 54 && resultCode == AfterSaleServiceActivity.RESULT_CODE_GOODS_REFUND) {
            // The map must hold all three keys with exactly these types (Int, Long, Int). A
            // missing key or a different type throws here.
            val data = intent.getSerializableExtra("data") as HashMap<*, *>
            val refund = GoodsRefundEntity(data["is_support_ecard_refund"] as Int, data["period_mill_seconds"] as Long, data["refund_type"] as Int)
            // The refund setting is replaced as a whole, and the view is told it has changed
            // (true).
            goodsVO.refundVO = refund
            editView?.showRefundInfo(refund, true)
            return
        }
        // From here on, a cancelled or failed screen changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Picked pictures only reach a GoodsEditFragment view; any other view implementation drops
        // them.
        val view = editView as? GoodsEditFragment
        // Any RESULT_OK with an unlisted request code falls through to else and reloads the goods.
        when (requestCode) {
            // pictures from the image picker that GoodsMediaPickView opens: they replace the grid
            10503 -> view?.setDraggableList(pickedPictures(intent))
            // the qualification picture (GoodsCategoryQualificationView)
            10505 -> view?.setImageList(pickedPictures(intent))
            // the category picker (CategoryActivityNew): the picked leaf and its path
            10504 -> intent.getParcelableExtra<CategoryResult>("data")?.let { onCategoryPicked(it) }
            // One screen serves both lists. Any mode other than MODE_TAG is treated as member
            // levels.
            GoodsBuyRightsListActivity.REQ_CODE -> if (GoodsBuyRightsListActivity.MODE_TAG == intent.getStringExtra(GoodsBuyRightsListActivity.MODE_KEY)) {
                goodsVO.buyRightsMemberTagKeyList = intent.getStringArrayListExtra(GoodsBuyRightsListActivity.ENTITY_KEY)
                goodsVO.buyRightsMemberTagList = intent.getStringArrayListExtra(GoodsBuyRightsListActivity.ENTITY_TEXT)
                editView?.setBuyRightsTags(goodsVO.buyRightsMemberTagList)
            } else {
                goodsVO.buyRightsLevelKeyList = intent.getStringArrayListExtra(GoodsBuyRightsListActivity.ENTITY_KEY)
                goodsVO.buyRightsLevelList = intent.getStringArrayListExtra(GoodsBuyRightsListActivity.ENTITY_TEXT)
                editView?.setBuyRightsLevel(goodsVO.buyRightsLevelList)
            }
            // the template (GoodsTemplateActivity): 0/-1 normal, -2 simple
            GoodsTemplateActivity.REQUEST_CODE_CHOOSE_TEMPLATE -> {
                // The type also becomes the template id, for example -1 gives id -1 with the
                // normal title. A missing context leaves the title null.
                val type = intent.getIntExtra("type", 0)
                goodsVO.goodsTemplateVO = GoodsTemplateEntity(type.toLong(), context?.getString(
                        if (type == -2) R.string.item_sdk_goods_template_simple else R.string.item_sdk_goods_template_normal))
                editView?.setTemplateText(goodsVO.goodsTemplateVO?.title)
            }
            // the properties (PropertyManageFragment)
            80 -> {
                // If teaBakeVO is null the returned list is dropped, but the view is still called,
                // with null.
                goodsVO.teaBakeVO?.propertyList = intent.getParcelableArrayListExtra<GoodsPropertyVo>(BasePropertyManageFragment.ARGS_GOODS_PROPERTY)
                editView?.showProperties(goodsVO.teaBakeVO?.propertyList?.toMutableList())
            }
            // the sale start (GoodsSellTimeActivity), "yyyy-MM-dd HH:mm:ss"
            32 -> {
                // The parsed value is in seconds and stored in milliseconds, so a parse of 60 is
                // stored as 60000. An unparsable time stores null.
                goodsVO.startSaleTimeStamp = DateUtils.parseToTimestamp(intent.getStringExtra("sell_time"), "yyyy-MM-dd HH:mm:ss")?.toLong()?.times(1000)
                editView?.showStartSaleTime(goodsVO)
            }
            // the validity (GoodsExpiryDateActivity): the range's dates as "yyyy-MM-dd", kept in seconds
            36 -> goodsVO.eCardVO?.let { card ->
                card.validityType = intent.getIntExtra(GoodsExpiryDateActivity.EXTRA_VALIDITY_TYPE, 0)
                // The day count is widened to Long. The whole branch only runs when the goods has
                // an eCardVO.
                card.itemValidityDay = intent.getIntExtra(GoodsExpiryDateActivity.EXTRA_ITEM_VALIDITY_DAY, 0).toLong()
                // Start and end stay in seconds as parsed, unlike the sale start, which is kept in
                // milliseconds; a missing date stores null.
                card.itemValidityStart = intent.getStringExtra(GoodsExpiryDateActivity.EXTRA_START_DATE)?.let { DateUtils.parseToTimestamp(it, "yyyy-MM-dd") }?.toLong()
                card.itemValidityEnd = intent.getStringExtra(GoodsExpiryDateActivity.EXTRA_END_DATE)?.let { DateUtils.parseToTimestamp(it, "yyyy-MM-dd") }?.toLong()
                editView?.setValidityInfo(card)
            }
            // the effective time (InvoiceExpiryDateActivity)
            37 -> {
                // Missing extras default to 0, and a null eCardVO ignores both values.
                goodsVO.eCardVO?.effectiveType = intent.getIntExtra(InvoiceExpiryDateActivity.EXTRA_EFFECTIVE_TYPE, 0)
                goodsVO.eCardVO?.effectiveDelayHours = intent.getIntExtra(InvoiceExpiryDateActivity.EXTRA_EFFECTIVE_DELAY_HOURS, 0)
                editView?.setEffectiveTimeText(goodsVO.eCardVO)
            }
            // A sub-screen changed the goods on the server: show the fresh state.
            else -> fetchData()
        }
    }

    /** The picked leaf becomes the goods' category; its properties are loaded for the qualification view. */
    private fun onCategoryPicked(result: CategoryResult) {
        // The picked id becomes both cid and the leaf category id.
        goodsVO.cid = result.id
        goodsVO.categoryPropertiesVO.leafCategoryId = result.id
        // A path such as "A>B>C" becomes the list [A, B, C].
        goodsVO.categoryPropertiesVO.fullCategoryNames = result.path.split(">").toMutableList()
        editView?.showNewCategoryPath(result.path)
        // Without a context the category detail is not loaded, although the new path has already
        // been shown.
        val ctx = context ?: return
        // The picked id and this presenter go to CategoryDetailSubscriber, which receives the
        // answer of this request.
        CarmenServiceFactory.createService(ItemDetailService::class.java).findCategoryDetailById(result.id)
                .compose(RemoteTransformer<CategoryDetailResponse>(ctx))
                .subscribe(CategoryDetailSubscriber(ctx, this, result.id, false))
    }

    /** The picker's chosen uris (ImagePickerActivity.RESULT_SELECTED_URLS) as grid items. */
    private fun pickedPictures(intent: Intent): List<DraggableData> {
        // A missing extra gives an empty list, which still replaces the current grid or
        // qualification list.
        val urls = intent.getStringArrayListExtra(ImagePickerActivity.RESULT_SELECTED_URLS) ?: return emptyList()
        // The URL fills both fields, and the id is the hash of the URL plus its position. So the
        // same URL picked at positions 0 and 1 hashes "a0" and "a1" and gets two different ids.
        return urls.mapIndexed { index, url -> ItemImgEntity(url, url, (url + index).hashCode().toLong()) }
    }

    override fun updateValidityType(validityType: Int) {
        // This is ignored when the goods has no eCardVO.
        goodsVO.eCardVO?.validityType = validityType
    }

    override fun updateDeadline(deadline: String) {
        // The value is kept only here and is read back when the deadline picker opens and when the
        // book switch is shown.
        bookDeadline = deadline
    }

    override fun onEvent(module: String) {
        // Module names that are not listed do nothing.
        when (module) {
            "editNextStep" -> submit()
            "bookInAdvance" -> {
                // "days-hour:minute" -> the picker's three initial values
                val parts = (bookDeadline ?: "0-0:00").split("-", ":")
                // Both separators split the value, so "3-12:30" gives 3, 12 and 30. A value with
                // fewer than three parts throws here.
                editView?.showDeadlinePicker(arrayOf(parts[0], parts[1], parts[2]))
            }
            "postage" -> editView?.setPostageText(goodsVO)
            "goodsMsg" -> editView?.showMessageSet(null, goodsVO.goodsMsgList?.isNotEmpty() == true)
            "multiSku" -> editView?.updateSkuInfo(goodsVO, goodsVO.heavyContinued)
            "goodsType" -> GoodsTypePickActionSheet.createInstance().apply {
                setListener(object : GoodsTypePickActionSheet.OnGoodsTypePickListener {
                    override fun onGoodsTypePicked(goodsType: Int, goodsTypeCode: String?) {
                        // The type and its code are written together, and the details are then
                        // rebound for the new type.
                        goodsVO.goodsBaseType = goodsType
                        goodsVO.goodsMarkCode = goodsTypeCode
                        editView?.bindGoodsDetails(goodsVO)
                    }
                })
            }.show(editView as? Fragment, goodsVO.goodsBaseType, goodsVO.goodsMarkCode)
            "deliveryWay" -> GoodsDeliveryWayPickModalSheet().apply {
                // The sheet opens with the goods' current three delivery flags.
                setState(goodsVO.isExpressOn, goodsVO.isCityDeliveryOn, goodsVO.isSelfPickOn, false)
                listener = object : GoodsDeliveryWayPickModalSheet.OnGoodsDeliveryWayPickListener {
                    override fun onConfirm(expressChecked: Boolean?, cityChecked: Boolean?, selfPickChecked: Boolean?) {
                        // A null answer from the sheet counts as switched off.
                        goodsVO.isExpressOn = expressChecked == true
                        goodsVO.isCityDeliveryOn = cityChecked == true
                        goodsVO.isSelfPickOn = selfPickChecked == true
                        editView?.showDeliveryWays(expressChecked, cityChecked, selfPickChecked)
                    }
                }
            }.show(editView as? Fragment)
            "useIntroduction" -> GoodsInstructionsInputModalSheet.create().apply {
                listener = object : GoodsInstructionsInputModalSheet.OnInstructionsInputFinishListener {
                    override fun onFinish(text: String?) {
                        // The text is stored only when an eCardVO exists, but the hint is updated
                        // in any case.
                        goodsVO.eCardVO?.useInstructions = text
                        editView?.updateInstructionsHint(text)
                    }
                }
            }.show(editView as? Fragment, goodsVO.eCardVO?.useInstructions)
            "introDetail" -> activity?.startActivityForResult(Intent(activity, RichEditorActivity::class.java)
                    .putExtra(RichEditorActivity.EXTRA_DEFAULT_HTML, goodsVO.goodsContent), 10500)
            "buyRightLevel" -> activity?.let { GoodsBuyRightsListActivity.startActivityForResult(it, GoodsBuyRightsListActivity.MODE_LEVEL,
                    ArrayList(goodsVO.buyRightsLevelKeyList.orEmpty()), ArrayList(goodsVO.buyRightsLevelList.orEmpty())) }
            "buyRightTag" -> activity?.let { GoodsBuyRightsListActivity.startActivityForResult(it, GoodsBuyRightsListActivity.MODE_TAG,
                    ArrayList(goodsVO.buyRightsMemberTagKeyList.orEmpty()), ArrayList(goodsVO.buyRightsMemberTagList.orEmpty())) }
            "validityPeriod" -> activity?.startActivityForResult(Intent(activity, GoodsExpiryDateActivity::class.java)
                    .putExtra(GoodsExpiryDateActivity.EXTRA_VALIDITY_TYPE, goodsVO.eCardVO?.validityType ?: 0)
                    .putExtra(GoodsExpiryDateActivity.EXTRA_ITEM_VALIDITY_DAY, (goodsVO.eCardVO?.itemValidityDay ?: 0L).toInt())
                    .putExtra(GoodsExpiryDateActivity.EXTRA_START_DATE, goodsVO.eCardVO?.itemValidityStart?.let { DateUtils.formatTimestamp(it.toString(), "yyyy-MM-dd") })
                    .putExtra(GoodsExpiryDateActivity.EXTRA_END_DATE, goodsVO.eCardVO?.itemValidityEnd?.let { DateUtils.formatTimestamp(it.toString(), "yyyy-MM-dd") }), 36)
            "effectiveTime" -> activity?.startActivityForResult(Intent(activity, InvoiceExpiryDateActivity::class.java)
                    .putExtra(InvoiceExpiryDateActivity.EXTRA_EFFECTIVE_TYPE, goodsVO.eCardVO?.effectiveType ?: 0)
                    .putExtra(InvoiceExpiryDateActivity.EXTRA_EFFECTIVE_DELAY_HOURS, goodsVO.eCardVO?.effectiveDelayHours ?: 0), 37)
            "saleStartTime" -> activity?.startActivityForResult(Intent(activity, GoodsSellTimeActivity::class.java).putExtra("time",
                    if ((goodsVO.startSaleTimeStamp ?: 0L) > 0L) DateUtils.formatTimestamp((goodsVO.startSaleTimeStamp!! / 1000).toString(), "yyyy-MM-dd HH:mm:ss") else "0"), 32)
            "afterSalesRefund" -> activity?.startActivityForResult(Intent(activity, AfterSaleServiceActivity::class.java)
                    .putExtra(AfterSaleServiceActivity.EXTRA_AFTER_SALE_SERVICE, ECardEntity(Parcel.obtain()).apply {
                        // Both entities start from a fresh Parcel and are then filled. With no
                        // refundVO, every field is sent as 0.
                        eCardRefundEntity = ECardRefundEntity(Parcel.obtain()).apply {
                            isSupportEcardRefund = goodsVO.refundVO?.isSupportRefund ?: 0
                            refundType = goodsVO.refundVO?.refundType ?: 0
                            periodMillSeconds = goodsVO.refundVO?.periodMillSeconds ?: 0L
                        }
                    }), 54)
            "goodsProperty" -> activity?.let { WrapperActivity.startForResult(it, PropertyManageFragment::class.java, Bundle().apply {
                // A copy of the list is passed, and a null list becomes an empty one.
                putParcelableArrayList(BasePropertyManageFragment.ARGS_GOODS_PROPERTY, ArrayList(goodsVO.teaBakeVO?.propertyList.orEmpty()))
            }, 80) }
            "newCategory" -> activity?.startActivityForResult(Intent(activity, CategoryActivityNew::class.java), 10504)
            "goodsTemplate" -> activity?.startActivityForResult(Intent(activity, GoodsTemplateActivity::class.java)
                    .putExtra("type", (goodsVO.goodsTemplateVO?.id ?: 0L).toInt()), GoodsTemplateActivity.REQUEST_CODE_CHOOSE_TEMPLATE)
            "goodsGroup" -> activity?.startActivityForResult(Intent(activity, GoodsDetailTagActivity::class.java)
                    .putExtra(GoodsDetailTagActivity.TAGS_STRING, JsonUtils.toJson(goodsVO.goodsGroupList))
                    .putExtra(GoodsDetailTagActivity.UPDATE_GOODS_ID, goodsVO.goodsId ?: 0L), 22)
        }
    }

    override fun onInputChanged(module: String, any: Editable?) {
        // Input is trimmed before it is stored, and a null Editable stores null.
        val text = any?.toString()?.trim()
        // Unknown modules are ignored. Inventory that is not a whole number, such as "12a", stores
        // null.
        when (module) {
            "input_name" -> goodsVO.goodsName = text
            "input_price" -> goodsVO.goodsPrice = text
            "input_cost_price" -> goodsVO.goodsCostPrice = text
            "input_inventory" -> goodsVO.goodsQuantity = text?.toLongOrNull()
            "input_weight" -> goodsVO.goodsWeight = text
        }
    }

    override fun onSwitchChanged(module: String, checked: Boolean) {
        // holiday_available is stored inverted as holidayNotAvailable, and member_discount is
        // stored as 1 or 0.
        when (module) {
            "holiday_available" -> goodsVO.eCardVO?.holidayNotAvailable = !checked
            "member_discount" -> goodsVO.isOpenMemberDiscount = if (checked) 1 else 0
            "support_exchange" -> goodsVO.isSupportExchange = checked
            "support_return" -> goodsVO.isSupportReturnInSevenDays = checked
            "buy_rights" -> {
                goodsVO.isOpenBuyRights = checked
                // The buy-rights rows are shown or hidden along with the switch.
                editView?.setBuyRightsVisible(checked)
            }
            "book_in_advance" -> editView?.showBookDeadline(checked, bookDeadline ?: "")
            "support_refund" -> goodsVO.refundVO?.isSupportRefund = if (checked) 1 else 0
            "multi_sku" -> goodsVO.isMultiSkuOn = checked
            "heavy_continued" -> {
                goodsVO.heavyContinued = checked
                // The first argument is always true here, and the second follows the switch.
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
        // Nothing happens while a save is running or when the pictures fail the view's check.
        if (saving || !view.validatePics(true)) {
            return
        }
        // This runs before the chain, so the checks below see the refreshed media and
        // qualification.
        view.refreshMediaAndQualification()
        // Each step starts only after the one before emits. An error at any step skips the rest
        // and shows its message, and a false result shows nothing.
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
        // With no view model there is no save, and no loading is shown.
        val vm = viewModel ?: return
        if (saving) {
            return
        }
        // The flag is set before the request, so a repeated call returns at the check above until
        // the answer arrives.
        saving = true
        editView?.setLoading(true)
        val params = GoodsEditUtils.buildGoodsEditParamMap(goodsVO)
        // A goodsId above 0 updates the item. New goods, and copies whose id was cleared, are
        // created.
        val request = if ((goodsVO.goodsId ?: 0L) > 0L) {
            vm.requestGoodsUpdate(context, params)
        } else {
            vm.requestGoodsCreate(context, params)
        }
        disposables.add(request.subscribe({ response ->
            saving = false
            editView?.setLoading(false)
            // The answer is copied partly into the VO before the screen closes.
            response.response?.let { goodsVO.updatePartlyFromDTO(it) }
            // RESULT_OK is sent without a data intent.
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }, { e ->
            saving = false
            // On failure the screen stays open with goodsVO intact, so the save can be tried
            // again.
            editView?.setLoading(false)
            editView?.showTips(e.message ?: "")
        }))
    }
}
