package com.youzan.mobile.biz.common.module.edit.arch

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.Editable

import com.youzan.mobile.biz.common.module.edit.GoodsEditVO
import com.youzan.mobile.biz.common.module.edit.entity.GoodsEditTipModel
import com.youzan.mobile.biz.common.module.edit.entity.GoodsRefundEntity
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperRes
import com.youzan.mobile.rigorimagedragview.data.DraggableData

import io.reactivex.Observable

/**
 * Contract between the goods edit screen and its presenter. The view only renders and reports
 * input, and the presenter owns loading, validation and saving.
 */
interface GoodsEditContract {
    /**
     * What the edit screen shows. The view only renders and reports input; the presenter owns
     * loading, validation and saving. The Observable<Boolean> checks let the presenter chain the
     * uploads and form reads before it saves.
     */
    interface EditView : IGoodsBaseView<IGoodsBasePresenter> {

        fun showLoading()

        fun hideLoading()

        fun setLoading(isLoading: Boolean)

        fun createPresenter(): EditPresenter?

        fun showGoodsVo(vo: GoodsEditVO?)

        fun bindGoodsVo(vo: GoodsEditVO?, import: Boolean)

        fun bindGoodsDetails(vo: GoodsEditVO?)

        fun showEditData(data: GoodsEditVO?)

        fun setGoodsName(name: String?)

        fun showNewCategoryPath(path: String)

        /**
         * Pushes the form's images, guide price, category and qualifications to the presenter;
         * emits once they are all set.
         */
        fun buildSubmitObservable(): Observable<Boolean>

        fun applySelfCreateEditable(vo: GoodsEditVO?)

        fun bindPriceAndStock(vo: GoodsEditVO?)

        fun showProperties(productProperties: MutableList<GoodsPropertyVo?>?)

        fun showTips(tipsText: String)

        fun setGoodsPropertyVisible(show: Boolean)

        fun updateReturnTips(vo: GoodsEditVO?)

        fun setBuyRightsLevel(buyRights: List<String>?)

        fun setBarcode(vo: GoodsEditVO?)

        fun setCategoryPickVisible(visible: Boolean)

        fun setPrepareTimeVisible(visible: Boolean)

        fun showSaveConfirm(isError: Boolean)

        fun validateGuidePrice(price: Long): Boolean

        /**
         * Uploads the category qualification picture; emits true when there is nothing left to
         * upload.
         */
        fun checkQualification(): Observable<Boolean>

        fun setGoodsIntro(intro: String?)

        fun setSkipPicCheck(skip: Boolean)

        fun setMediaData(data: GoodsEditVO?)

        fun setWeightHint(weightHint: String)

        fun setPostageText(data: GoodsEditVO?)

        fun checkMediaPick(): Observable<Boolean>

        fun validatePics(check: Boolean): Boolean

        fun updateCategoryState(data: GoodsEditVO?)

        /**
         * Uploads the picked video; emits true when there is nothing left to upload.
         */
        fun checkMediaUpload(): Observable<Boolean>

        fun setTemplateText(text: String?)

        fun setEffectiveTimeText(data: GoodsEditVO.ECardVO?)

        fun setBuyRightsVisible(visible: Boolean)

        fun setGroupText(groupList: String?)

        fun setBuyRightsTags(list: List<String>?)

        fun refreshMediaAndQualification()

        fun updateInstructionsHint(hint: String?)

        fun showEditTipDialog(model: GoodsEditTipModel?)

        fun updateHeavyContinued(enable: Boolean, isContinued: Boolean)

        fun updateSkuInfo(vo: GoodsEditVO?, isContinued: Boolean)

        fun showPrepareTime(time: Long?)

        fun updatePriceEditable(editPriceMode: Boolean, soldOutFromExam: Int?)

        fun updateCategoryPick(isEditMode: Boolean, vo: GoodsEditVO?)

        fun setValidityInfo(vo: GoodsEditVO.ECardVO?)

        fun showMultiUnit(vo: GoodsEditVO?, text: String?, flag: Boolean)

        fun showCategoryProperties(vo: GoodsEditVO?, res: CategoryProperRes?, flag: Boolean)

        /**
         * nameList and subNameList are parallel: subNameList[i] holds the sub categories of
         * nameList[i]; idMap maps a category name to its id.
         */
        fun setCategoryOptions(idMap: Map<String, Long>, nameList: List<String>, subNameList: List<List<String>>)

        fun showMessageSet(text: String?, flag: Boolean)

        fun showRefundInfo(refundVO: GoodsRefundEntity, flag: Boolean)

        fun showStartSaleTime(goodsEditVO: GoodsEditVO?)

        fun showDeliveryWays(express: Boolean?, intraCity: Boolean?, selfPick: Boolean?)

        fun showBookDeadline(visible: Boolean, text: String)

        fun showDeadlinePicker(array: Array<out String>)

        fun setCategorySelection(position: Int, subPosition: Int)

    }

    /**
     * Loading starts from initGoods and start; the view reports input through onInputChanged,
     * onSwitchChanged and onEvent, and the form values through the setters before saveGoods.
     */
    interface EditPresenter : IGoodsBasePresenter {
        /**
         * 加载商品详情: numIid 0 means a new goods item; sourceId is the goods copied from, or 0.
         */
        fun initGoods(numIid: Long, sourceId: Long)

        /**
         * 模块数据初始化
         */
        fun start()

        fun fetchData()

        /**
         * action is the MotionEvent action; the result tells whether the touch was consumed.
         */
        fun onCategoryTouch(action: Int): Boolean

        fun archive()

        /**
         * ids joins the picked image ids with commas, in the order of images.
         */
        fun setImages(ids: String, images: List<DraggableData>, mediaId: Long?)

        fun setGuidePrice(minPrice: Long?, maxPrice: Long?)

        fun setCategory(subCategory: String?, mainCategory: String?)

        fun setQualifications(images: List<DraggableData>?, imageIds: List<String>?, imageUrls: List<String>?)

        fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent)

        fun saveGoods()

        fun updateValidityType(validityType: Int)

        /**
         * deadline reads "days-hour:minute", e.g. "2-9:05".
         */
        fun updateDeadline(deadline: String)

        /**
         * module names the clicked row, e.g. "goodsGroup", "postage" or "editNextStep".
         */
        fun onEvent(module: String)

        /**
         * module names the field that changed, and the Editable may be null when the field was
         * cleared.
         */
        fun onInputChanged(module: String, any: Editable?)

        fun onSwitchChanged(module: String, checked: Boolean)

    }
}
