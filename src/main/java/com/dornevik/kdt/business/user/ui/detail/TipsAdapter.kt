/*
 * Backs a ViewPager with one inflated view per tip, copied from the list given to setTips. Each
 * page's view is also its key object. The listener is read only when a page is tapped, so it may
 * be set before or after the tips.
 */
package com.dornevik.kdt.business.user.ui.detail

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornevik.kdt.business.user.R
import com.dornevik.kdt.business.user.model.CustomerDetailBean

/**
 * The customer detail's tips carousel: one page per tip (its title and subtitle); a tap on a page
 * reports that tip to the listener.
 */
class TipsAdapter : PagerAdapter() {

    interface OnTipClickListener {
        fun onTipClick(tip: CustomerDetailBean.Tip)
    }

    private val tips = ArrayList<CustomerDetailBean.Tip>()
    private var listener: OnTipClickListener? = null

    fun setOnTipClickListener(listener: OnTipClickListener) {
        this.listener = listener
    }

    /**
     * The tips are copied into the adapter's own list, so later changes to the caller's list reach
     * the pager only through another call here.
     */
    fun setTips(tips: List<CustomerDetailBean.Tip>) {
        this.tips.clear()
        this.tips.addAll(tips)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = tips.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild every page after
     * notifyDataSetChanged, which is how new tips replace old ones at the same positions.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val tip = tips[position]
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_customer_detail_tip, container, false)
        view.findViewById<TextView>(R.id.tip_title).text = tip.title
        view.findViewById<TextView>(R.id.tip_subtitle).text = tip.subtitle
        view.setOnClickListener { listener?.onTipClick(tip) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
