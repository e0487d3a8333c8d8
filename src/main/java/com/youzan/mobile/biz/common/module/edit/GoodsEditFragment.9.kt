package com.youzan.mobile.biz.common.module.edit

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.module.edit.arch.GoodsEditContract
import com.youzan.mobile.biz.common.module.edit.entity.GoodsRefundEntity
import com.youzan.mobile.biz.common.module.edit.ui.GoodsCategoryQualificationView
import com.youzan.mobile.biz.common.module.edit.ui.GoodsMediaPickView
import com.youzan.mobile.biz.common.ui.view.GoodsListItemTextCell
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperRes
import com.youzan.mobile.biz.wsc.component.pickerview.DeadlinePickerDialog
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import com.youzan.mobile.biz.wsc.utils.DateUtils
import com.youzan.wantui.widget.cell.ListItemSwitchCell

class GoodsEditFragment : BaseFragment(), GoodsEditContract.EditView {

    private lateinit var presenterLazy: Lazy<GoodsEditContract.EditPresenter>

    private lateinit var adapterLazy: Lazy<GoodsMediaPickView>

    private lateinit var categoryQualificationView: Lazy<GoodsCategoryQualificationView>

    private var editMode = 0

    private var deadlinePickerDialog: DeadlinePickerDialog? = null

    private var mainCategoryAdapter: ArrayAdapter<String>? = null

    private var showMiniTop = false

