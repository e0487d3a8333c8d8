package com.youzan.mobile.biz.common.module.edit.arch

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.Editable

import com.youzan.mobile.biz.common.module.edit.GoodsEditVO
import com.youzan.mobile.biz.common.module.edit.entity.GoodsEditTipModel
import com.youzan.mobile.biz.common.module.edit.entity.GoodsRefundEntity
import com.youzan.mobile.biz.common.module.edit.entity.category.CategoryPropertiesVO
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperRes

import io.reactivex.Observable

/**
 * Contract between the goods edit screen and its presenter. The view only renders and reports
 * input, and the presenter owns loading, validation and saving.
 */
interface GoodsEditContract {
    /**
     * Click streams return Observable<Boolean> so the presenter can subscribe to user actions
     * without holding view listeners.
     */
    interface EditView : IGoodsBaseView<IGoodsBasePresenter> {

        fun setLabel(flag: Boolean, text: String)

        fun setName(name: String?)

        fun setBarcode(barcode: String?)

        fun setCode(code: String)

        fun setUnit(unit: String)

        fun setEditable(model: GoodsEditVO?, failNotEdit: Boolean)

        fun setGoodsId(goodsId: Long?)

        fun setTitle(title: String?)

        fun showShop(model: GoodsEditVO?)

        /**
         * multiSkuEnabled defaults to false, so callers that omit it get the single-SKU unit
         * layout.
         */
        fun updateUnitView(model: GoodsEditVO?, unitName: String?, multiSkuEnabled: Boolean = false)

        fun updateMultiSkuSetView(model: GoodsEditVO?, isMultiSku: Boolean = false)

        fun setPrice(price: String?)

        fun setSubTitle(subtitle: String?)

        fun showStock(vo: GoodsEditVO?)

        fun updateMsgTipsView(tips: String?, disable: Boolean = false)

        fun showCost(vo: GoodsEditVO?)

        fun showDropLimit(vo: GoodsEditVO?)

        fun showGoodsInfo(model: GoodsEditVO?)

        fun confirmClicks(): Observable<Boolean>

        fun deleteClicks(): Observable<Boolean>

        fun backClicks(): Observable<Boolean>

        fun setDeleteVisible(visible: Boolean)

        fun showCategory(model: GoodsEditVO?, properties: CategoryProperRes?, refresh: Boolean)

        fun showMultiSku(model: GoodsEditVO?)

        fun showUnits(units: List<String>?)

        fun showCategories(flatCates: List<String>?)

        fun showECard(vo: GoodsEditVO.ECardVO?)

        fun showTips(bean: GoodsEditTipModel?)

        fun showSupplier(vo: GoodsEditVO?)

        fun setSaveEnabled(enabled: Boolean)

        fun showWeight(vo: GoodsEditVO?)

        fun showPreview(vo: GoodsEditVO?)

        fun submitClicks(): Observable<Boolean>

        /**
         * async defaults to true, and the Boolean result reports whether the current input passed
         * the checks.
         */
        fun preValidateParams(async: Boolean = true): Boolean

        fun setSellType(couldOnline: Boolean, brandId: Int?)

        fun showSerial(vo: GoodsEditVO?)

        fun hideKeyboard()

        fun showToast(msg: String)

        fun setRefundVisible(b: Boolean)

        fun showRefund(refund: GoodsRefundEntity, onlyInStock: Boolean)

        fun showImages(images: Array<String?>)

        fun setSwitchStates(onSale: Boolean?, appoint: Boolean?, micro: Boolean?)

        fun setWeightEnabled(enabled: Boolean)

        fun setFlags(flag1: Boolean, flag2: Boolean)

        fun showProperties(properties: List<GoodsPropertyVo?>?)

        fun updateECard(veCard: GoodsEditVO.ECardVO?)

        fun showBrand(vo: GoodsEditVO?)

        /**
         * keys and opts are parallel lists, so opts[i] holds the choices for keys[i], and skuMap
         * maps a combination string to its id, which may be null.
         */
        fun showSkuOptions(skuMap: Map<String, Long?>, keys: List<String>, opts: List<List<String>>)

        fun showEditState(edit: Boolean, vo: GoodsEditVO?)

        fun updateTabCount(tabIndex: Int, count: Int)

        fun setSwitchEnabled(enabled: Boolean)

        fun setBrandEnabled(enabled: Boolean)

        /**
         * remotePageIndex is a Long, so indexes from the presenter are passed through without
         * narrowing.
         */
        fun checkAvailable(remotePageIndex: Long): Boolean

        fun setLoading(visible: Boolean)

    }

    /**
     * Loading starts from loadGoods, and startGoodsOptTasks runs the per-module setup after it.
     * ctx may be null because it defaults to null.
     */
    interface EditPresenter : IGoodsBasePresenter {
        /**
         * 加载商品详情
         */
        fun loadGoods(goodsId: Long, contextShopId: Long)

        /**
         * 模块数据初始化
         */
        fun startGoodsOptTasks(ctx: FragmentActivity? = null)

        /**
         * Both ids are nullable, so a goods item with no online counterpart passes null here.
         */
        fun setRelatedIds(onlineItemId: Long?, onlineShopId: Long?)

        fun refresh()

        /**
         * module names the field that changed, and the Editable may be null when the field was
         * cleared.
         */
        fun onTextChanged(module: String, any: Editable?)

        fun onCategoryPropertySelected(catId: CategoryPropertiesVO.CategoryProVal?, attrClazz: String?, propertyId: String?)

        fun onBarcodeChanged(barcode: String)

        fun uploadImages(id: String, images: MutableList<ItemImgEntity?>, distId: Long)

        fun onUnitChanged(unit: String?, unitCode: String?)

        fun checkAt(step: Int): Boolean

        fun onTabSelected(index: Int)

        /**
         * Returns Any, so callers must check the type of whatever the handled request produced.
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent): Any

        fun setFieldEnabled(fieldId: String, enabled: Boolean)

        fun deleteTag(module: String)

        fun save()

        fun submit()

    }
}
