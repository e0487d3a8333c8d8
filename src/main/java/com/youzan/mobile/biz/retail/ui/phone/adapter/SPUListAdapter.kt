/*
 * Binds each Goods row into a data-bound list item. The selected count for a row comes from a map
 * keyed by itemId. The row's quantity selector gets its minus and add buttons enabled from
 * pricing, stock and network state. Two price strings are built the same way from different price
 * sources. Clicks on the spec button are throttled and passed to a SpecSelectListener as the row's
 * current adapter position. selectedCounts and selectorListener are lateinit, so both must be
 * assigned before the first bindItem call, or reading them throws
 * UninitializedPropertyAccessException.
 */
package com.youzan.mobile.biz.retail.ui.phone.adapter

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsListItemBinding
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.http.NetworkManager
import com.youzan.mobile.biz.retail.common.widget.ItemSelector
import com.youzan.mobile.biz.retail.utils.effectivePrice
import com.youzan.mobile.biz.retail.utils.getTimeLimitedPrice
import com.youzan.retail.goods.db.Goods

import java.util.concurrent.TimeUnit

class SPUListAdapter protected constructor() : QuickBindingAdapter<Goods>(0, 0, null) {
    @SuppressLint("UseSparseArrays")
    private lateinit var selectedCounts: HashMap<Long, Int>//选中数量
    private lateinit var selectorListener: ItemSelector.OnSelectorListener
    private var specSelectListener: SpecSelectListener? = null
    /**
     * When true, the add button is enabled for every row, whatever its soldStatus or the network
     * state.
     */
    private var openNegativeStock: Boolean = false

    private fun buildPrice(item: Goods): CharSequence {
        // The list price comes from getTimeLimitedPrice, while buildDiscountedPrice uses
        // effectivePrice.
        val biulder = SpannableStringBuilder("¥ ${AmountUtil.formatCents(item.getTimeLimitedPrice())}")
        // The span covers index 0 to 1, so only the currency sign is drawn at 70% size.
        biulder.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable
                .SPAN_INCLUSIVE_INCLUSIVE)
        if (TextUtils.isEmpty(item.unit).not()) {
            biulder.append("/${item.unit}")
        }
        // Any nonzero specType gets a trailing " 起". The color span runs from length - 1 to
        // length, so it colors only that last character and not the space before it.
        if (item.specType != 0) {
            biulder.append(" 起")
            biulder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(MobileItemModule.application, R
                            .color
                            .item_sdk_retail_text_sub)),
                    biulder.length - 1, biulder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return biulder
    }

    @SuppressLint("CheckResult")
    override fun bindItem(holder: QuickBindingViewHolder<Goods>, position: Int) {
        super.bindItem(holder, position)
        val item = data[position]
        val binding = holder.binding
        // The count is looked up by the item's itemId, not by its position, so it stays attached
        // to the goods after the list is reordered.
        binding.setVariable(BR.selectedCount, selectedCounts[data[position].itemId] ?: 0)
        val subBinding = holder.binding as ItemSdkRetailGoodsListItemBinding
        subBinding.goodsSelector.setSelectorListener(selectorListener, position)
        // The minus button is disabled only when pricingStrategy is exactly 10.
        subBinding.goodsSelector.setEnableMinus(item.pricingStrategy != 10)
        // Without negative stock, a row with soldStatus 2 can be added only while NetworkManager
        // reports no connection. Rows with any other status can always be added.
        subBinding.goodsSelector.setEnableAdd(if (openNegativeStock) {
            true
        } else {
            if (item.soldStatus == 2) {
                !NetworkManager.get().isConnected()
            } else {
                true
            }
        })
        subBinding.discountedPrice.text = buildDiscountedPrice(item)
        subBinding.price.text = buildPrice(item)
        // holder.adapterPosition is read when the click happens, not when the row is bound. The
        // callback therefore reports the row's position at click time, and repeated taps within
        // 500 ms are dropped.
        RxView
                .clicks(subBinding.goodsSpecSelect)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe { specSelectListener?.onSpecSelect(
                        holder.adapterPosition) }
        // Applies the selectedCount variable set above right away, instead of waiting for the next
        // frame.
        holder.binding.executePendingBindings()
    }

    private fun buildDiscountedPrice(item: Goods): CharSequence {
        // Built like buildPrice (small currency sign, optional "/unit", colored " 起" for nonzero
        // specType), but from effectivePrice.
        val builder = SpannableStringBuilder("¥ ${AmountUtil.formatCents(item.effectivePrice)}")
        builder.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable
                .SPAN_INCLUSIVE_INCLUSIVE)
        if (TextUtils.isEmpty(item.unit).not()) {
            builder.append("/${item.unit}")
        }
        if (item.specType != 0) {
            builder.append(" 起")
            builder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(MobileItemModule.application, R
                            .color
                            .item_sdk_retail_text_sub)),
                    builder.length - 1, builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }
}
