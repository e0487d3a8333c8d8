/*
 * Shows a bottom modal page where the user switches express, same-city and self-pickup delivery on
 * or off, then reports the three choices through a listener. Callers must set the checked flags
 * with setState and the disabled flags with setDisabled before show, because initViews reads them
 * only once, when the page is built. Each row click or checkbox change flips a stored flag,
 * rewrites that checkbox from the flag and refreshes the summary text. The confirm button sends
 * the flags and dismisses the sheet.
 */
package com.youzan.mobile.biz.common.module.edit.ui

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import android.widget.LinearLayout
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.wantui.widget.modal.NavModal
import kotlinx.android.synthetic.main.item_sdk_modal_sheet_goods_delivery_way_pick.view.*

class GoodsDeliveryWayPickModalSheet {

    // Set by show. The checkbox and tips updates run only when it is non-null.
    private var context: Context? = null
    private var hideExpressItem = false
    // Null is read as checked. The update methods turn null into true when the page is built,
    // while a toggle on null would leave it null.
    private var expressChecked: Boolean? = false
    private var cityChecked: Boolean? = false
    private var selfPickChecked: Boolean? = false
    // The disabled flags only affect the summary text, not whether a way can be toggled. The
    // default false keeps a checked way listed.
    private var expressDisabled: Boolean? = false
    private var cityDisabled: Boolean? = false
    private var selfPickDisabled: Boolean? = false
    var listener: OnGoodsDeliveryWayPickListener? = null


    // Returns without showing anything when the fragment or its context is missing. Nothing
    // appears either if the fragment has no fragment manager.
    fun show(fragment: Fragment?) {
        if (fragment == null || fragment.context == null)
            return
        context = fragment.context
        val view =
            View.inflate(
                fragment.context,
                R.layout.item_sdk_modal_sheet_goods_delivery_way_pick,
                null
            )
        initViews(view)
        fragment.fragmentManager?.apply { modalSheet.pushPage(view, "配送方式", this) }
    }

    // Created on first use, so each instance keeps one modal that show pushes to and the confirm
    // button dismisses.
    private val modalSheet by lazy { NavModal.newInstance() }

    // hideExpressItem only hides the express row. The express flag is still sent to onConfirm.
    fun setState(expressChecked: Boolean?, cityChecked: Boolean?, selfPickChecked: Boolean?, hideExpressItem: Boolean) {
        this.expressChecked = expressChecked
        this.cityChecked = cityChecked
        this.selfPickChecked = selfPickChecked
        this.hideExpressItem = hideExpressItem
    }

    fun setDisabled(expressDisabled: Boolean, cityDisabled: Boolean, selfPickDisabled: Boolean) {
        this.expressDisabled = expressDisabled
        this.cityDisabled = cityDisabled
        this.selfPickDisabled = selfPickDisabled
    }

    private fun initViews(view: View) {
        // The checkboxes are set here before their listeners are attached, so this first sync
        // toggles nothing.
        context?.apply {
            updateExpressCheckBox(view)
            updateCityCheckBox(view)
            updateSelfPickCheckBox(view)
            updateTipsText(view)
        }

        val goodsDeliveryExpressItem = view.findViewById<LinearLayout>(R.id.goodsDeliveryExpressItem)
        goodsDeliveryExpressItem.setViewVisible(!hideExpressItem)
        goodsDeliveryExpressItem.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            toggleExpress(view)
        }
        // Setting isChecked in the update methods can fire this listener, so it only calls
        // toggleExpress when the box differs from the stored state.
        view.goodsDeliveryExpressCb.setOnCheckedChangeListener { buttonView, isChecked ->
            AutoTrackHelper.trackViewOnClick(buttonView)
            if (isChecked != expressChecked) toggleExpress(view)
        }

