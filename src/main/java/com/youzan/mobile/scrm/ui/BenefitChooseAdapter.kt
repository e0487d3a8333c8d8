package com.youzan.mobile.scrm.ui

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.gson.Gson
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.entity.Benefit
import com.youzan.mobile.scrm.entity.BenefitTemplate
import com.youzan.mobile.scrm.entity.GiftTemplate
import com.youzan.titan.TitanAdapter
import java.util.WeakHashMap

/**
 * The benefit rows of a card's choose page, one BenefitViewHolder each. Every row keeps a copy of
 * its benefit as loaded next to the edited one; each edit reports the selected benefits before
 * and after through OnBenefitListChangeListener. hasBeenTaken locks the rows of a card that
 * customers already hold.
 */
class BenefitChooseAdapter(private val hasBeenTaken: Boolean) : TitanAdapter<BenefitTemplate>() {

    /** The benefits as loaded, in the same order as data. */
    private val oldData = ArrayList<BenefitTemplate>()

    private var benefitListChangeListener: OnBenefitListChangeListener? = null

    private var selectGiftListener: OnSelectGiftListener? = null

    /** Holders whose listeners are attached; they are unbound before being bound again. */
    private val boundHolders = WeakHashMap<BenefitViewHolder, Boolean>()

    private val valueChangeListener = object : OnValueChangeListener {
        override fun onValueChange(position: Int, oldBenefit: BenefitTemplate, benefit: BenefitTemplate) {
            benefitListChangeListener?.onBenefitListChange(selectedOf(oldData), selectedOf(data ?: emptyList()))
        }
    }

    fun setOnBenefitListChangeListener(listener: OnBenefitListChangeListener?) {
        benefitListChangeListener = listener
    }

    fun setOnSelectGiftListener(listener: OnSelectGiftListener?) {
        selectGiftListener = listener
    }

    /** Replaces all rows; the given benefits become the loaded state. */
    fun resetData(templates: List<BenefitTemplate>) {
        oldData.clear()
        templates.mapTo(oldData) { copyOf(it) }
        setData(ArrayList(templates))
    }

    override fun appendData(more: List<BenefitTemplate>?) {
        if (more != null && more !== data) {
            more.mapTo(oldData) { copyOf(it) }
        }
        super.appendData(more)
    }

    /** Runs every selected benefit's checks, so each row shows its errors; true when all pass. */
    fun isSelectionValid(): Boolean {
        var valid = true
        data?.filter { it.isSelected }?.forEach {
            valid = it.check() && valid
        }
        notifyDataSetChanged()
        return valid
    }

    fun getSelectedBenefits(): ArrayList<Benefit> = selectedOf(data ?: emptyList())

    /** Adds one benefit row, in the loaded state. */
    fun addBenefitTemplate(template: BenefitTemplate) {
        appendData(arrayListOf(template))
    }

    /** The coupons chosen in the coupon picker become the coupon row's items (groupType 2, id 2). */
    fun setSelectedCoupons(coupons: ArrayList<GiftTemplate>) {
        setGiftItems(BenefitTemplate.BENEFIT_TYPE_COUPON, coupons)
    }

    /** The gift chosen in the gift picker becomes the gift row's only item (groupType 2, id 3). */
    fun setSelectedPresent(present: GiftTemplate) {
        setGiftItems(BenefitTemplate.BENEFIT_TYPE_GIFT, arrayListOf(present))
    }

    private fun setGiftItems(id: Int, items: ArrayList<GiftTemplate>) {
        val position = data?.indexOfFirst { it.groupType == Benefit.GROUP_TYPE_BAGS && it.id == id } ?: -1
        if (position < 0) return
        val template = data[position]
        template.items = items
        template.isSelected = true
        notifyDataSetChanged()
        valueChangeListener.onValueChange(position, oldData.getOrNull(position) ?: template, template)
    }

    override fun getItemIdForPosition(position: Int): Long = position.toLong()

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.scrm_item_benefit_choose, parent, false)
        return BenefitViewHolder(view, hasBeenTaken)
    }

    override fun bindItemViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val holder = vh as BenefitViewHolder
        if (boundHolders.containsKey(holder)) {
            holder.unbind()
        }
        val benefit = data[position]
        holder.bindBenefits(oldData.getOrNull(position) ?: benefit, benefit)
        selectGiftListener?.let { holder.setSelectGiftListener(it) }
        holder.setValueChangeListener(valueChangeListener)
        holder.bind()
        boundHolders[holder] = true
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The holder drops the listeners of its old benefit.
        if (holder is BenefitViewHolder && boundHolders.remove(holder) != null) {
            holder.unbind()
        }
        super.onViewRecycled(holder)
    }

    private fun selectedOf(templates: List<BenefitTemplate>): ArrayList<Benefit> =
            templates.filter { it.isSelected }.mapTo(ArrayList()) { it.convertBenefit() }

    private fun copyOf(template: BenefitTemplate): BenefitTemplate {
        val gson = Gson()
        return gson.fromJson(gson.toJson(template), BenefitTemplate::class.java)
    }

    interface OnBenefitListChangeListener {
        fun onBenefitListChange(oldBenefitList: ArrayList<Benefit>, newBenefitList: ArrayList<Benefit>)
    }

    interface OnSelectGiftListener {
        fun onSelectGift(item: BenefitTemplate)
    }

    interface OnValueChangeListener {
        fun onValueChange(position: Int, oldBenefit: BenefitTemplate, benefit: BenefitTemplate)
    }
}
