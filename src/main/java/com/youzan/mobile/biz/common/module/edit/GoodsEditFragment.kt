/*
 * Runs the goods edit screen as the view half of GoodsEditContract. It inflates one layout and
 * sends each tap, text change, switch flip and category-spinner touch to the presenter under a
 * string key. The presenter calls back through the EditView overrides to fill cells, show or hide
 * sections, and enable or lock fields. Call order matters: onCreate restores numIid and calls
 * initGoods and then onCreate on the presenter, and onViewCreated wires the views, applies role
 * locks and calls start last. Enabled state is layered from store role, module mode and goods
 * flags, so later calls overwrite earlier ones.
 */
package com.youzan.mobile.biz.common.module.edit

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.api.task.ItemDetailTask
import com.youzan.mobile.biz.common.base.GoodsBaseActivity
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.module.edit.entity.GoodsEditTipModel
import com.youzan.mobile.biz.common.module.edit.entity.GoodsRefundEntity
import com.youzan.mobile.biz.common.module.edit.ui.GoodsCategoryQualificationView
import com.youzan.mobile.biz.common.module.edit.ui.GoodsMediaPickView
import com.youzan.mobile.biz.common.ui.view.GoodsListItemTextCell
import com.youzan.mobile.biz.common.util.OnlineGoodsDigitUtils
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.common.util.parseDoubleOr
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.widget.inputfilter.DoubleInputFilter
import com.youzan.mobile.biz.retail.http.dto.GoodsDifferenceExt
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperRes
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import com.youzan.mobile.biz.wsc.utils.CommonUtils
import com.youzan.mobile.biz.wsc.utils.DateUtils
import com.youzan.mobile.biz.wsc.utils.DigitUtils
import com.youzan.mobile.biz.wsc.utils.GoodsUtils
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.core.utils.StringUtils
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.guideview.utils.DimenUtil
import com.youzan.wantui.widget.CommonActionSheet
import com.youzan.wantui.widget.LoadingButton
import com.youzan.wantui.widget.NoticeBar
import com.youzan.wantui.widget.SwitchButton
import com.youzan.wantui.widget.YzDialog
import com.youzan.wantui.widget.cell.ListItemSwitchCell
import com.youzan.wantui.widget.input.OnEditListener
import com.youzan.wantui.widget.input.TitleEditText
import io.reactivex.Observable
import kotlinx.android.synthetic.main.item_sdk_fragment_goods_edit.*

class GoodsEditFragment : BaseFragment(), GoodsEditContract.EditView {
    // Holds the dialog that showDeadlinePicker created most recently; each call replaces it with a
    // new instance before showing it.
    private var deadlinePickerDialog: DeadlinePickerDialog? = null
    // Set only through setSkipPicCheck. It gates the archive button in initView, and it makes
    // validatePics return false at once when its check argument is also true.
    private var editable = false
    // Rebuilt on each setCategoryOptions call. Its count picks the last main-category entry as the
    // initial selection.
    private var mainCategoryAdapter: ArrayAdapter<String>? = null
    // Rebuilt on every main-category selection by updateSubCategory. It holds an empty list when
    // that category has no second level.
    private var subCategoryAdapter: ArrayAdapter<String>? = null
    // Written by setCategorySelection only when the main spinner already sits at the requested
    // position; it then holds the sub position that was applied.
    private var editMode: Int = 0
    // Stays false until updateSubCategory first fills a non-empty sub list. The first fill selects
    // the last sub item; later fills select the index in validityType.
    private var categorySelected = false
    // Read by updateSfdaSection to prefill the record-number input. An empty value leaves whatever
    // text the input already has.
    private var categoryPath: String = ""
    // Created on first access through createPresenter, which happens in onCreate. The type is
    // nullable, so every call site uses ?. and does nothing when the result is null.
    private val mPresenter: GoodsEditContract.EditPresenter? by lazy { createPresenter() }
    // Owns the image and video grid for the fragment's whole life. submit, validation and upload
    // calls all reach it through getMediaPickView.
    private val mGoodsImagePickView: GoodsMediaPickView by lazy { GoodsMediaPickView() }
    // Owns the category qualification upload and record-number binding. It is locked by
    // disableEditing and bound in updateMediaAndQualification.
    private val mGoodsQualificationView: GoodsCategoryQualificationView by lazy { GoodsCategoryQualificationView() }
    // Zero marks goods not yet created. It drives isGoodsIdEmpty, the save-button visibility, the
    // guide-price tips and the save-confirm message.
    private var numIid: Long = 0
    // Set only by newInstance. It is put neither into arguments nor into saved state, so after
    // recreation initGoods receives 0 here.
    private var sourceId: Long = 0
    // Shows the mode-switch container in onViewCreated when true. It is saved and restored along
    // with numIid.
    private var showMiniTop: Boolean = false

    // These keys serve both for the arguments bundle and for onSaveInstanceState; onCreate reads
    // the same literal strings back.
    companion object {
        private const val STATE_NUMIID = "STATE_NUMIID"
        private const val STATE_SHOW_MINI_TOP = "STATE_SHOW_MINI_TOP"

        /**
         * Assigns the three fields directly on the new instance and also copies numIid and
         * showMiniTop into arguments. onCreate reads only savedInstanceState, so on first creation
         * the field values set here are the ones used.
         */
        fun newInstance(numIid: Long, sourceId: Long, showMiniTop: Boolean): GoodsEditFragment {
            return GoodsEditFragment().apply {
                this.numIid = numIid
                this.sourceId = sourceId
                this.showMiniTop = showMiniTop
                arguments = Bundle().apply {
                    putLong(STATE_NUMIID, numIid)
                    putBoolean(STATE_SHOW_MINI_TOP, showMiniTop)
                }
            }
        }
    }

    // Locks almost every input, cell, spinner, the qualification view and the image grid, and
    // greys the media tip with colour n5. It is the counterpart of enableEditableCells.
    private fun disableEditing() {
        goodsBarcodePickTc?.isEnabled = false
        goodsBarcodeInputEt?.isEnabled = false
        goodsNameInputTet?.isEnabled = false
        goodsTypePickTc?.isEnabled = false
        goodsNewCategoryPickTc?.isEnabled = false
        goodsMultiSkuSwitchCell?.isEnabled = false
        goodsMultiUnitSetTc?.isEnabled = false
        goodsEffecitveTimeTc?.isEnabled = false
        goodsExpireDateTc?.isEnabled = false
        goodsBookInAdvanceSc?.isEnabled = false
        goodsBookDeadlineTc?.isEnabled = false
        goodsDeliveryWayTc?.isEnabled = false
        goodsIntroDetailSetTc?.isEnabled = false
        goodsPrepareTimeTc?.isEnabled = false
        goodsHolidayNotAvailableSwitch?.isEnabled = false
        goodsInstructionsTc?.isEnabled = false
        goodsCategoriesPickContainer?.isEnabled = false
        goodsTemplateSetTc?.isEnabled = false
        goodsBuyRightsLevelPickTc?.isEnabled = false
        goodsMemberDiscountSc?.isEnabled = false
        goodsBuyRightsTagPickTc?.isEnabled = false
        goodsStartSaleTimeTc?.isEnabled = false
        goodsMsgSetTc?.isEnabled = false
        goodsGroupPickTc?.isEnabled = false
        setCategorySpinnersEnabled(false)
        goodsBuyRightsSwitch?.isEnabled = false
        goodsStartSaleTimeTc?.isEnabled = false
        goodsAfterSaleRefundSc?.isEnabled = false
        goodsAfterSalesRefundTc?.isEnabled = false
        goodsSupportSevenDaysReturnSc?.isEnabled = false
        goodsPostageTc?.isEnabled = false
        goodsHeavyContinuedSwitch?.isEnabled = false
        goodsWeightEt?.isEnabled = false
        goodsPropertyPickTc?.isEnabled = false
        goodsCostPriceInput?.isEnabled = false
        mGoodsQualificationView.setEditable(false)
        mGoodsImagePickView.setGridEditable(false)
        goodsGuidePriceInputView?.setEditViewEnabled(false)
        // context is null once the fragment is detached; the tip colour is then left unchanged
        // instead of crashing.
        context?.let {
            goodsMediaPickTipTv?.setTextColor(ContextCompat.getColor(it,
                    R.color.yzwidget_base_n5))
        }
        // Must run last. For roles that are not special, it re-enables postage and heavy-continued
        // when custom post fees are open, overriding the two locks set just above.
        updateCellsEnabled()
    }

    // Subscribes to the qualification upload and asks the presenter for data only when the stream
    // emits true. A false emission, or a stream that errors or never emits, skips fetchData.
    private fun fetchData() {
        checkQualification().subscribe { passed -> if (passed) {
            mPresenter?.fetchData()
        } }
    }

    // Used by bindGoodsDetails for virtual, e-card, hotel and distribution goods, which have no
    // delivery, postage-by-weight or weight input on this screen.
    private fun hideDeliveryViews() {
        goodsDeliveryInfoContainer?.visibility = View.GONE
        goodsHeavyContinuedContainer?.visibility = View.GONE
        goodsWeightEtContainer?.visibility = View.GONE
        goodsWeightEt?.visibility = View.GONE
    }

    // Admins get the single-button container, with the save button shown only when numIid is not
    // 0. Every other role gets the multi-button container, and a role that is neither admin nor
    // manager also has the active button relabelled.
    private fun updateBottomButtons() {
        if (StoreUtil.isAdminRole) {
            goodsEditOptBtnContainer.setViewVisible(true)
            goodsEditMultiBtnContainer.setViewVisible(false)
            goodsEditSaveBtn.setViewVisible(!isGoodsIdEmpty())
        } else {
            goodsEditOptBtnContainer.setViewVisible(false)
            goodsEditMultiBtnContainer.setViewVisible(true)
            if (!StoreUtil.isManagerRole) {
                goodsEditActiveBtn.setText("发布")
            }
        }
    }

    // Branch managers get a tip unless custom publishing is open, and editing is locked
    private fun refreshBranchTips() {
        if (StoreUtil.isManagerRole) {
            if (!ShopConfigDataManager.openCustomPublishGoods) {
                goodsBranchShopEditTipsTv?.visibility = View.VISIBLE
            }
            // Managers are locked whether or not custom publishing is open.
            // applySelfCreateEditable can later unlock the screen through enableEditableCells for
            // goods the manager created.
            disableEditing()
        }
    }

    // ---- from GoodsEditFragment.2.kt
    private var goodsType: Int = 0
    private var cachedViews: HashMap<Int, View>? = null

    // True only for numIid 0, which happens before the presenter has saved the goods or when no id
    // was passed.
    private fun isGoodsIdEmpty(): Boolean {
        return numIid == 0L
    }