        val goodsCityDeliveryItem = view.findViewById<LinearLayout>(R.id.goodsCityDeliveryItem)
        goodsCityDeliveryItem.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            toggleCity(view)
        }
        view.goodsCityDeliveryCb.setOnCheckedChangeListener { buttonView, isChecked ->
            AutoTrackHelper.trackViewOnClick(buttonView)
            if (isChecked != cityChecked) toggleCity(view)
        }

        val goodsDeliverySelfPickItem = view.findViewById<LinearLayout>(R.id.goodsDeliverySelfPickItem)
        goodsDeliverySelfPickItem.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            toggleSelfPick(view)
        }
        view.goodsDeliverySelfPickCb.setOnCheckedChangeListener { buttonView, isChecked ->
            AutoTrackHelper.trackViewOnClick(buttonView)
            if (isChecked != selfPickChecked) toggleSelfPick(view)
        }

        view.goodsDeliveryWayPickBtn.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            // The listener is called before dismiss with the current flags. A flag that was null
            // when the page was built is reported as true.
            listener?.onConfirm(expressChecked, cityChecked, selfPickChecked)
            modalSheet.dismiss()
        }


    }

    private fun toggleExpress(view: View) {
        // Flips the flag, then rewrites the checkbox from it. When a row click starts this, the
        // checkbox listener sees isChecked equal to the flag and does not flip it back.
        expressChecked = expressChecked?.not()
        context?.apply {
            updateExpressCheckBox(view)
            updateTipsText(view)
        }
    }

    private fun toggleSelfPick(view: View) {
        selfPickChecked = selfPickChecked?.not()
        context?.apply {
            updateSelfPickCheckBox(view)
            updateTipsText(view)
        }
    }

    private fun toggleCity(view: View) {
        cityChecked = cityChecked?.not()
        context?.apply {
            updateCityCheckBox(view)
            updateTipsText(view)
        }
    }

    // Lists the checked ways that are not disabled
    private fun updateTipsText(view: View) {
        // Example: express true and enabled, city true but disabled, self-pickup false gives one
        // entry, so the tip names only express. With no entries the tip is hidden. A null disabled
        // flag also leaves a way out, since only false passes the check.
        val ways = arrayListOf<String>()
        if (expressChecked == true && expressDisabled == false) {
            ways.add("快递")
        }
        if (cityChecked == true && cityDisabled == false) {
            ways.add("同城配送")
        }
        if (selfPickChecked == true && selfPickDisabled == false) {
            ways.add("到店自提")
        }
        view.goodsDeliveryWaysAvailableTipsTv.text =
            context?.getString(R.string.item_sdk_delivery_ways_tips, ways.joinToString(separator = "、"))
        view.goodsDeliveryWaysAvailableTipsTv.setViewVisible(ways.isNotEmpty())
    }

    private fun updateExpressCheckBox(view: View) {
        // Anything but false, including null, counts as checked and is stored back as true, so
        // later toggles flip a real value instead of keeping null.
        if (expressChecked == false) {
            view.goodsDeliveryExpressCb.isChecked = false
        } else {
            expressChecked = true
            view.goodsDeliveryExpressCb.isChecked = true
        }
    }


    private fun updateSelfPickCheckBox(view: View) {
        if (selfPickChecked == false) {
            view.goodsDeliverySelfPickCb.isChecked = false
        } else {
            selfPickChecked = true
            view.goodsDeliverySelfPickCb.isChecked = true
        }
    }

    private fun updateCityCheckBox(view: View) {
        if (cityChecked == false) {
            view.goodsCityDeliveryCb.isChecked = false
        } else {
            cityChecked = true
            view.goodsCityDeliveryCb.isChecked = true
        }
    }

    companion object {
        fun create() = GoodsDeliveryWayPickModalSheet()
    }

    // Receives the three flags once, when the confirm button is pressed.
    interface OnGoodsDeliveryWayPickListener {
        fun onConfirm(expressChecked: Boolean?, cityChecked: Boolean?, selfPickChecked: Boolean?)
    }
}