    override fun setValidityInfo(vo: GoodsEditVO.ECardVO?) {
        // The book-in-advance container starts hidden, so only validity type 3 shows it. A null or
        // unknown type also leaves the expiry text unchanged.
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

    override fun showMultiUnit(vo: GoodsEditVO?, text: String?, flag: Boolean) {
        // The multi-unit section is shown only when the module is in mode one or two and the goods
        // are marked multi-unit. A null vo hides it.
        if (!MobileItemModule.isModeOneOrTwo() || vo?.retailInfoVO?.isMultiUnit != true) {
            view?.findViewById<LinearLayout?>(R.id.goodsMultiUnitSetContainer)?.setViewVisible(false)
        } else {
            view?.findViewById<LinearLayout?>(R.id.goodsMultiUnitSetContainer)?.setViewVisible(true)
        }
        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsMultiUnitSetTc)?.setDetailText(text, flag)
        // The unit info cell is visible only when flag is false.
        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsUnitInfoSetTc)?.setViewVisible(!flag)
        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsUnitInfoSetTc)?.setDetailText("已设置，点击查看")

    }

    override fun showCategoryProperties(vo: GoodsEditVO?, res: CategoryProperRes?, flag: Boolean) {
        getCategoryQualificationView().applyProperty(vo?.categoryPropertiesVO?.categoryProVal, res, flag)
    }

    override fun setCategoryOptions(idMap: Map<String, Long>, nameList: List<String>, subNameList: List<List<String>>) {
        mainCategoryAdapter = ArrayAdapter<String>(context, R.layout.item_sdk_simple_spinner_item, nameList)
                .apply {
                    setDropDownViewResource(R.layout.item_sdk_simple_spinner_dropdown_item)
                }
        view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.adapter = mainCategoryAdapter
        view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                applySkuData(position, idMap, subNameList)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // The listener is attached before this call, so selecting the last main category also runs
        // applySkuData to fill the sub categories. An empty nameList makes the position -1.
        view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.setSelection(mainCategoryAdapter!!.count - 1)
    }

    override fun showMessageSet(text: String?, flag: Boolean) {
        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsMsgSetTc)?.setDetailText(text, flag)
    }

    override fun showRefundInfo(refundVO: GoodsRefundEntity, flag: Boolean) {
        // The switch is checked only when isSupportRefund is exactly 1.
        view?.findViewById<ListItemSwitchCell?>(R.id.goodsAfterSaleRefundSc)?.itemSwitch?.isChecked = refundVO.isSupportRefund == 1

        // When flag is false, the refund details stay hidden whatever the refund setting is.
        if (!flag) {
            view?.findViewById<LinearLayout?>(R.id.goodsAfterSalesRefundTcContainer)?.setViewVisible(false)
        } else {
            view?.findViewById<LinearLayout?>(R.id.goodsAfterSalesRefundTcContainer)?.setViewVisible(refundVO.isSupportRefund == 1)

            // Refund type 0 uses the default tip; any other type shows the period as days and
            // hours.
            if (refundVO.refundType == 0) {
                view?.findViewById<GoodsListItemTextCell?>(R.id.goodsAfterSalesRefundTc)?.setDetailText(getString(R.string.item_sdk_tips_refund_default))
            } else {
                // the refund period is given in milliseconds and shown as whole days plus remaining hours
                val totalHours = (refundVO.periodMillSeconds ?: 0L) / 1000 / 60 / 60
                val days = totalHours / 24
                view?.findViewById<GoodsListItemTextCell?>(R.id.goodsAfterSalesRefundTc)?.setDetailText(getString(R.string.item_sdk_tips_refund_time_limit_format, days, totalHours - 24 * days))
            }
        }
    }

    override fun showStartSaleTime(goodsEditVO: GoodsEditVO?) {
        // The timestamp is in milliseconds and is passed to formatTimestamp as seconds. Zero or
        // null shows the default start time.
        val timestamp = goodsEditVO?.startSaleTimeStamp ?: 0L
        if (timestamp > 0L) {
            view?.findViewById<GoodsListItemTextCell?>(R.id.goodsStartSaleTimeTc)?.setDetailText(DateUtils.formatTimestamp((timestamp / 1000).toString(), "yyyy-MM-dd HH:mm:ss"))
        } else {
            view?.findViewById<GoodsListItemTextCell?>(R.id.goodsStartSaleTimeTc)?.setDetailText(getString(R.string.item_sdk_default_start_sale_time))
        }
    }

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
        // Each selected way ends with a one-character separator, and dropLast(1) removes only the
        // last one. With nothing selected the text is empty.
        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsDeliveryWayTc)?.setDetailText(sb.toString().dropLast(1))

        // Delivery visibility depends only on express being true.
        updateDeliveryVisibility(express == true)
    }

    override fun showBookDeadline(visible: Boolean, text: String) {
        if (visible) {
            view?.findViewById<GoodsListItemTextCell?>(R.id.goodsBookDeadlineTc)?.visibility = View.VISIBLE
            view?.findViewById<GoodsListItemTextCell?>(R.id.goodsBookDeadlineTc)?.setDetailText(text)
        } else {
            view?.findViewById<GoodsListItemTextCell?>(R.id.goodsBookDeadlineTc)?.visibility = View.GONE
        }
    }

    override fun showDeadlinePicker(array: Array<out String>) {
        deadlinePickerDialog = DeadlinePickerDialog.create(
                getAttachActivity(),
                object : DeadlinePickerDialog.CallBack {
                    override fun onDeadlineSelected(beforeDays: Int, hour: Int, minute: Int) {
                        // A beforeDays of 0 is shown as the same day. Minutes are zero-padded, so
                        // 2 days at 9:05 is sent to the presenter as "2-9:05".
                        val beforeDaysStr = if (beforeDays == 0) "当天" else "前${beforeDays}天"
                        view?.findViewById<GoodsListItemTextCell?>(R.id.goodsBookDeadlineTc)?.setDetailText("使用日期${beforeDaysStr}${hour}:${"%02d".format(minute)}")
                        presenter?.updateDeadline("$beforeDays-$hour:${"%02d".format(minute)}")
                    }
                }
        )
        // The array must hold at least three numeric strings, in the order days, hour, minute.
        // Integer.valueOf throws on anything else.
        deadlinePickerDialog?.setInitialValues(Integer.valueOf(array[0]), Integer.valueOf(array[1]), Integer.valueOf(array[2]))
        deadlinePickerDialog?.showTimePicker()
    }

    override fun setCategorySelection(position: Int, subPosition: Int) {
        // If the main category is already selected, the sub spinner and editMode are set directly.
        // Otherwise only the main selection changes, which triggers applySkuData through its
        // listener.
        if (view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.selectedItemPosition == position) {
            editMode = subPosition
            view?.findViewById<Spinner>(R.id.goodsCategorySubSp)?.setSelection(subPosition)
        } else {
            view?.findViewById<Spinner>(R.id.goodsCategoryMainSp)?.setSelection(position)
        }
    }

    companion object {
        private const val STATE_NUMIID = "STATE_NUMIID"

        private const val STATE_SHOW_MINI_TOP = "STATE_SHOW_MINI_TOP"

        /**
         * numIid and showMiniTop are also written into the arguments bundle, while sourceId is set
         * only on the instance.
         */
        fun newInstance(numIid: Long, sourceId: Long, showMiniTop: Boolean): GoodsEditFragment {
            return GoodsEditFragment().apply {
                this.numIid = numIid
                this.sourceId = sourceId
                this.showMiniTop = showMiniTop
                val bundle = Bundle()
                bundle.putLong(STATE_NUMIID, numIid)
                bundle.putBoolean(STATE_SHOW_MINI_TOP, showMiniTop)
                arguments = bundle
            }
        }
    }

    private fun getMediaPickView(): GoodsMediaPickView {
        return adapterLazy.value
    }

    private fun getCategoryQualificationView(): GoodsCategoryQualificationView {
        return categoryQualificationView.value
    }

    private fun getEditPresenter(): GoodsEditContract.EditPresenter {
        return presenterLazy.value
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class SpinnerOnTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // With no presenter the touch is consumed.
            return presenter?.handleTouch(event.action) ?: true
        }
    }

    inner class VerifyNoticeText(private val status: Int, private val content: String, private val goodsInfoEntity: GoodsListEntity) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Status 1 applies the goods entity and status 3 replaces the title. Other statuses do
            // nothing.
            if (1 == status) {
                applyGoodsEntity(goodsInfoEntity)

            } else if (3 == status) {
                updateTitle(content)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The span takes the widget colour without the default link underline.
            ds.color = context!!.resources.getColor(R.color.yzwidget_base_dsb4)
            ds.isUnderlineText = false
        }
    }

}