    // Caps the name at 100 characters, with up to 10 visible lines inside a 60dp maximum height.
    // Each input reports its text to the presenter under its own key. Price, cost and weight get
    // focus listeners that reformat the text when focus leaves.
    private fun setupInputFields() {
        goodsNameInputTet.getEditText().filters = arrayOf(InputFilter.LengthFilter(100))
        goodsNameInputTet.getEditText().maxHeight = DimenUtil.dp2px(context, 60f)
        goodsNameInputTet.maxInputLines = 10
        goodsNameInputTet?.setOnEditListener(object : OnEditListener {
            override fun afterTextChanged(s: Editable?) {
                mPresenter?.onInputChanged("input_name", s)
            }
        })
        goodsPriceInput?.setOnEditListener(object : OnEditListener {
            override fun afterTextChanged(s: Editable?) {
                mPresenter?.onInputChanged("input_price", s)
            }
        })
        goodsCostPriceInput?.setOnEditListener(object : OnEditListener {
            override fun afterTextChanged(s: Editable?) {
                mPresenter?.onInputChanged("input_cost_price", s)
            }
        })
        goodsInventoryInput?.setOnEditListener(object : OnEditListener {
            override fun afterTextChanged(s: Editable?) {
                mPresenter?.onInputChanged("input_inventory", s)
            }
        })
        // Inventory text is limited to 11 characters, which bounds the digits the presenter has to
        // parse.
        goodsInventoryInput?.getEditText()?.filters = arrayOf(InputFilter.LengthFilter(11))
        val weightInput = goodsWeightEt
        if (weightInput != null) {
            weightInput.setOnEditListener(object : OnEditListener {
                override fun afterTextChanged(s: Editable?) {
                    mPresenter?.onInputChanged("input_weight", s)
                }
            })
            // Replaces any earlier filters on the weight field with a single DoubleInputFilter
            // built from these bounds. The blur handler relies on this filter to keep the text
            // parseable.
            weightInput.getEditText().filters = arrayOf(DoubleInputFilter(99999.00, 7, 3))
            weightInput.getEditText().onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                normalizeWeightInput(hasFocus)
            }
        }
        // The focus flag is passed straight through, and formatPriceInput acts only when it is
        // false, meaning focus was just lost.
        goodsPriceInput?.getEditText()?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            formatPriceInput(hasFocus)
        }
        goodsCostPriceInput?.getEditText()?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            normalizeCostPriceInput(hasFocus)
        }
    }

    // Each switch forwards its key and new checked state to onSwitchChanged; the presenter owns
    // the resulting data changes. Listeners are set before any binding call writes isChecked, so
    // programmatic checks in showGoodsVo go to the same handlers whenever SwitchButton reports
    // them.
    private fun setupSwitchListeners() {
        goodsHolidayNotAvailableSwitch?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                mPresenter?.onSwitchChanged("holiday_available", isChecked)
            }
        })
        goodsMemberDiscountSc?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                mPresenter?.onSwitchChanged("member_discount", isChecked)
            }
        })
        goodsExchangeTc?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                mPresenter?.onSwitchChanged("support_exchange", isChecked)
            }
        })
        goodsSupportSevenDaysReturnSc?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                mPresenter?.onSwitchChanged("support_return", isChecked)
            }
        })
        goodsBuyRightsSwitch?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                mPresenter?.onSwitchChanged("buy_rights", isChecked)
            }
        })
        goodsBookInAdvanceSc?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                mPresenter?.onSwitchChanged("book_in_advance", isChecked)
            }
        })
        goodsAfterSaleRefundSc?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                mPresenter?.onSwitchChanged("support_refund", isChecked)
            }
        })
        goodsMultiSkuSwitchCell?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                mPresenter?.onSwitchChanged("multi_sku", isChecked)
            }
        })
        goodsHeavyContinuedSwitch?.itemSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                mPresenter?.onSwitchChanged("heavy_continued", isChecked)
            }
        })
    }

    // Acts only for roles that are not special. Both cells follow openCustomPostfee. Other roles
    // keep whatever enabled state earlier calls left.
    private fun updateCellsEnabled() {
        if (StoreUtil.isNotSpecialRole) {
            goodsPostageTc?.isEnabled = ShopConfigDataManager.openCustomPostfee
            goodsHeavyContinuedSwitch?.isEnabled = ShopConfigDataManager.openCustomPostfee
        }
    }

    // Wraps a fixed help page address in a map under "url", serialises it to JSON and passes it as
    // the "params" extra to the web-view route. The route therefore receives a JSON string, not a
    // bare address.
    private fun openGoodsWebView() {
        val param = HashMap<String, String>()
        param["url"] = "https://help.shopapp.example/online/wscApp/index"
        ZanURLRouter.from(this)
            .setUri("youzan://goods/webview")
            .putExtra("params", JsonUtils.toJson(param).toString())
            .go()
    }

    // Dismisses the qualification view only when it reports itself showing, so calling this when
    // nothing is open has no effect.
    private fun dismissInmutableAttrsQualification() {
        if (mGoodsQualificationView.isShowing()) {
            mGoodsQualificationView.dismiss()
        }
    }

    // ---- from GoodsEditFragment.3.kt
    /**
     * 拦截类目选择器的点击事件
     */
    internal inner class SpinnerOnTouchListener : View.OnTouchListener {
        /**
         * The presenter decides whether the touch is consumed. Returning true swallows it so the
         * spinner does not open, and a null presenter also yields true, which blocks the spinner.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return mPresenter?.onCategoryTouch(event.action) ?: true
        }
    }

    // Sets up the bottom buttons, then the input and switch listeners, then one click handler per
    // cell, each sending a fixed event key to the presenter. It runs from onViewCreated before any
    // data binding, so the listeners are present when the presenter fills the views.
    private fun initView() {

        updateBottomButtons()

        setupInputFields()
        setupSwitchListeners()

        view?.findViewById<TextView>(R.id.goodsEditModeChangeSpanTv)?.setOnClickListener {
            mPresenter?.onEvent("modeChange") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsBarcodePickTc)?.setOnClickListener {
            mPresenter?.onEvent("barCode") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc)?.setOnClickListener {
            mPresenter?.onEvent("newCategory") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsGroupPickTc)?.setOnClickListener {
            mPresenter?.onEvent("goodsGroup") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsMultiUnitSetTc)?.setOnClickListener {
            mPresenter?.onEvent("goodsUnitPick") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsUnitInfoSetTc)?.setOnClickListener {
            mPresenter?.onEvent("goodsUnitInfo") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsDeliveryWayTc)?.setOnClickListener {
            mPresenter?.onEvent("deliveryWay") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsTypePickTc)?.setOnClickListener {
            mPresenter?.onEvent("goodsType") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsMsgSetTc)?.setOnClickListener {
            mPresenter?.onEvent("goodsMsg") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsPostageTc)?.setOnClickListener {
            mPresenter?.onEvent("postage") }
        // Only the main category spinner has its touches intercepted; the sub spinner opens
        // without asking the presenter.
        view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.setOnTouchListener(SpinnerOnTouchListener())

        view?.findViewById<GoodsListItemTextCell>(R.id.goodsTemplateSetTc)?.setOnClickListener {
            mPresenter?.onEvent("goodsTemplate") }

        view?.findViewById<GoodsListItemTextCell>(R.id.goodsIntroDetailSetTc)?.setOnClickListener {
            mPresenter?.onEvent("introDetail") }

        view?.findViewById<GoodsListItemTextCell>(R.id.goodsBuyRightsLevelPickTc)?.setOnClickListener {
            mPresenter?.onEvent("buyRightLevel") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsBuyRightsTagPickTc)?.setOnClickListener {
            mPresenter?.onEvent("buyRightTag") }

        view?.findViewById<GoodsListItemTextCell>(R.id.goodsExpireDateTc)?.setOnClickListener {
            mPresenter?.onEvent("validityPeriod") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsEffecitveTimeTc)?.setOnClickListener {
            mPresenter?.onEvent("effectiveTime") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsInstructionsTc)?.setOnClickListener {
            mPresenter?.onEvent("useIntroduction") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsAfterSalesRefundTc)?.setOnClickListener {
            mPresenter?.onEvent("afterSalesRefund") }

        view?.findViewById<GoodsListItemTextCell>(R.id.goodsBookDeadlineTc)?.setOnClickListener {
            mPresenter?.onEvent("bookInAdvance") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsPrepareTimeTc)?.setOnClickListener {
            mPresenter?.onEvent("prepareTime") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsStartSaleTimeTc)?.setOnClickListener {
            mPresenter?.onEvent("saleStartTime") }

        // Opens a fixed rules page through OnlineGoodsUtils without going through the presenter.
        view?.findViewById<TextView>(R.id.goodsRefundTipsMoreTv)?.setOnClickListener {
            OnlineGoodsUtils.openWebview(context,"https://www.shop.example/intro/rule/detail?alias=13xbozjlt&pageType=rules")
        }

        view?.findViewById<GoodsListItemTextCell>(R.id.goodsPropertyPickTc)?.setOnClickListener {
            mPresenter?.onEvent("goodsProperty") }
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsMultiSkuSetTc)?.setOnClickListener {
            mPresenter?.onEvent("multiSku") }

        view?.findViewById<LoadingButton>(R.id.goodsEditNextBtn)?.setOnClickListener {
            mPresenter?.onEvent("editNextStep") }

        // Save, next and active all send "editNextStep" with no other argument, so the presenter
        // gets the same event whichever of them is tapped.
        view?.findViewById<LoadingButton>(R.id.goodsEditSaveBtn)?.setOnClickListener {mPresenter?.onEvent("editNextStep") }

        // Archive runs only while editable is true; otherwise the tap is ignored without feedback.
        view?.findViewById<LoadingButton>(R.id.goodsEditArchiveBtn)?.setOnClickListener {
            if (editable) {
                mPresenter?.archive()
            }
        }

        view?.findViewById<LoadingButton>(R.id.goodsEditActiveBtn)?.setOnClickListener {mPresenter?.onEvent("editNextStep") }
    }

    // Acts only on blur with non-empty text. A lone "." is cleared and the method returns. Other
    // text is parsed with toFloat, which throws NumberFormatException if the text is not a number,
    // so this relies on the weight input filter.
    private fun normalizeWeightInput(hasFocus: Boolean) {
        val costPriceInputValue = goodsWeightEt?.getText()?.trim()
        if (!hasFocus  && "" != costPriceInputValue) {
            if ("." == costPriceInputValue) {
                goodsWeightEt?.setText("")
                return
            }
            val value = costPriceInputValue?.toFloat() ?: 0f
            goodsWeightEt?.setText(GoodsUtils.formatFloat(value * 1000f))
        }
    }

    // Same blur rule as the weight input: empty text is left alone and a lone "." is cleared.
    // Otherwise the value is parsed with parseDouble, which throws on non-numeric text, and
    // rewritten to two decimals through DigitUtils.
    private fun normalizeCostPriceInput(hasFocus : Boolean) {
        val costPriceInputValue = goodsCostPriceInput?.getText()?.trim() ?: ""
        if (!hasFocus && "" != costPriceInputValue) {
            if ("." == costPriceInputValue) {
                goodsCostPriceInput?.setText("")
                return
            }
            val value = java.lang.Double.parseDouble(costPriceInputValue)
            goodsCostPriceInput?.setText(DigitUtils.formatTwoDecimals(value))
        }
    }

    // ---- from GoodsEditFragment.4.kt
    private val adapterLazy: Lazy<ArrayAdapter<String>> = lazy { ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_item) }
    // Reverses disableEditing: hides the branch tip, re-enables the cells, restores tip colour n8
    // and makes the image grid editable. It ends by rebuilding the grid through addVideoImage.
    // Category spinners, seven-day return and multi-SKU are unlocked only for goods known to be
    // non-distribution.
    private fun enableEditableCells(goodsInfo: GoodsEditVO?) {
        goodsBranchShopEditTipsTv.setViewVisible(false)
        goodsBarcodePickTc?.isEnabled = true
        goodsBarcodeInputEt?.isEnabled = true
        goodsCostPriceInput?.isEnabled = true
        goodsMultiUnitSetTc?.isEnabled = true
        goodsNameInputTet?.isEnabled = true
        goodsTypePickTc?.isEnabled = true
        goodsNewCategoryPickTc?.isEnabled = true
        goodsEffecitveTimeTc?.isEnabled = true
        goodsExpireDateTc?.isEnabled = true
        goodsBookInAdvanceSc?.isEnabled = true
        goodsBookDeadlineTc?.isEnabled = true
        goodsDeliveryWayTc?.isEnabled = true
        goodsIntroDetailSetTc?.isEnabled = true
        goodsPropertyPickTc?.isEnabled = true
        goodsPrepareTimeTc?.isEnabled = true
        goodsHolidayNotAvailableSwitch?.isEnabled = true
        goodsInstructionsTc?.isEnabled = true
        goodsCategoriesPickContainer?.isEnabled = true
        goodsTemplateSetTc?.isEnabled = true
        goodsBuyRightsLevelPickTc?.isEnabled = true
        goodsBuyRightsTagPickTc?.isEnabled = true
        goodsStartSaleTimeTc?.isEnabled = true
        goodsMsgSetTc?.isEnabled = true
        goodsGroupPickTc?.isEnabled = true
        goodsBuyRightsSwitch?.isEnabled = true
        goodsStartSaleTimeTc?.isEnabled = true
        goodsAfterSaleRefundSc?.isEnabled = true
        goodsAfterSalesRefundTc?.isEnabled = true
        goodsPostageTc?.isEnabled = true
        goodsHeavyContinuedSwitch?.isEnabled = true
        goodsWeightEt?.isEnabled = true
        goodsMemberDiscountSc?.isEnabled = true
        context?.run {
            goodsMediaPickTipTv?.setTextColor(ContextCompat.getColor(this, R.color.yzwidget_base_n8))
        }
        mGoodsImagePickView.setGridEditable(true)
        // isDistributionGoods() == false is false when goodsInfo is null, so a null argument
        // leaves these three locked.
        if (goodsInfo?.isDistributionGoods() == false) {
            setCategorySpinnersEnabled(true)
            goodsSupportSevenDaysReturnSc?.isEnabled = true
            goodsMultiSkuSwitchCell?.isEnabled = true
        }
        goodsInventoryInput?.isEnabled = true
        goodsPriceInput?.isEnabled = true
        goodsCostPriceInput?.isEnabled = true
        goodsWeightEt?.isEnabled = true
        addVideoImage(goodsInfo)
    }

    // Only the postage row follows the argument; the delivery container, the weight container and
    // the weight input are made visible every time. bindGoodsDetails and showDeliveryWays pass the
    // express flag here.
    private fun updateDeliveryVisibility(visible: Boolean) {
        goodsDeliveryInfoContainer.setViewVisible(true)
        goodsPostageSetContainer.setViewVisible(visible)
        goodsWeightEtContainer.setViewVisible(true)
        goodsWeightEt.setViewVisible(true)
    }

    // Builds a bottom sheet holding the reason in a scrollable text view, with a link to the help
    // web view and a button that dismisses the sheet. Both side labels are set empty, so only the
    // title bar is shown. The dismiss listener is attached after show, capturing the sheet
    // instance.
    private fun showRejuestActionBar(reason: String) {

        val checkLayout = View.inflate(context, R.layout.item_sdk_layout_check_reject, null)
        val text = checkLayout.findViewById<TextView>(R.id.check_refuse_text)
        text.movementMethod = ScrollingMovementMethod.getInstance()
        val gotoCustomer = checkLayout.findViewById<TextView>(R.id.go_to_customer_service)
        val gotoKnow = checkLayout.findViewById<TextView>(R.id.know_text)
        gotoCustomer.setOnClickListener{
            openGoodsWebView()
        }
        text.text = reason
        val commonActionSheet = CommonActionSheet.newInstance()
        commonActionSheet
            .setAddView(checkLayout)
            .setLeftLabel(
                ""
            )
            .setRightLabel(
                ""
            )
            .setTitle(
                "拒绝原因"
            )
            .showTitleBar(true)
            .show(fragmentManager, "")
        gotoKnow.setOnClickListener {
            commonActionSheet.dismiss()
        }
    }

    // Its result sets the enabled state of the new-category pick in updateCategoryState. In mode
    // zero the goods must be present and not periodic, and the role must be non-manager or the
    // goods self-created. In other modes it needs the new-category white list and a non-manager
    // role, and null goods or a non-zero base type pass.
    private fun isSkuSwitchEditable(goodsInfo: GoodsEditVO?): Boolean {
        if (MobileItemModule.isModeZero()) {
            // Example: mode zero, a manager editing non-self-created goods gives false on the
            // first clause; an admin with non-periodic goods gives true.
            return (!StoreUtil.isManagerRole || (goodsInfo != null && goodsInfo.isSelfCreateGoods())) &&
                    goodsInfo != null && !goodsInfo.isPeriodGoods()
        } else {
            if (!ShopConfigDataManager.inNewCategoryWhiteList) {
                return false
            }
            if (StoreUtil.isManagerRole) {
                return false
            }
            if (goodsInfo == null || goodsInfo.goodsBaseType != 0) {
                return true
            }
            // In the existing-goods branch, ?: binds tighter than == and || binds loosest, so this
            // reads as (multi-SKU on and switch enabled) or (relatedItemId, defaulting to 0)
            // equals 0. New goods pass only when multi-SKU is on and its switch is enabled.
            return  if (isGoodsIdEmpty()) {
                goodsInfo.isMultiSkuOn && goodsMultiSkuSwitchCell.isEnabled
            } else {
                (goodsInfo.isMultiSkuOn && goodsMultiSkuSwitchCell.isEnabled) || goodsInfo.retailInfoVO?.relatedItemId ?: 0L == 0L
            }
        }
    }

    // Renumbers each image so itemId becomes its 1-based position plus its id, then pushes the
    // list to the grid. Example: ids 10 and 20 become itemIds 11 and 22. If video data exists, a
    // video entry carrying a status text is built and shown after the images.
    private fun addVideoImage(goodsInfo: GoodsEditVO?) {
        val draggableList = mutableListOf<DraggableData>()
        var index = 0
        mGoodsImagePickView.itemImages.forEach{
            index +=1
            it.itemId = index + it.id
            draggableList.add(it)
        }
        draggableList.let {
            setDraggableList(it)
        }
        goodsInfo?.videoData?.run {
            // videoId!! throws if video data arrives without an id; the cover URL fills both the
            // image and thumbnail slots.
            ItemImgEntity(coverUrl,coverUrl, videoId!!).apply {
                // Video review status: 4 passed, 1/2/5 under review, 6 rejected
                data = when(this@run.status){
                    4 -> CommonUtils.formatDuration((videoDuration?.times(1000)?:0L))
                    1,2,5 -> "审核中"
                    6 -> "审核失败"
                    else -> ""
                }
                // A published flag of 2 overrides any review text, so deleted videos show the
                // deleted label whatever their status.
                if(this@run.isPublished == 2){
                    data = "已删除"
                }
                isVideo = true
                showMedia(this,false)
            }
        }
    }

    // With weighing data present, the switch is checked only when the flag is true. The divider
    // shows only when the flag is exactly false, and the price-difference cell is read-only.
    // Without weighing data the container is hidden and the divider shown.
    private fun bindWeighingSenders(goodsInfo: GoodsEditVO?) {
        val weighingSenderParam = goodsInfo?.retailInfoVO?.weighingSenderParam

        if (weighingSenderParam != null) {
            goodsPriceDiffByWeightContainer.setViewVisible(weighingSenderParam.weighingSenders)
            dividerAboveSkuInfo.setViewVisible(weighingSenderParam.weighingSenders == false)
            goodsPriceDiffByWeightSwitch.itemSwitch.isChecked =
                weighingSenderParam.weighingSenders == true
            goodsPriceDiffByWeightTc.isEnabled = false
            val weighingSendersData = weighingSenderParam.weighingSendersData
            // An empty or null JSON string skips parsing, so the detail text falls back to 0 in
            // the next step.
            val differenceExt: GoodsDifferenceExt? = if (TextUtils.isEmpty(weighingSendersData)) {
                null
            } else {
                GsonSingleton.getInstance()
                    .fromJson(
                        weighingSendersData!!,
                        object : TypeToken<GoodsDifferenceExt>() {}.type
                    )
            }
            // Shows the first difference value through formatThousandths with a kg suffix; a
            // missing value formats 0.
            goodsPriceDiffByWeightTc.setDetailText(
                "${AmountUtil.formatThousandths(
                    differenceExt?.differenceFst ?: 0L
                )}kg"
            )
            // With module config enabled and weighing on, the multi-SKU switch is locked,
            // overriding any earlier enable from bindPriceAndStock.
            if (ShopConfigDataManager.isModuleConfigEnabled() && weighingSenderParam.weighingSenders == true) {
                goodsMultiSkuSwitchCell.isEnabled = false
            }
        } else {
            goodsPriceDiffByWeightContainer.setViewVisible(false)
            dividerAboveSkuInfo.setViewVisible(true)
        }
    }

    // Acts only when the host is a GoodsBaseActivity; any other host, or a detached fragment,
    // makes this a no-op.
    override fun hideLoading() {
        activity?.run {
            if (this is GoodsBaseActivity) {
                hideProgressBar()
            }
        }
    }

    // Same host check as hideLoading, so loading feedback exists only inside GoodsBaseActivity.
    override fun showLoading() {
        activity?.run {
            if (this is GoodsBaseActivity) {
                showProgressBar()
            }
        }
    }

    // Passes this fragment twice, as the view and as the last argument. The cast to
    // AppCompatActivity? accepts null but throws ClassCastException for any other activity type.
    // It is reached through the lazy mPresenter.
    override fun createPresenter(): GoodsEditContract.EditPresenter? {
        return GoodsEditPresenter(
            context, this,activity as AppCompatActivity?, this
        )
    }

    fun isMobileItemModuleEnabled(): Boolean {
        return MobileItemModule.isEnabled()
    }

    // ---- from GoodsEditFragment.5.kt
  private var selectedIndex = 0

  private var selectedText = ""

  // Sets a shared static flag on GoodsWeexUtils, so the choice outlives this fragment. The tips
  // row stays hidden while numIid is 0.
  fun showGuidePriceInput() {
    GoodsWeexUtils.newPrepareEnabled = true
    goodsGuidePriceInputView?.visibility = View.VISIBLE
    goodsGuidePriceInputTipsContainer?.visibility = if(0L == numIid) View.GONE else View.VISIBLE
  }

  // Clears the same static flag and hides both the guide price input and its tips.
  fun hideGuidePriceInput() {
    GoodsWeexUtils.newPrepareEnabled = false
    goodsGuidePriceInputView?.visibility = View.GONE
    goodsGuidePriceInputTipsContainer?.visibility = View.GONE
  }

  // Runs bindGoodsDetails first and then applies goods-specific overrides on top. Seven-day return
  // is locked for distribution goods, periodic goods, and for managers on goods they did not
  // create. It also invalidates the options menu so the host can rebuild it for this goods, and
  // ends with updateCategoryState.
  override fun showGoodsVo(vo: GoodsEditVO?) {
    setGroupText(vo?.goodsGroupNamesStr)

    bindGoodsDetails(vo)
    if (vo?.isDistributionGoods() == true || vo?.isPeriodGoods() == true || (StoreUtil.isManagerRole && vo?.isSelfCreateGoods() == false )) {
      goodsSupportSevenDaysReturnSc?.isEnabled = false
    }
    // For distribution goods the holiday cell is disabled and gets a click listener that shows an
    // explanatory toast instead of toggling.
    if (vo?.isDistributionGoods() == true) {
      goodsHolidayNotAvailableSwitch?.isEnabled = false
      goodsHolidayNotAvailableSwitch?.setOnClickListener {
        OnlineGoodsUtils.showToastById(context, R.string.item_sdk_fenxiao_sell_holiday_tips)
      }
    } else {
      // Non-managers always get the holiday switch. Managers get it only for self-created goods,
      // and a null vo counts as not self-created.
      goodsHolidayNotAvailableSwitch?.isEnabled = if (!StoreUtil.isManagerRole) true else vo?.isSelfCreateGoods()?: false
    }
    goodsExchangeTc?.itemSwitch?.isChecked = vo?.isSupportExchange ?: false
    goodsHolidayNotAvailableSwitch?.itemSwitch?.isChecked = vo?.eCardVO?.holidayNotAvailable ?: false
    setTemplateText(vo?.goodsTemplateVO?.title)
    // Member discount is stored as an int; only 1 checks the switch, and null or any other value
    // leaves it off.
    goodsMemberDiscountSc?.itemSwitch?.isChecked = vo?.isOpenMemberDiscount == 1
    goodsSupportSevenDaysReturnSc?.itemSwitch?.isChecked = vo?.isSupportReturnInSevenDays ?: false
    goodsIntroDetailSetTc?.isEnabled = if (!StoreUtil.isManagerRole) true else vo?.isSelfCreateGoods()?: false
    updateOptionalSections(vo?.isECardGoods() ?: false, vo?.eCardVO?.validityType ?: 0)
    updateAfterSalesRefund(vo)
    getAttachActivity().invalidateOptionsMenu()
    // Distribution goods get the not-supported postage text and the category tip; other goods keep
    // the texts set earlier.
    if (vo?.isDistributionGoods() == true) {
      goodsPostageTc?.setDetailText(getString(R.string.item_sdk_goods_post_fenxiao_no_support))
      distributionCategoryTipsTv?.visibility = View.VISIBLE
    }
    showStartSaleTime(vo)
    goodsBuyRightsSwitch?.itemSwitch?.isChecked = vo?.isOpenBuyRights ?: false
    setBuyRightsTags(vo?.buyRightsMemberTagList)
    setBuyRightsLevel(vo?.buyRightsLevelList)

    updateCategoryState(vo)
  }

  override fun setGoodsName(name: String ?) {
    goodsNameInputTet?.setText(name)
  }

  // An empty path shows the intelligent-category hint; any other text is shown as given.
  override fun showNewCategoryPath(path: String) {
    if (path == "") {
      goodsNewCategoryPickTc?.setDetailText(getString(R.string.item_sdk_choose_goods_intelligent_category_tips))
    } else {
      goodsNewCategoryPickTc?.setDetailText(path)
    }
  }

  // Feeds the qualification view, not the media grid; a null list is ignored and keeps the
  // previous selection.
  fun setImageList(list: List<DraggableData>?) {
    list?.let { mGoodsQualificationView.setSelectedPics(it) }
  }

  // Builds comma-joined attachment ids and the matching DraggableData list from the uploaded
  // indexes sorted ascending. Example: indexes [2, 0] with ids a, b, c give "a,c". It then pushes
  // images, video id, guide prices, category texts and the qualification URL to the presenter, and
  // returns an Observable emitting true.
  override fun buildSubmitObservable(): Observable<Boolean> {

    val newDraggableItem = ArrayList<DraggableData>()
    val selected: MutableList<Int>? = mGoodsImagePickView.uploadedIndexes

    var ids = ""
    if (selected != null){
      selected.sort()

      for (i: Int in 0 until selected.size) {
        ids += mGoodsImagePickView.attachmentIds?.get(selected[i]) + (if (selected.size - 1 == i) "" else ",")
        newDraggableItem.add(mGoodsImagePickView.itemImageMap.get(selected[i]))
      }
    }
    val mediaId = mGoodsImagePickView.videoId

    // Refreshes the qualification value names before submitting so the presenter reads the current
    // selections.
    mGoodsQualificationView.updateValNames()

    mPresenter?.setImages(ids, newDraggableItem,mediaId)

    mPresenter?.setGuidePrice(goodsGuidePriceInputView?.minPrice, goodsGuidePriceInputView?.maxPrice)

    // Sends the sub-spinner text first and the main text second; a spinner with no selection
    // contributes null.
    mPresenter?.setCategory(goodsCategorySubSp.selectedItem?.toString(), goodsCategoryMainSp.selectedItem?.toString())

    // Wraps the single attachment URL in a list, or passes null when no qualification file exists.
    mPresenter?.setQualifications(null, null, mGoodsQualificationView.attachmentUrl?.let { listOf(it) })
    return Observable.just(true)
  }

  // Unlocks the screen only for managers editing goods they created, undoing the lock that
  // refreshBranchTips applied in onViewCreated.
  override fun applySelfCreateEditable(vo: GoodsEditVO?) {
    if (StoreUtil.isManagerRole && vo?.isSelfCreateGoods() == true) {
      enableEditableCells(vo)
    }
  }

  // With a multi-SKU set, only the switch and the has-set text are updated and the single price
  // and stock inputs are left untouched. Otherwise price defaults to "0.00", cost to null and
  // inventory to 0. The enabled rules then run in order, each later one overriding the earlier.
  override fun bindPriceAndStock(vo: GoodsEditVO?) {
    if (vo?.hasMultiSkuSet() == true) {
      goodsMultiSkuSwitchCell?.itemSwitch?.isChecked = true
      goodsMultiSkuSetTc.setDetailText(getString(R.string.item_sdk_sku_batch_set_has_set))
    } else {
      goodsMultiSkuSwitchCell?.itemSwitch?.isChecked = false
      goodsPriceInput?.setText(formatPrice(vo?.goodsPrice, "0.00"))
      goodsCostPriceInput?.setText(formatPrice(vo?.goodsCostPrice, null))
      goodsGuidePriceInputView?.setMaxPrice(vo?.goodsMaxGuidePrice, StoreUtil.isManagerRole)
      goodsGuidePriceInputView?.setMinPrice(vo?.goodsMinGuidePrice, StoreUtil.isManagerRole)
      goodsInventoryInput?.setText((vo?.goodsQuantity ?: 0L).toString())
      // Locked stock or distribution goods disable inventory. Otherwise non-managers may edit, and
      // managers only their own goods.
      if (vo?.stockLocked == 1 || vo?.isDistributionGoods() == true) {
        goodsInventoryInput.isEnabled = false
      } else {
        goodsInventoryInput.isEnabled = if(!StoreUtil.isManagerRole) true else vo?.isSelfCreateGoods() ?: false
      }
      // Manager on goods they did not create: inventory, price and weight are all locked.
      if(StoreUtil.isManagerRole && vo?.isSelfCreateGoods() == false) {
        goodsInventoryInput.isEnabled = false
        goodsPriceInput?.isEnabled = false
        goodsWeightEt?.isEnabled = false
      }
      // HQ inventory starts hidden and is shown only by the two branches below.
      goodsHqInventoryContainer.setViewVisible(false)
      // 老板自定义分销库存，展示总部库存相关设置
      if (StoreUtil.isManagerRole && ShopConfigDataManager.openCustomStock && vo?.isSelfCreateGoods() == false) {
        // Custom stock re-enables inventory despite the lock above. Example: a manager with
        // openCustomStock on goods they did not create ends with inventory enabled and HQ
        // inventory shown.
        goodsInventoryInput.isEnabled = true
        goodsHqInventoryContainer.setViewVisible(true)
        goodsHqInventoryEt?.setText(vo?.goodsHqQuantity?.toString() ?: "0")
      }
      // In modes one and two, inventory editing comes from canUseShopMode for the goods base type,
      // overriding the role rules above. Admins see HQ inventory relabelled as total sellable
      // stock.
      if (MobileItemModule.isModeOneOrTwo()) {
        goodsHqInventoryContainer.setViewVisible(false)

        if (StoreUtil.isAdminRole) {
          goodsHqInventoryContainer.setViewVisible(true)
          goodsHqInventoryEt.setTitle("总可售库存")
          goodsHqInventoryEt.setText(vo?.goodsManagedQuantity?.toString() ?: "0")
        }

        goodsInventoryInput.isEnabled = StoreUtil.canUseShopMode(vo?.goodsBaseType ?: 0)
      }
      // Weight falls back to 0.0 when absent and goes through GoodsUtils.formatWeight.
      goodsWeightEt?.setText(GoodsUtils.formatWeight(vo?.goodsWeight?.toFloat() ?: 0.0f))
    }
    // Runs for both branches, so distribution goods, periodic goods, and managers'
    // non-self-created goods always lock the multi-SKU switch.
    if (vo?.isDistributionGoods() == true || vo?.isPeriodGoods() == true || (StoreUtil.isManagerRole && vo?.isSelfCreateGoods() == false )) {
      goodsMultiSkuSwitchCell?.isEnabled = false
    }
  }

  // Only results that carry an Intent reach the presenter; a result with null data, such as most
  // cancellations, stops at super.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    data?.let { mPresenter?.onActivityResult(requestCode, resultCode, it) }
  }

  // Restores numIid and showMiniTop from saved state only and never reads arguments, so first
  // creation relies on the fields newInstance set. initGoods runs before onCreate so the presenter
  // knows the goods id before its own setup.
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    savedInstanceState?.let {
      numIid = it.getLong("STATE_NUMIID")
      showMiniTop = it.getBoolean("STATE_SHOW_MINI_TOP", false)
    }
    mPresenter?.initGoods(numIid, sourceId)
    mPresenter?.onCreate()
  }

    // ---- from GoodsEditFragment.6.kt
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.item_sdk_fragment_goods_edit,
            container,
            false
        )
    }

    // Notifies the presenter after the fragment's own teardown so it can release subscriptions;
    // view-level teardown is left to onDestroyView.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
    }

    // Saves the same keys onCreate reads. sourceId is not written, so a recreated fragment passes
    // 0 to initGoods.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(STATE_NUMIID, numIid)
        outState.putLong(STATE_NUMIID, numIid)
        outState.putBoolean(STATE_SHOW_MINI_TOP, showMiniTop)
    }

    // Wires the views first, then applies defaults: guide price for admins only, cost price in
    // mode zero only, and intro detail enabled only for new goods. Mode one or two defaults
    // inventory to "0". refreshBranchTips may lock everything for managers, and start runs last so
    // presenter callbacks override these defaults.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        goodsGuidePriceInputView?.setViewVisible(StoreUtil.isAdminRole)
        goodsGuidePriceInputView?.setTitleTextResId(R.string.item_sdk_guide_price)
        goodsCostPriceContainer?.setViewVisible(MobileItemModule.isModeZero())
        goodsIntroDetailSetTc?.isEnabled = isGoodsIdEmpty()
        if (MobileItemModule.isModeOneOrTwo()) {
            goodsInventoryInput.setText("0")
            goodsInventoryInput.isEnabled = StoreUtil.canUseShopMode(0)
        }
        goodsEditModeSwitchContainer?.apply {
            visibility = if (showMiniTop) View.VISIBLE else View.GONE
        }
        refreshBranchTips()
        mPresenter?.start()
    }

    // Joins property names with a full-width semicolon and no trailing separator; a null entry
    // makes !! throw. An empty or null list shows the default hint with the hint flag set.
    override fun showProperties(productProperties: MutableList<GoodsPropertyVo?>?) {
        val shows = StringBuilder()
        if (productProperties?.isNotEmpty() == true) {
            for (index in productProperties.indices) {
                val productProperty = productProperties[index]
                shows.append(productProperty!!.propertyName)
                if (index < productProperties.size - 1) {
                    shows.append("；")
                }
            }
            goodsPropertyPickTc?.setDetailText(shows.toString())
        } else {
            goodsPropertyPickTc?.setDetailText(
                getString(R.string.item_sdk_tips_set_hint_default),
                true
            )
        }
    }

    // Routes every presenter tip, including the missing-picture warning from validatePics, through
    // one dialog helper.
    override fun showTips(tipsText: String) {
        OnlineGoodsUtils.showTipDialog(activity, tipsText)
    }

    // Chooses between barcode pick and barcode input by entity type when the module is enabled. It
    // then initialises media and qualification, binds weighing data and recomputes category state.
    // The import flag goes only to the media grid set-up.
    override fun bindGoodsVo(vo: GoodsEditVO?, import: Boolean) {
        if (isMobileItemModuleEnabled()) {
            goodsBarcodePickContainer.setViewVisible(vo != null && vo.isEntityGoods())
            goodsBarcodeInputContainer.setViewVisible(vo != null && !vo.isEntityGoods())
        }
        updateMediaAndQualification(vo, import)

        bindWeighingSenders(vo)
        updateCategoryState(vo)
    }

    // Logs each change under the goodsProperty tag before toggling the property container.
    override fun setGoodsPropertyVisible(show: Boolean) {
        if (show) {
            LogUtils.info("goodsProperty", "handleGoodsPropertyView visible")
            goodsPropertySetContainer?.visibility = View.VISIBLE
        } else {
            LogUtils.info("goodsProperty", "handleGoodsPropertyView gone")
            goodsPropertySetContainer?.visibility = View.GONE
        }
    }

    // The divider below the tips is shown exactly when the tips are hidden. bindGoodsDetails uses
    // a stricter rule that also hides the divider when the seven-day switch is hidden.
    override fun updateReturnTips(vo: GoodsEditVO?) {
        val shouldShow = vo != null && vo.isEntityGoods() && !vo.isTeaBakeGoods() && ShopConfigDataManager.inCustomWhiteList
        goodsReturnTipsContainer?.setViewVisible(shouldShow)
        dividerBelowUnconditionalReturnTips?.setViewVisible(!shouldShow)
    }

    // Disables the type cell for null goods or goods still being created. It then refreshes
    // category, barcode, optional sections, refund, return switch, prepare time and delivery
    // visibility. It is also called at the start of showGoodsVo, which applies further locks
    // afterwards.
    override fun bindGoodsDetails(vo: GoodsEditVO?) {
        goodsTypePickTc?.setDetailText(vo?.getTypeTips())
        goodsTypePickTc.isEnabled = vo != null && !vo.isInCreating()
        updateCategoryState(vo)
        updateBarcodeViews(vo)
        updateOptionalSections(
            vo?.isECardGoods() ?: false,
            vo?.eCardVO?.validityType ?: 0
        )
        updateAfterSalesRefund(vo)
        val showSupportReturn = vo != null && vo.isEntityGoods() && !vo.isTeaBakeGoods()
        goodsSupportSevenDaysReturnSc?.setViewVisible(showSupportReturn)
        val showReturnTips = showSupportReturn && ShopConfigDataManager.inCustomWhiteList
        goodsReturnTipsContainer?.setViewVisible(showReturnTips)
        // The divider shows only when the return switch shows and the tips do not. Example: entity
        // goods, not tea-bake, outside the custom white list gives switch on screen, tips hidden,
        // divider shown.
        dividerBelowUnconditionalReturnTips?.setViewVisible(!showReturnTips && showSupportReturn)
        setPrepareTimeVisible(vo?.isTeaBakeGoods() ?: false)
        // Virtual, e-card, hotel and distribution goods hide delivery. Entity goods that are not
        // tea-bake follow the express flag. Every other case, including tea-bake entity goods,
        // leaves delivery views as they were.
        when {
            vo?.isVirtualGoods() == true || vo?.isECardGoods() == true || vo?.isHotelGoods() == true || vo?.isDistributionGoods() == true -> {
                hideDeliveryViews()
            }
            vo?.isEntityGoods() == true && vo.isTeaBakeGoods() == false -> {
                updateDeliveryVisibility(vo.isExpressOn)
            }
            else -> Unit
        }
    }

    // Shown for e-card or virtual goods. bindGoodsDetails calls this after updateOptionalSections,
    // so for virtual goods this value wins over the e-card-only rule there.
    private fun updateAfterSalesRefund(vo: GoodsEditVO?) {
        goodsAfterSalesRefundContainer?.visibility =
            if (vo?.isECardGoods() == true || vo?.isVirtualGoods() == true) View.VISIBLE else View.GONE
    }

    // Entity goods with multi-SKU on hide both barcode rows, because the pick row needs multi-SKU
    // off and the input row needs non-entity goods. A null vo also hides both.
    fun updateBarcodeViews(vo: GoodsEditVO?) {
        if (isMobileItemModuleEnabled()) {
            //如果是实体物品则修改为选择条形码
            goodsBarcodePickContainer.setViewVisible(vo != null && vo.isEntityGoods() && !vo.isMultiSkuOn)
            goodsBarcodeInputContainer.setViewVisible(vo != null && !vo.isEntityGoods())
        }
    }

    // Uses joinWithSeparator defaults, a space separator and the pick hint; the hint flag is set
    // when the list is null or empty.
    override fun setBuyRightsLevel(buyRights: List<String>?) {
        goodsBuyRightsLevelPickTc?.setDetailText(joinWithSeparator(buyRights), buyRights.isNullOrEmpty())
    }

    // Entity goods show the barcode in the pick cell. Everything else, including null, writes it
    // to the text input, where null clears the field.
    override fun setBarcode(vo: GoodsEditVO?) {
        if (isMobileItemModuleEnabled()) {
            updateBarcodeViews(vo)
            if (vo != null && vo.isEntityGoods()) {
                goodsBarcodePickTc.setDetailText(vo.goodsBarCode)
            } else {
                goodsBarcodeInputEt.setText(vo?.goodsBarCode)
            }
        }
    }

    // Resets the detail to the default hint before joining the full category names with "/".
    // Example: ["A", "B", "C"] becomes "A/B/C". An empty or missing list keeps the hint.
    fun bindCategory(vo: GoodsEditVO?) {
        mGoodsQualificationView.setCategoryVal(
            vo?.categoryPropertiesVO?.categoryProVal)
        goodsNewCategoryPickTc?.setDetailText(getString(R.string.item_sdk_tips_pick_hint_default), true)
        val categoryNameList = vo?.categoryPropertiesVO?.fullCategoryNames
        if (categoryNameList != null && categoryNameList.isNotEmpty()) {
            var categoryNameStr = ""
            for (index in categoryNameList.indices) {
                categoryNameStr += if (index < categoryNameList.size - 1) {
                    "${categoryNameList[index]}/"
                } else {
                    categoryNameList[index]
                }
            }
            goodsNewCategoryPickTc?.setDetailText(categoryNameStr)
        }

    }

    // The qualification image row is shown only for 7000000 and the record-number row only for
    // 4000000. A null id hides both. The record number is prefilled from categoryPath when that is
    // not empty.
    private fun updateSfdaSection(catePath: Long?) {
        //上传资质 根据类目id判断
        goodsQualificationImagePickContainer?.apply {
            setViewVisible(catePath == 7000000L)
        }
        if (catePath == 4000000L) {
            goodsSfdaRecordNoInputContainer?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(categoryPath)) {
                et_sfda_record_no_input?.setText(categoryPath)
            }
        } else {
            goodsSfdaRecordNoInputContainer?.visibility = View.GONE
        }
    }

    // The grid is editable for non-managers, or for managers on self-created goods; && binds
    // before ||, so the StoreUtil.isManagerRole check on the right is redundant. Null goods count
    // as not self-created.
    private fun updateMediaAndQualification(vo: GoodsEditVO?, import: Boolean) {
        mGoodsImagePickView.initGridFragment(
            import,
            activity,
            childFragmentManager,
            vo,
            R.id.goodsMediaPickContainer,
            !StoreUtil.isManagerRole || StoreUtil.isManagerRole && (vo?.isSelfCreateGoods() ?: false)
        )
        mGoodsQualificationView.bind(
            activity,
            goodsQualificationImagePickContainer,
            goodsSfdaRecordNoInputContainer,
            R.id.goodsQualificationImagePick
        )
    }

    // The new category picker and the legacy spinners are mutually exclusive, and the spinners are
    // never shown in modes one or two.
    override fun setCategoryPickVisible(visible: Boolean) {
        goodsNewCategoryPickContainer?.setViewVisible(visible)
        goodsCategoriesPickContainer?.setViewVisible(!visible && !MobileItemModule.isModeOneOrTwo())
    }

    // Toggles the prepare-time cell together with its container, so no empty container stays on
    // screen.
    override fun setPrepareTimeVisible(visible: Boolean) {
        goodsPrepareTimeTc?.setViewVisible(visible)
        goodsPrepareTimeContainer?.setViewVisible(visible)
    }

    // Shows a confirm dialog whose button calls saveGoods on the presenter. When activity is null
    // no dialog appears and nothing is saved.
    override fun showSaveConfirm(isError: Boolean) {
        // A numIid of 0 means new goods, and then isError is ignored. For existing goods, isError
        // selects the SKU/price warning.
        val messageResId = if (0L != numIid && isError) {
            R.string.item_sdk_msg_goods_save_goods_with_sku_or_price_edit
        } else if (0L == numIid) {
            R.string.item_sdk_confirm_add_goods
        } else {
            R.string.item_sdk_confirm_update_goods
        }
        activity?.let {
            YzDialog.showMsgDialog(
                it,
                null,
                it.getString(messageResId),
                it.getString(R.string.item_sdk_confirm),
                object : OnYzDialogButtonClickListener {
                    override fun onClick(baseDialog: YzBaseDialog?, v: View?): Boolean {
                        mPresenter?.saveGoods()
                        return false
                    }
                }
            )
        }
    }

    // ---- from GoodsEditFragment.7.kt
    override fun validateGuidePrice(price: Long): Boolean {
        // Returns false when the view or the guide-price component is missing, so validation fails
        // rather than passes without a view.
        val itemView = view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView) ?: return false
        return itemView.isPriceInScope(price)
    }

    // Runs on the UI thread, and does nothing once activity is null. bindGoodsVo, which calls
    // initGridFragment, runs before setMediaData fills the grid, and bindCategory runs last so its
    // category text is the final one.
    override fun showEditData(data: GoodsEditVO?) {
        activity?.runOnUiThread {
            bindPriceAndStock(data)
            setGoodsName(data?.goodsName)
            setBarcode(data)
            bindGoodsVo(data, false)
            setMediaData(data)
            updateSkuInfo(data, true)
            bindCategory(data)
        }
    }

    // fetchData subscribes to this upload and only loads data after it emits true.
    override fun checkQualification() = getCategoryQualificationView().uploadCccImage(activity)

    // Shows a fixed added label, not the intro itself; an empty or null intro shows the optional
    // hint instead.
    override fun setGoodsIntro(intro: String?) {
        if (StringUtils.isEmpty(intro)) {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsIntroDetailSetTc)
                    ?.setDetailText(getString(R.string.item_sdk_tips_add_optional_hint_default), true)
        } else {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsIntroDetailSetTc)
                    ?.setDetailText(getString(R.string.item_sdk_goods_pic_description_add))
        }
    }

    // The same flag gates archiving in initView and short-circuits validatePics when a check is
    // requested.
    override fun setSkipPicCheck(skip: Boolean) {
        editable = skip
    }

    // Non-managers can always edit postage. Managers can in mode zero for self-created goods, and
    // otherwise only with openCustomPostfee. Example: a manager in mode one editing their own
    // goods still depends on openCustomPostfee.
    private fun canEditPostage(data: GoodsEditVO?): Boolean {
        if (!StoreUtil.isManagerRole) {
            return true
        }
        if (MobileItemModule.isModeZero() && data != null && data.isSelfCreateGoods()) {
            return true
        }
        return ShopConfigDataManager.openCustomPostfee
    }

    // Binds the goods to the media view, stores the raw images (empty when data is null), prepends
    // the display images to the grid, and finally adds a video entry with the same status texts as
    // addVideoImage.
    override fun setMediaData(data: GoodsEditVO?) {
        getMediaPickView().bindGoodsEdit(data)
        getMediaPickView().itemImages = data?.goodsRawImageList ?: arrayListOf()
        setDraggableList(data?.goodsImageList)
        data?.videoData?.run {
            ItemImgEntity(
                this.coverUrl,
                this.coverUrl,
                this.videoId!!
            ).apply {
                val statusText = when {
                    this@run.status == 4 -> CommonUtils.formatDuration(
                        (this@run.videoDuration
                            ?: 0L) * 1000
                    )
                    this@run.status == 1 || this@run.status == 2 || this@run.status == 5 -> "审核中"
                    this@run.status == 6 -> "审核失败"
                    else -> ""
                }
                // A published value of 2 replaces the status text with the deleted label.
                this.data = if (this@run.isPublished == 2) "已删除" else statusText
                this.isVideo = true
            }
        }?.let {
            showMedia(it, false)
        }
    }

    override fun setWeightHint(weightHint: String) {
        goodsWeightEt?.setHint(weightHint)
    }

    // postType 1 shows a unified fee and postType 2 the template name; any other value leaves the
    // detail text unchanged. Each check is true only for non-null data, so data!! cannot throw
    // inside them.
    override fun setPostageText(data: GoodsEditVO?) {
        val isPostageInputEnabled = canEditPostage(data)
        // view!! throws if the view is gone, unlike the view?. calls below.
        view!!.findViewById<GoodsListItemTextCell>(R.id.goodsPostageTc).isEnabled = isPostageInputEnabled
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

    // Status 1 and 3 each wrap a fixed character range of their string resource in a
    // VerifyNoticeText span and show the notice bar; setSpan throws if the resource text is
    // shorter than the range end. Any other status hides the bar.
    private fun showCheckNotice(goodsVo: GoodsListEntity?, status: Int, rejectContent: String) {
        when (status) {
            1 -> {
                val title = getContext()!!.getString(R.string.item_sdk_item_wait_check_notice_wait_check)
                val spannableString = SpannableString(title)
                spannableString.setSpan(
                    VerifyNoticeText(
                        1,
                        "",
                        goodsVo
                    ), 18, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)?.setSpannableString(spannableString)
                view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)?.visibility = View.VISIBLE
            }
            3 -> {
                val title = getContext()!!.getString(R.string.item_sdk_item_wait_check_notice_check_pass)
                val spannableString = SpannableString(title)
                spannableString.setSpan(
                    VerifyNoticeText(
                        3,
                        rejectContent,
                        goodsVo
                    ), 19, 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)?.setSpannableString(spannableString)
                view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)?.visibility = View.VISIBLE
            }
            else -> view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)?.visibility = View.GONE
        }
        // LinkMovementMethod is required for the ClickableSpan to receive taps, and the
        // transparent highlight stops the pressed span from being tinted.
        val link = view?.findViewById<NoticeBar>(R.id.goodsCheckNoticeBar)
            ?.findViewById<TextView>(R.id.tv_notice_text)
        link?.movementMethod = LinkMovementMethod.getInstance()
        link?.highlightColor = Color.TRANSPARENT
    }

    // Delegates image upload to the media view; the presenter composes this stream with the video
    // upload from checkMediaUpload.
    override fun checkMediaPick(): Observable<Boolean> {
        return getMediaPickView().uploadImg(activity)
    }

    // Returns false with no tip when editable and check are both true. With a video selected, it
    // fails only when a grid exists holding exactly one item. Without one, it fails only when the
    // grid holds zero items, and a missing grid or null item list passes. Failures show the
    // at-least-one-picture tip.
    override fun validatePics(check: Boolean): Boolean {
        if (editable && check) {
            return false
        }
        if (getMediaPickView().selectedVideoData != null) {
            val grid = getMediaPickView().gridFragment
            val dataItems = grid?.getDataItems()
            if (grid == null || dataItems == null || dataItems.size != 1) {
                return true
            }
        } else {
            val grid = getMediaPickView().gridFragment ?: return true
            val dataItems = grid.getDataItems()
            if (dataItems == null || dataItems.size != 0) {
                return true
            }
        }
        showTips(getString(R.string.item_sdk_please_add_at_least_one_pic))
        return false
    }

    // Copies the list into a new mutable list before handing it to the grid; null passes through
    // as null.
    fun setDraggableList(list: List<DraggableData>?) {
        getMediaPickView().prependVideoToGrid(list?.toMutableList())
    }
    
    // The category pick follows isSkuSwitchEditable. When it is disabled and still shows the
    // default pick hint, the hint is replaced by a single space. view!! throws after the view is
    // destroyed.
    override fun updateCategoryState(data: GoodsEditVO?) {
        val enable = isSkuSwitchEditable(data)
        view!!.findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc).isEnabled = enable
        val needRemoveDefaultTips = !enable
            && view!!.findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc).itemDetail.text ==
            getString(R.string.item_sdk_tips_pick_hint_default)
        if (needRemoveDefaultTips) {
            view!!.findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc).setDetailText(" ")
        }
    }

    override fun checkMediaUpload() =
        getMediaPickView().uploadVideo(activity)

    // Null text is passed through to the cell unchanged; no default hint is applied here.
    override fun setTemplateText(text: String?) {
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsTemplateSetTc)?.setDetailText(text)
    }

    // Type 0 shows valid now, 1 the delay in hours, and 2 valid from the next day. A null or any
    // other type leaves the cell text unchanged.
    override fun setEffectiveTimeText(data: GoodsEditVO.ECardVO?) {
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

    // Toggles only the buy-rights container; the switch, level and tag texts keep whatever was
    // set.
    override fun setBuyRightsVisible(visible: Boolean) {
        view?.findViewById<LinearLayout>(R.id.goodsBuyRightsSetContainer)?.setViewVisible(visible)
    }

    // Sets the text first and then replaces an empty string with the pick hint. A null list is
    // passed to the cell as null, not as the hint.
    override fun setGroupText(groupList: String?) {
        view!!.findViewById<GoodsListItemTextCell>(R.id.goodsGroupPickTc).setDetailText(groupList)
        if ("" == groupList) {
            view!!.findViewById<GoodsListItemTextCell>(R.id.goodsGroupPickTc).setDetailText(
                getString(R.string.item_sdk_tips_pick_hint_default), true
            )
        }
    }

    // Passes defaults matching joinWithSeparator's own, with the hint flag set for a null or empty
    // list.
    override fun setBuyRightsTags(list: List<String>?) {
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsBuyRightsTagPickTc)?.setDetailText(
            joinWithSeparator(list, " ", R.string.item_sdk_tips_pick_hint_default),
            list == null || list.isEmpty()
        )
    }

    // Joins items with s and no trailing separator. Example: ["a", "b", "c"] with " " becomes "a b
    // c". A null or empty list returns the string resource instead.
    private fun joinWithSeparator(
        list: List<String>?,
        s: String = " ",
        defaultStrResId: Int = R.string.item_sdk_tips_pick_hint_default
    ): String {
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

    // Missing start or end values become 0 before formatting; both dates share one yyyy-MM-dd
    // pattern and go into the interval resource.
    private fun buildValidityText(vo: GoodsEditVO.ECardVO): String {
        val start = DateUtils.formatTimestamp((vo.itemValidityStart ?: 0).toString(), "yyyy-MM-dd")
        val end = DateUtils.formatTimestamp((vo.itemValidityEnd ?: 0).toString(), "yyyy-MM-dd")
        return getString(R.string.item_sdk_interval, start, end)
    }

    // Returns at once for null data. Otherwise it fetches the verify status for the goods id, and
    // on success shows a toast and refreshes the notice when a status is present. Errors are only
    // printed. context!! throws if the fragment is detached when this is called.
    private fun refreshVerifyStatus(data: GoodsListEntity?) {
        data ?: return
        ItemDetailTask().getItemVerifyStatus(context!!, data.numIid)
            .subscribe({ verifyStatus ->
                OnlineGoodsUtils.showToastById(context, R.string.item_sdk_item_check_refresh_success)
                verifyStatus?.verifyStatus?.let { status ->
                    val reason = if (TextUtils.isEmpty(verifyStatus?.verifyRejectionMsg)) "" else verifyStatus!!.verifyRejectionMsg!!
                    showCheckNotice(data, status, reason)
                }

            }, { it.printStackTrace() })
    }

    // A null price returns the default as it is, so cost price can come back null. Text that fails
    // to parse becomes 0.0 before two-decimal formatting, so "abc" formats the same as 0.
    private fun formatPrice(price: String?, defaultPrice: String?): String? {
        if (price != null) {
            val tempPrice = (price.parseDoubleOr(0.0) ?: 0.0)
            return DigitUtils.formatTwoDecimals(tempPrice)
        }
        return defaultPrice
    }

    // Media and qualification processing both take the new-goods flag; the media step additionally
    // needs mode zero.
    override fun refreshMediaAndQualification() {
        getMediaPickView().processPics(activity, isGoodsIdEmpty() && MobileItemModule.isModeZero())
        getCategoryQualificationView().compressFirstPic(activity, isGoodsIdEmpty())
    }

    // Routes to showLoading or hideLoading, which act only inside GoodsBaseActivity.
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            this.showLoading()
        } else {
            this.hideLoading()
        }
    }

    // Enables or disables both spinners and sets the tip colour to match. view!! and context!!
    // throw if the fragment has no view or context.
    private fun setCategorySpinnersEnabled(enabled: Boolean) {
        view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.isEnabled = enabled
        view?.findViewById<Spinner>(R.id.goodsCategorySubSp)?.isEnabled = enabled
        if (enabled) {
            view!!.findViewById<TextView>(R.id.goodsCategoryTipsText)
                .setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8))
        } else {
            view!!.findViewById<TextView>(R.id.goodsCategoryTipsText)
                .setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n5))
        }
    }

    // ---- from GoodsEditFragment.8.kt
    private var validityType = 0

    // Shows a fixed done or default label; the hint text itself is never displayed.
    override fun updateInstructionsHint(hint: String?) {
        if(!TextUtils.isEmpty(hint)){
            val goodsInstructionsTc = view?.findViewById<GoodsListItemTextCell>(R.id.goodsInstructionsTc)
            goodsInstructionsTc?.setDetailText(getString(R.string.item_sdk_tips_set_done_hint))
        }else {
            val goodsInstructionsTc = view?.findViewById<GoodsListItemTextCell>(R.id.goodsInstructionsTc)
            goodsInstructionsTc?.setDetailText(getString(R.string.item_sdk_tips_set_hint_default))
        }

    }

    //更新子类别 Spinner 的内容
    private fun updateSubCategory(position: Int, map: kotlin.collections.Map<String, Long>, secondLevelPath: List<List<String>>) {
        // Looks up the category id from the main spinner's selected text and updates the
        // qualification section for that id. It then fills the sub spinner from
        // secondLevelPath[position], so secondLevelPath must be parallel to the main list or the
        // index throws. A text missing from map gives a null id.
        val goodsCategorySubSp = view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)
        val categoryId = map[goodsCategorySubSp?.selectedItem.toString()]

        updateSfdaSection(categoryId)

        when {
            // With no second-level entries the sub spinner is made INVISIBLE, which keeps its
            // layout space, and gets an empty adapter. categorySelected is left unchanged here.
            secondLevelPath[position].isEmpty() -> {
                val spinner = view?.findViewById<Spinner>(R.id.goodsCategorySubSp)
                spinner?.visibility = View.INVISIBLE
                // Resets the stored validity type to 0 and tells the presenter before the sub
                // spinner is emptied.
                validityType = 0
                val editPresenter = mPresenter
                mPresenter?.updateValidityType(validityType)
                val goodsCategorySubSp1 = view?.findViewById<Spinner>(R.id.goodsCategorySubSp)
                goodsCategorySubSp1?.setSelection(0)
                subCategoryAdapter = ArrayAdapter(context, R.layout.item_sdk_simple_spinner_item, mutableListOf<String>())
                val categorySubSp = view?.findViewById<Spinner>(R.id.goodsCategorySubSp)
                categorySubSp?.adapter = subCategoryAdapter
            }
            else -> {
                val categorySubSp = view?.findViewById<Spinner>(R.id.goodsCategorySubSp)
                categorySubSp?.visibility = View.VISIBLE

                // A new adapter is built for each main selection, so old sub items never stay
                // visible.
                subCategoryAdapter = ArrayAdapter(context, R.layout.item_sdk_simple_spinner_item, secondLevelPath[position])
                subCategoryAdapter?.setDropDownViewResource(R.layout.item_sdk_simple_spinner_dropdown_item)
                val goodsCategorySubSp1 = view?.findViewById<Spinner>(R.id.goodsCategorySubSp)
                goodsCategorySubSp1?.let {
                    it.adapter = subCategoryAdapter
                    // Each sub selection resets validityType to 0 and informs the presenter.
                    it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        @AutoTrackInstrumented
                        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                            AutoTrackHelper.trackListView(parent, view, position)
                            validityType = 0
                            val presenter = mPresenter
                            mPresenter?.updateValidityType(validityType)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                    // Before categorySelected is set, this picks the last sub item. Example: three
                    // items on the first fill select index 2, and later fills select index
                    // validityType. The else branch only runs with a non-empty list, so count - 1
                    // is at least 0.
                    it.setSelection(if (categorySelected) validityType else subCategoryAdapter!!.count - 1)
                }
                categorySelected = true
            }
        }
    }

    private fun formatPriceInput(forceFormat: Boolean) {
        val price = goodsPriceInput!!.getText()?.trim().toString()
        if (!forceFormat && price != "") {
            if (price == ".") {
                goodsPriceInput?.setText("")
            } else {
                val doublePrice = price.toDouble()
                goodsPriceInput!!.setText(DigitUtils.formatTwoDecimals(doublePrice))
            }
        }
    }

    // Hands the video entry to the media view; addVideoImage and setMediaData both end here.
    fun showMedia(videoData: DraggableData, fromRetail: Boolean) {
        mGoodsImagePickView.updateVideoDraggableData(videoData, fromRetail)
    }

    // The first three containers follow the e-card flag. Book-in-advance also requires checkedId
    // 3. bindGoodsDetails calls updateAfterSalesRefund afterwards, which overwrites the refund
    // container set here.
    private fun updateOptionalSections(isContainer: Boolean, checkedId: Int) {
        view?.findViewById<LinearLayout>(R.id.goodsExpirationContainer)?.visibility = if (isContainer) View.VISIBLE else View.GONE
        view?.findViewById<LinearLayout>(R.id.goodsVirtualInfoContainer)?.visibility = if (isContainer) View.VISIBLE else View.GONE
        view?.findViewById<LinearLayout>(R.id.goodsAfterSalesRefundContainer)?.visibility = if (isContainer) View.VISIBLE else View.GONE
        view?.findViewById<LinearLayout>(R.id.goodsBookInAdvanceContainer)?.visibility = if (isContainer && checkedId == 3) View.VISIBLE else View.GONE
    }

    /**
     * 是否支持编辑，不支持时弹窗提示
     */
    override fun showEditTipDialog(model: GoodsEditTipModel?) {

        // Returns when editing is allowed. Otherwise it shows a dialog with the model's message,
        // or a default text when the model or message is null. No dialog appears once activity is
        // null.
        if (model?.canEdit == true) {
            return
        }
        activity?.let {
            YzDialog.showMsgDialog(it, null, model?.errmsg ?: "暂不支持该商品的编辑", getString(R.string.item_sdk_confirm), EditTipDialogClickListener(it, this, model))
        }
    }

    // Applies three layers in order. Special roles hide the guide view and its tips. Managers lock
    // price and hide tips, and openCustomPrice unlocks price and shows the guide view. Finally,
    // soldOutFromExam 1 for a manager unlocks price and hides HQ inventory and the guide view. !!
    // throws if the guide view is missing.
    private fun updatePriceInputVisibility(soldOutFromExam: Int?) {
        if (!StoreUtil.isNotSpecialRole) {
            view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.goodsGuidePriceInputTipsContainer)?.visibility = View.GONE
        } else {
            view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView)!!.visibility = View.VISIBLE
            // The tips container stays hidden while numIid is 0.
            view?.findViewById<LinearLayout>(R.id.goodsGuidePriceInputTipsContainer)?.visibility = if (numIid == 0L) View.GONE else View.VISIBLE
        }
        if (StoreUtil.isManagerRole) {
            goodsPriceInput?.isEnabled = false
            view?.findViewById<LinearLayout>(R.id.goodsGuidePriceInputTipsContainer)?.visibility = View.GONE
            //门店打开自定义定价控制判断
            if (ShopConfigDataManager.openCustomPrice) {
                goodsPriceInput?.isEnabled = true
                view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView)?.setViewVisible(true)
            } else {
                view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView)?.setViewVisible(false)
            }
        }

        // Example: a manager without openCustomPrice and with soldOutFromExam 1 ends with price
        // enabled and the guide view hidden.
        if (soldOutFromExam == 1 && StoreUtil.isManagerRole) {
            goodsPriceInput?.isEnabled = true
            view?.findViewById<LinearLayout>(R.id.goodsHqInventoryContainer)?.visibility = View.GONE
            view?.findViewById<ItemPriceScopeView>(R.id.goodsGuidePriceInputView)!!.visibility = View.GONE
        }
    }

    // Logs the call, toggles the container and the switch, and writes the checked state. The hard
    // casts below throw if the view or switch is missing, since the cast target is non-null.
    override fun updateHeavyContinued(enable: Boolean, isContinued: Boolean) {
        OnlineGoodsLogUtils.logInfo("online_goods_log_data_set", "updateHeavyContinuedSwitch $enable")
        view?.findViewById<LinearLayout>(R.id.goodsHeavyContinuedContainer)?.setViewVisible(enable)
        view?.findViewById<ListItemSwitchCell>(R.id.goodsHeavyContinuedSwitch)?.setViewVisible(enable)
        view?.findViewById<ListItemSwitchCell>(R.id.goodsHeavyContinuedSwitch)?.apply {
            itemSwitch?.isChecked = isContinued
        }
        //店长角色未开启自定义运费时 将 恒重续寄 置灰不可点击
        if (MobileItemModule.isModeOneOrTwo() && StoreUtil.isManagerRole) {
            (view?.findViewById<ListItemSwitchCell>(R.id.goodsHeavyContinuedSwitch) as ListItemSwitchCell).isEnabled = ShopConfigDataManager.openCustomPostfee
        }
    }

    // In modes one and two, it refreshes barcode views and locks multi-SKU when it is on and
    // isContinued is true. With multi-unit set, it shows the unit container, hides all SKU
    // sections and returns before the texts below. Otherwise it shows the SKU container.
    override fun updateSkuInfo(vo: GoodsEditVO?, isContinued: Boolean) {

        if (MobileItemModule.isModeOneOrTwo()) {
            updateBarcodeViews(vo)

            if (vo?.isMultiSkuOn == true && isContinued) {
                (view?.findViewById<ListItemSwitchCell>(R.id.goodsMultiSkuSwitchCell) as ListItemSwitchCell).isEnabled = false
            }
            //增加判断是否有多单位设置，增加多单位设置item
            if (vo?.hasMultiUnitSet() == true) {
                view?.findViewById<LinearLayout>(R.id.goodsMultiUnitSetContainer)?.setViewVisible(true)
                view?.findViewById<LinearLayout>(R.id.skuInfoContainer)?.setViewVisible(false)
                view?.findViewById<GoodsListItemTextCell>(R.id.goodsMultiSkuSetTc)?.setViewVisible(false)
                view?.findViewById<LinearLayout>(R.id.goodsSingleSkuInfoContainer)?.setViewVisible(false)

                return
            } else {
                //商品是单位模式时，填写“SKU信息”
                view?.findViewById<LinearLayout>(R.id.skuInfoContainer)?.setViewVisible(true)
            }

        }

        // A null vo hides both rows, because neither == true nor == false holds for null.
        view?.findViewById<GoodsListItemTextCell>(R.id.goodsMultiSkuSetTc)?.setViewVisible(vo?.isMultiSkuOn == true)
        view?.findViewById<LinearLayout>(R.id.goodsSingleSkuInfoContainer)?.setViewVisible(vo?.isMultiSkuOn == false)

        if (vo?.hasMultiSkuSet() == true) {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsMultiSkuSetTc)?.setDetailText(getString(R.string.item_sdk_sku_batch_set_has_set))
        } else {
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsMultiSkuSetTc)?.setDetailText(getString(R.string.item_sdk_sku_batch_set_unset), true)
            // Without a multi-SKU set, the prepare-time cell is also reset to its default text
            // here.
            view?.findViewById<GoodsListItemTextCell>(R.id.goodsPrepareTimeTc)?.setDetailText(getString(R.string.item_sdk_default_tips_prepare_time))
        }
    }

    // Splits seconds into days, hours and minutes and drops leftover seconds. Example: 90061 gives
    // 1 day, 1 hour, 1 minute. Any value under 60 seconds, and null, show the default text.
    override fun showPrepareTime(time: Long?) {
        val prepareTimeView = view?.findViewById<GoodsListItemTextCell>(R.id.goodsPrepareTimeTc)
        time?.let {
            val day = it / 24 / 3600
            val hour = it / 3600 % 24
            val minutes = it / 60 % 60
            var timeDisplay = ""
            if (day != 0L) timeDisplay += "${day}天"
            if (hour != 0L) timeDisplay += "${hour}小时"
            if (minutes != 0L) timeDisplay += "${minutes}分钟"
            if (day == 0L && hour == 0L && minutes == 0L) {
                prepareTimeView?.setDetailText(getString(R.string.item_sdk_default_tips_prepare_time))
            } else {
                prepareTimeView?.setDetailText(timeDisplay)
            }

        } ?: apply {
            prepareTimeView?.setDetailText(getString(R.string.item_sdk_default_tips_prepare_time))
        }
    }

    // Shows or hides the guide price first and then applies the role and sold-out rules, which can
    // hide it again.
    override fun updatePriceEditable(editPriceMode: Boolean, soldOutFromExam: Int?) {
        if (editPriceMode) {
            showGuidePriceInput()
        } else {
            hideGuidePriceInput()
        }
        updatePriceInputVisibility(soldOutFromExam)
    }

    // In edit mode, distribution goods or a manager make the record-number input unfocusable, and
    // the category pick is disabled except for a manager's own non-distribution goods. Outside
    // edit mode the same condition locks the spinners and the qualification section follows cid.
    // bindCategory always runs last.
    override fun updateCategoryPick(isEditMode: Boolean, vo: GoodsEditVO?) {
        if (isEditMode) {
            if (vo?.isDistributionGoods() == true || StoreUtil.isManagerRole) {
                view?.findViewById<EditText>(R.id.et_sfda_record_no_input)?.isFocusable = false
                view?.findViewById<EditText>(R.id.et_sfda_record_no_input)?.isFocusableInTouchMode = false
                if (!(StoreUtil.isManagerRole && vo?.isSelfCreateGoods() == true && vo.isDistributionGoods() == false)) { //除门店负责人自建的非分销商品外 禁用类目选择
                    view?.findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc)?.isEnabled = false
                }
            } else {
                view?.findViewById<GoodsListItemTextCell>(R.id.goodsNewCategoryPickTc)?.isEnabled = true
            }
        } else {
            if (vo?.isDistributionGoods() == true || StoreUtil.isManagerRole) {
                view?.findViewById<EditText>(R.id.et_sfda_record_no_input)?.isFocusable = false
                view?.findViewById<EditText>(R.id.et_sfda_record_no_input)?.isFocusableInTouchMode = false
                setCategorySpinnersEnabled(false)
            } else {
                setCategorySpinnersEnabled(true)
            }
            updateSfdaSection(vo?.cid)
        }
        bindCategory(vo)
    }

    // ---- from GoodsEditFragment.9.kt
    override fun setValidityInfo(vo: GoodsEditVO.ECardVO?) {
        // Hides book-in-advance first and shows it again only for type 3. A null or unknown type
        // leaves the expiry text unchanged.
        val bookInAdvanceContainer = view?.findViewById<LinearLayout?>(R.id.goodsBookInAdvanceContainer)
        bookInAdvanceContainer?.visibility = View.GONE

        // validity types: 0 always valid, 1 interval in days, 2 fixed date range, 3 booked in advance
        when (vo?.validityType) {
            0 -> {
                view?.findViewById<GoodsListItemTextCell?>(R.id.goodsExpireDateTc)?.setDetailText(getString(R.string.item_sdk_always_valid))
            }

            2 -> {
                view?.findViewById<GoodsListItemTextCell?>(R.id.goodsExpireDateTc)?.setDetailText(buildValidityText(vo))
            }

            1 -> {
                view?.findViewById<GoodsListItemTextCell?>(R.id.goodsExpireDateTc)?.setDetailText(getString(R.string.item_sdk_interval_days, vo.itemValidityDay))
            }

            3 -> {
                view?.findViewById<GoodsListItemTextCell?>(R.id.goodsExpireDateTc)?.setDetailText(getString(R.string.item_sdk_scheduled_days_valid))
                bookInAdvanceContainer?.visibility = View.VISIBLE
            }
        }
    }

    // The container is shown only in modes one and two with isMultiUnit true. The unit info cell
    // is visible exactly when flag is false and always gets the fixed already-set label.
    override fun showMultiUnit(vo: GoodsEditVO?, text: String?, flag: Boolean) {
        if (!MobileItemModule.isModeOneOrTwo() || vo?.retailInfoVO?.isMultiUnit != true) {
            view?.findViewById<LinearLayout?>(R.id.goodsMultiUnitSetContainer)?.setViewVisible(false)
        } else {
            view?.findViewById<LinearLayout?>(R.id.goodsMultiUnitSetContainer)?.setViewVisible(true)
        }
        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsMultiUnitSetTc)?.setDetailText(text, flag)
        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsUnitInfoSetTc)?.setViewVisible(!flag)
        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsUnitInfoSetTc)?.setDetailText("已设置，点击查看")

    }

    // Passes the stored category values with the fetched properties; the qualification view does
    // the rendering.
    override fun showCategoryProperties(vo: GoodsEditVO?, res: CategoryProperRes?, flag: Boolean) {
        getCategoryQualificationView().applyProperty(vo?.categoryPropertiesVO?.categoryProVal, res, flag)
    }

    // Builds the main adapter and a listener that rebuilds the sub spinner from subNameList on
    // every main selection. It then selects the last main entry, which fires that listener.
    // nameList and subNameList must have the same length.
    override fun setCategoryOptions(idMap: Map<String, Long>, nameList: List<String>, subNameList: List<List<String>>) {
        mainCategoryAdapter = ArrayAdapter<String>(context, R.layout.item_sdk_simple_spinner_item, nameList)
                .apply {
                    setDropDownViewResource(R.layout.item_sdk_simple_spinner_dropdown_item)
                }
        view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.adapter = mainCategoryAdapter
        view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                updateSubCategory(position, idMap, subNameList)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.setSelection(mainCategoryAdapter!!.count - 1)
    }

    // Sets text and hint flag on the message cell directly; the presenter decides both.
    override fun showMessageSet(text: String?, flag: Boolean) {
        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsMsgSetTc)?.setDetailText(text, flag)
    }

    // The switch is checked only when isSupportRefund is 1. With flag false the detail row is
    // hidden. Otherwise the row follows the switch, and refundType 0 shows the default text.
    override fun showRefundInfo(refundVO: GoodsRefundEntity, flag: Boolean) {
        view?.findViewById<ListItemSwitchCell?>(R.id.goodsAfterSaleRefundSc)?.itemSwitch?.isChecked = refundVO.isSupportRefund == 1

        if (!flag) {
            view?.findViewById<LinearLayout?>(R.id.goodsAfterSalesRefundTcContainer)?.setViewVisible(false)
        } else {
            view?.findViewById<LinearLayout?>(R.id.goodsAfterSalesRefundTcContainer)?.setViewVisible(refundVO.isSupportRefund == 1)

            if (refundVO.refundType == 0) {
                view?.findViewById<GoodsListItemTextCell?>(R.id.goodsAfterSalesRefundTc)?.setDetailText(getString(R.string.item_sdk_tips_refund_default))
            } else {
                // the refund period is given in milliseconds and shown as whole days plus remaining hours
                val totalHours = (refundVO.periodMillSeconds ?: 0L) / 1000 / 60 / 60
                // Example: 129600000 ms gives 36 hours, so 1 day and 12 hours.
                val days = totalHours / 24
                view?.findViewById<GoodsListItemTextCell?>(R.id.goodsAfterSalesRefundTc)?.setDetailText(getString(R.string.item_sdk_tips_refund_time_limit_format, days, totalHours - 24 * days))
            }
        }
    }

    // The millisecond timestamp is divided by 1000 before formatting; zero, negative or missing
    // values show the default text.
    override fun showStartSaleTime(goodsEditVO: GoodsEditVO?) {
        val timestamp = goodsEditVO?.startSaleTimeStamp ?: 0L
        if (timestamp > 0L) {
            view?.findViewById<GoodsListItemTextCell?>(R.id.goodsStartSaleTimeTc)?.setDetailText(DateUtils.formatTimestamp((timestamp / 1000).toString(), "yyyy-MM-dd HH:mm:ss"))
        } else {
            view?.findViewById<GoodsListItemTextCell?>(R.id.goodsStartSaleTimeTc)?.setDetailText(getString(R.string.item_sdk_default_start_sale_time))
        }
    }

    // Each enabled way adds its label and a full-width semicolon, and dropLast(1) removes the
    // final one. Example: express and self-pick give two labels joined by one semicolon. All false
    // gives an empty string, and delivery visibility then follows the express flag.
    override fun showDeliveryWays(express: Boolean?, intraCity: Boolean?, selfPick: Boolean?) {
        val sb = StringBuilder()
        if (express == true) {
            sb.append(getString(R.string.item_sdk_delivery_way_express)).append("；")
        }
        if (intraCity == true) {
            sb.append(getString(R.string.item_sdk_delivery_way_intra_city_delivery)).append("；")
        }
        if (selfPick == true) {
            sb.append(getString(R.string.item_sdk_delivery_way_self_pick)).append("；")
        }
        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsDeliveryWayTc)?.setDetailText(sb.toString().dropLast(1))

        updateDeliveryVisibility(express == true)
    }

    // Hidden rows keep their old text, which reappears when the row is shown with new text.
    override fun showBookDeadline(visible: Boolean, text: String) {
        if (visible) {
            view?.findViewById<GoodsListItemTextCell?>(R.id.goodsBookDeadlineTc)?.visibility = View.VISIBLE
            view?.findViewById<GoodsListItemTextCell?>(R.id.goodsBookDeadlineTc)?.setDetailText(text)
        } else {
            view?.findViewById<GoodsListItemTextCell?>(R.id.goodsBookDeadlineTc)?.visibility = View.GONE
        }
    }

    // array must hold at least three numeric strings, used as days, hour and minute;
    // Integer.valueOf throws otherwise. On selection the cell shows a label and the presenter gets
    // "days-hour:mm". Example: 2, 9 and 5 give "2-9:05".
    override fun showDeadlinePicker(array: Array<out String>) {
        deadlinePickerDialog = DeadlinePickerDialog.newInstance(
                getAttachActivity(),
                object : DeadlinePickerDialog.CallBack {
                    override fun onDeadlineSelected(beforeDays: Int, hour: Int, minute: Int) {
                        val beforeDaysStr = if (beforeDays == 0) "当天" else "前${beforeDays}天"
                        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsBookDeadlineTc)?.setDetailText("使用日期${beforeDaysStr}${hour}:${"%02d".format(minute)}")
                        mPresenter?.updateDeadline("$beforeDays-$hour:${"%02d".format(minute)}")
                    }
                }
        )
        deadlinePickerDialog?.setInitialValues(Integer.valueOf(array[0]), Integer.valueOf(array[1]), Integer.valueOf(array[2]))
        deadlinePickerDialog?.showTimePicker()
    }

    // When the main spinner is already at position, the sub selection is set directly. Otherwise
    // only the main selection changes, its listener rebuilds the sub list, and subPosition is not
    // applied.
    override fun setCategorySelection(position: Int, subPosition: Int) {
        if (view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.selectedItemPosition == position) {
            editMode = subPosition
            view?.findViewById<Spinner>(R.id.goodsCategorySubSp)?.setSelection(subPosition)
        } else {
            view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.setSelection(position)
        }
    }

    // Accessor used by the submit, validation and upload methods so all of them reach the same
    // lazily created media view.
    private fun getMediaPickView(): GoodsMediaPickView {
        return mGoodsImagePickView
    }

    // Same pattern for the qualification view, shared by checkQualification, refresh and property
    // binding.
    private fun getCategoryQualificationView(): GoodsCategoryQualificationView {
        return mGoodsQualificationView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Made only by showCheckNotice with status 1 or 3. Status 1 re-fetches the verify status and 3
    // opens the reason sheet; any other status does nothing.
    inner class VerifyNoticeText(private val status: Int, private val content: String, private val goodsInfoEntity: GoodsListEntity?) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (1 == status) {
                refreshVerifyStatus(goodsInfoEntity)

            } else if (3 == status) {
                showRejuestActionBar(content)
            }
        }

        /**
         * Draws the span in colour dsb4 without underline. context!! throws if drawing happens
         * after detach.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = context!!.resources.getColor(R.color.yzwidget_base_dsb4)
            ds.isUnderlineText = false
        }
    }
}
