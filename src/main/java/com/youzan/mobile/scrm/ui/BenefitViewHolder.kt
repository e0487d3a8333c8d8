/*
 * Renders one benefit row of a RecyclerView list and lets the user edit it, working on a mutable
 * BenefitTemplate alongside an oldBenefit that this class never changes. The owner calls
 * bindBenefits and then bind, and calls unbind before the holder is reused. bind runs
 * updateLayout, which sets the structure, labels, enabled state and gift adapter for the groupType
 * and id. It then runs updateValues, which fills in checked state, text and errors from benefit,
 * and finally bindListeners. The listeners write input straight into benefit and report each
 * change through valueChangeListener with the current position, oldBenefit and benefit. Losing
 * focus or choosing from an ActionSheet runs benefit's check methods or field updates, then
 * updateValues redraws the row from the model.
 */
package com.youzan.mobile.scrm.ui

import android.support.design.widget.TextInputLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.scrm.PermissionMgr
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.entity.BenefitTemplate
import com.youzan.mobile.scrm.entity.GiftTemplate
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.ActionSheet
import com.youzan.wantui.widget.CheckBoxView
import com.youzan.wantui.widget.YzDialog
import com.youzan.yzimg.YzImgView
import java.util.Locale

/**
 * hasBeenTaken is read only by the group 1 count-limit branch, where, together with
 * oldBenefit.consumable, it locks the row against editing.
 */
class BenefitViewHolder(
    itemView: View,
    private val hasBeenTaken: Boolean
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Header views: the checkbox that selects the benefit, an error line that only gift and coupon
     * rows fill, and an arrow shown when the header opens gift selection.
     */
    private val benefitNameLayout = itemView.findViewById<ViewGroup>(R.id.benefitNameLayout)
    private val benefitNameView = itemView.findViewById<CheckBoxView>(R.id.benefitNameView)
    private val errorTipView = itemView.findViewById<TextView>(R.id.errorTipView)
    private val benefitArrowView = itemView.findViewById<View>(R.id.benefitArrowView)

    /**
     * The content area is visible only while the benefit is selected. Value 1, value 2 and the
     * sub-benefit block are reused with different titles and hints per benefit id, and value 2
     * shares benefit.count with the count-limit inputs below.
     */
    private val benefitContentLayout = itemView.findViewById<ViewGroup>(R.id.benefitContentLayout)
    private val benefitValue1Layout = itemView.findViewById<ViewGroup>(R.id.benefitValue1Layout)
    private val benefitValue1TitleView =
        itemView.findViewById<TextView>(R.id.benefitValue1TitleView)
    private val benefitValue1View = itemView.findViewById<TextInputLayout>(R.id.benefitValue1View)
    private val benefitValue2Layout = itemView.findViewById<ViewGroup>(R.id.benefitValue2Layout)
    private val benefitValue2TitleView =
        itemView.findViewById<TextView>(R.id.benefitValue2TitleView)
    private val benefitValue2View = itemView.findViewById<TextInputLayout>(R.id.benefitValue2View)
    private val subBenefitLayout = itemView.findViewById<ViewGroup>(R.id.subBenefitLayout)
    private val subBenefitValueLayout = itemView.findViewById<ViewGroup>(R.id.subBenefitValueLayout)
    private val subBenefitNameView = itemView.findViewById<CheckBoxView>(R.id.subBenefitNameView)
    private val subBenefitValueTitleView =
        itemView.findViewById<TextView>(R.id.subBenefitValueTitleView)
    private val subBenefitValueView =
        itemView.findViewById<TextInputLayout>(R.id.subBenefitValueView)
    private val giftLayout = itemView.findViewById<ViewGroup>(R.id.giftLayout)
    private val giftListView = itemView.findViewById<RecyclerView>(R.id.giftListView)

    /**
     * The count-limit block is used only by the group 1 fallback branch. It has a limit type
     * field, a total-count input used when cycle is 0, and a period picker with a per-period count
     * for other cycles.
     */
    private val countLimitBenefitLayout =
        itemView.findViewById<ViewGroup>(R.id.countLimitBenefitLayout)
    private val countLimitTypeLayout = itemView.findViewById<ViewGroup>(R.id.countLimitTypeLayout)
    private val limitTypeTitleView = itemView.findViewById<TextView>(R.id.limitTypeTitleView)
    private val limitTypeView = itemView.findViewById<TextInputLayout>(R.id.limitTypeView)
    private val limitTypeArrowView = itemView.findViewById<ImageView>(R.id.limitTypeArrowView)
    private val totalCountLimitLayout =
        itemView.findViewById<ViewGroup>(R.id.totalCountLimitLayout)
    private val totalCountLimitValueTitleView =
        itemView.findViewById<TextView>(R.id.totalCountLimitValueTitleView)
    private val totalCountLimitValueView =
        itemView.findViewById<TextInputLayout>(R.id.totalCountLimitValueView)

    private val countLimitInPeriodLayout =
        itemView.findViewById<ViewGroup>(R.id.countLimitInPeriodLayout)
    private val periodLayout = itemView.findViewById<ViewGroup>(R.id.periodLayout)
    private val periodTitleView = itemView.findViewById<TextView>(R.id.periodTitleView)
    private val periodView = itemView.findViewById<TextInputLayout>(R.id.periodView)
    private val periodArrowView = itemView.findViewById<ImageView>(R.id.periodArrowView)
    private val useLimitInPeriodValueTitleView =
        itemView.findViewById<TextView>(R.id.useLimitInPeriodValueTitleView)
    private val useLimitInPeriodValueView =
        itemView.findViewById<TextInputLayout>(R.id.useLimitInPeriodValueView)

    /**
     * Both are set by bindBenefits, which must run before bind or any listener fires, because a
     * lateinit read before assignment throws. benefit is the object this row edits, and oldBenefit
     * is passed unchanged into every change callback.
     */
    private lateinit var oldBenefit: BenefitTemplate
    private lateinit var benefit: BenefitTemplate
    /**
     * Both listeners are optional; when one is null, benefit is still updated but the change or
     * tap is not reported.
     */
    private var selectGiftListener: BenefitChooseAdapter.OnSelectGiftListener? = null
    private var valueChangeListener: BenefitChooseAdapter.OnValueChangeListener? = null

    /**
     * Order matters: updateLayout installs the gift adapter that updateValues casts, and
     * bindListeners runs last, so the setText calls of this first fill happen before this bind's
     * watchers are attached.
     */
    fun bind() {
        updateLayout()
        updateValues()
        bindListeners()
    }

    /**
     * Detaches everything bindListeners attached. Each EditText's watcher is found through its
     * tag, so this expects bind to have run on the same holder first. Without this, a recycled
     * holder would keep watchers writing into the previous benefit.
     */
    fun unbind() {
        benefitNameView.setOnCheckedChangeListener(null)

        val benefitValue1EditText = benefitValue1View.editText
        if (benefitValue1EditText != null) {
            benefitValue1EditText.removeTextChangedListener(benefitValue1EditText.tag as TextWatcher)
            benefitValue1EditText.onFocusChangeListener = null
        }

        val benefitValue2EditText = benefitValue2View.editText
        if (benefitValue2EditText != null) {
            benefitValue2EditText.removeTextChangedListener(benefitValue2EditText.tag as TextWatcher)
            benefitValue2EditText.onFocusChangeListener = null
        }

        subBenefitNameView.setOnCheckedChangeListener(null)
        val subBenefitValueEditText = subBenefitValueView.editText
        if (subBenefitValueEditText != null) {
            subBenefitValueEditText.removeTextChangedListener(subBenefitValueEditText.tag as TextWatcher)
            subBenefitValueEditText.onFocusChangeListener = null
        }

        // The header and both picker click listeners are cleared along with the text watchers.
        benefitNameLayout.setOnClickListener(null)
        countLimitTypeLayout.setOnClickListener(null)
        periodLayout.setOnClickListener(null)

        val totalCountLimitEditText = totalCountLimitValueView.editText
        if (totalCountLimitEditText != null) {
            totalCountLimitEditText.removeTextChangedListener(totalCountLimitEditText.tag as TextWatcher)
            totalCountLimitEditText.onFocusChangeListener = null
        }

        val useLimitInPeriodEditText = useLimitInPeriodValueView.editText
        if (useLimitInPeriodEditText != null) {
            useLimitInPeriodEditText.removeTextChangedListener(useLimitInPeriodEditText.tag as TextWatcher)
            useLimitInPeriodEditText.onFocusChangeListener = null
        }
    }

    /**
     * Does nothing unless the row lives in a FragmentActivity, because the sheet is shown through
     * its supportFragmentManager.
     */
    private fun showCyclePicker() {
        val context = itemView.context
        if (context !is FragmentActivity) {
            return
        }

        val actionItemList = arrayListOf<ActionSheet.ActionItem>()
        // Rows go from the longest period to the shortest. onItemClick maps them by position, so
        // reordering this list means changing that mapping too.
        actionItemList.add(ActionSheet.ActionItem("年", false))
        actionItemList.add(ActionSheet.ActionItem("季度", false))
        actionItemList.add(ActionSheet.ActionItem("月", false))
        actionItemList.add(ActionSheet.ActionItem("周", false))
        actionItemList.add(ActionSheet.ActionItem("日", false))
        ActionSheet.newInstance()
            .setItems(actionItemList)
            .setItemClickListener(object : ActionSheet.OnActionItemClickListener {
                override fun onClickCancel(actionSheet: ActionSheet) {
                    actionSheet.dismiss()
                }

                // Rows map to cycle codes in reverse order: year (row 0) stores 5, quarter 4,
                // month 3, week 2 and day 1. Cancelling leaves cycle unchanged.
                override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                    actionSheet.dismiss()
                    when (position) {
                        0 -> benefit.cycle = 5
                        1 -> benefit.cycle = 4
                        2 -> benefit.cycle = 3
                        3 -> benefit.cycle = 2
                        4 -> benefit.cycle = 1
                    }

                    // Redraws so the period field shows benefit.getLimitInPeriodString() for the
                    // new cycle.
                    updateValues()
                }
            }).show(context.supportFragmentManager, "使用限制周期")
    }

    private fun showLimitTypePicker() {
        val context = itemView.context
        if (context !is FragmentActivity) {
            return
        }

        val actionItemList = arrayListOf<ActionSheet.ActionItem>()
        // The row order here must match the positions handled in onItemClick below.
        actionItemList.add(ActionSheet.ActionItem("不限次数", false))
        actionItemList.add(ActionSheet.ActionItem("限制总次数", false))
        actionItemList.add(ActionSheet.ActionItem("周期性限制", false))
        ActionSheet.newInstance()
            .setItems(actionItemList)
            .setItemClickListener(object : ActionSheet.OnActionItemClickListener {
                override fun onClickCancel(actionSheet: ActionSheet) {
                    actionSheet.dismiss()
                }

                // Each choice sets both fields that updateValues reads. Unlimited clears
                // consumable and nulls cycle, total-count sets cycle 0, and periodic sets cycle 5,
                // the same code the year row of showCyclePicker stores. Any count already in
                // benefit.count is kept.
                override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                    actionSheet.dismiss()
                    when (position) {
                        0 -> {
                            benefit.consumable = false
                            benefit.cycle = null
                        }
                        1 -> {
                            benefit.consumable = true
                            benefit.cycle = 0
                        }
                        2 -> {
                            benefit.consumable = true
                            benefit.cycle = 5
                        }
                    }

                    // Redraws so the matching sub-layout appears; for example, choosing row 1
                    // shows totalCountLimitLayout and hides countLimitInPeriodLayout.
                    updateValues()
                }
            }).show(context.supportFragmentManager, "使用限制类型")
    }

    /**
     * Sets which sections exist, plus their labels, hints and enabled state, from groupType and
     * id. Enabling reads PermissionMgr.canEditBenefit, and in every branch the selecting checkbox
     * also requires benefit.mobileCompatible. Visibility that depends on selection is left to
     * updateValues.
     */
    private fun updateLayout() {
        when (benefit.groupType) {
            1 -> when (benefit.id) {
                // Group 1, id 1 is a bare checkbox with no inputs, so every value section is
                // hidden.
                1 -> {
                    setLayoutVisible(benefitArrowView, false)
                    setLayoutVisible(benefitValue1Layout, false)
                    setLayoutVisible(benefitValue2Layout, false)
                    setLayoutVisible(subBenefitLayout, false)
                    setLayoutVisible(giftLayout, false)
                    benefitNameView.setEnabled(PermissionMgr.canEditBenefit && benefit.mobileCompatible)
                    benefitValue1TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue1View.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2View.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueTitleView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitNameView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitNameView.text = "包邮"
                }
                // Id 2 has one discount input, hinted as 0.1 to 9.9, and updateValues formats it
                // to one decimal place.
                2 -> {
                    setLayoutVisible(benefitArrowView, false)
                    setLayoutVisible(benefitValue1Layout, true)
                    setLayoutVisible(benefitValue2Layout, false)
                    setLayoutVisible(subBenefitLayout, false)
                    setLayoutVisible(giftLayout, false)
                    benefitNameView.setEnabled(PermissionMgr.canEditBenefit && benefit.mobileCompatible)
                    benefitValue1TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue1View.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2View.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueTitleView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitNameView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitNameView.text = "消费折扣"
                    benefitValue1TitleView.text = "折扣"
                    benefitValue1View.editText?.hint = "请输入0.1-9.9的数字"
                }
                // Id 4 uses all three inputs: card validity days in value 1, card count in value
                // 2, and the optional sub-benefit that grants points for giving a card.
                4 -> {
                    setLayoutVisible(benefitArrowView, false)
                    setLayoutVisible(benefitValue1Layout, true)
                    setLayoutVisible(benefitValue2Layout, true)
                    setLayoutVisible(subBenefitLayout, true)
                    setLayoutVisible(giftLayout, false)
                    benefitNameView.setEnabled(PermissionMgr.canEditBenefit && benefit.mobileCompatible)
                    benefitValue1TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue1View.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2View.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueTitleView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitNameView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitNameView.text = "获得好友体验卡"
                    benefitValue1TitleView.text = "卡有效期(天)"
                    benefitValue1View.editText?.hint = "请输入卡有效期"
                    benefitValue2TitleView.text = "体验卡数"
                    benefitValue2View.editText?.hint = "请输入1-5的数字"
                    subBenefitNameView.text = "赠卡得积分"
                    subBenefitValueTitleView.text = "积分数"
                    subBenefitValueView.editText?.hint = "请输入积分"
                }
                // Id 3 has a single multiplier input, hinted to allow one decimal place, which
                // matches the one-place format used by updateValues.
                3 -> {
                    setLayoutVisible(benefitArrowView, false)
                    setLayoutVisible(benefitValue1Layout, true)
                    setLayoutVisible(benefitValue2Layout, false)
                    setLayoutVisible(subBenefitLayout, false)
                    setLayoutVisible(giftLayout, false)
                    benefitNameView.setEnabled(PermissionMgr.canEditBenefit && benefit.mobileCompatible)
                    benefitValue1TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue1View.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2View.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueTitleView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitNameView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitNameView.text = "积分回馈倍率"
                    benefitValue1TitleView.text = "翻倍数"
                    benefitValue1View.editText?.hint = "支持小数点后一位"
                }
                else -> {
                    // Any other group 1 id is a count-limit benefit. Its name comes from
                    // benefit.name, and it is edited through the limit type and period pickers.
                    benefitArrowView.visibility = View.GONE
                    setLayoutVisible(benefitArrowView, false)
                    setLayoutVisible(benefitValue1Layout, false)
                    setLayoutVisible(benefitValue2Layout, false)
                    setLayoutVisible(subBenefitLayout, false)
                    setLayoutVisible(giftLayout, false)
                    // Editing needs permission, a mobile-compatible benefit, and no consumable card already taken
                    val editable = PermissionMgr.canEditBenefit && benefit.mobileCompatible &&
                            !(hasBeenTaken && oldBenefit.consumable)
                    // Both picker fields are always-disabled EditTexts that only display the
                    // chosen option, so their text colour is set from editable explicitly.
                    val textColor = ResourcesCompat.getColor(
                        itemView.resources,
                        if (editable) R.color.scrm_text_color_enabled else R.color.scrm_text_color_unabled,
                        null
                    )
                    benefitNameView.setEnabled(editable)
                    countLimitTypeLayout.setEnabled(editable)
                    limitTypeTitleView.setEnabled(editable)
                    limitTypeView.setEnabled(editable)
                    // Disabling only the inner EditText stops typing into it, while
                    // countLimitTypeLayout stays clickable for the picker whenever the row is
                    // editable.
                    limitTypeView.editText?.setEnabled(false)
                    limitTypeView.editText?.setTextColor(textColor)
                    limitTypeArrowView.visibility = if (editable) View.VISIBLE else View.GONE
                    totalCountLimitValueTitleView.setEnabled(editable)
                    totalCountLimitValueView.setEnabled(editable)
                    periodLayout.setEnabled(editable)
                    periodTitleView.setEnabled(editable)
                    periodView.setEnabled(editable)
                    periodView.editText?.setEnabled(false)
                    periodView.editText?.setTextColor(textColor)
                    periodArrowView.visibility = if (editable) View.VISIBLE else View.GONE
                    useLimitInPeriodValueTitleView.setEnabled(editable)
                    useLimitInPeriodValueView.setEnabled(editable)
                    // The suffix explains the lock. An already-taken consumable card gets its own
                    // note, and every other lock, including missing permission, gets the
                    // desktop-only note.
                    benefitNameView.text = when {
                        editable -> benefit.name
                        hasBeenTaken && oldBenefit.consumable -> benefit.name + "(该权益卡已有顾客领取，不可修改)"
                        else -> benefit.name + "(仅支持在电脑端编辑)"
                    }
                }
            }
            else -> when (benefit.id) {
                // Other groups, id 3: the header arrow and click are enabled with edit permission,
                // and gifts from benefit.items are listed with icon, title, stock and limit.
                3 -> {
                    setLayoutVisible(benefitArrowView, PermissionMgr.canEditBenefit)
                    setLayoutVisible(benefitValue1Layout, false)
                    setLayoutVisible(benefitValue2Layout, false)
                    setLayoutVisible(subBenefitLayout, false)
                    setLayoutVisible(giftLayout, true)
                    benefitNameLayout.isEnabled = PermissionMgr.canEditBenefit
                    benefitNameView.setEnabled(PermissionMgr.canEditBenefit && benefit.mobileCompatible)
                    benefitNameView.text = "送赠品"
                    // A new adapter is created on every bind, and updateValues fills it by calling
                    // setData with benefit.items.
                    giftListView.adapter =
                        object : QuickAdapter<GiftTemplate>(R.layout.scrm_layout_benefit_present) {
                            override fun convert(helper: AutoViewHolder?, position: Int, item: GiftTemplate?) {
                                helper ?: return
                                item ?: return
                                helper.get<YzImgView>(R.id.avatarView)
                                    .load(item.icon)
                                helper.setText(R.id.titleView, item.title)
                                helper.setText(R.id.stockView, item.stock)
                                helper.setText(R.id.limitView, item.limit)
                            }
                        }
                    giftListView.layoutManager = LinearLayoutManager(itemView.context)
                }
                // Id 2 lists coupons the same way. Each coupon has a delete button that is enabled
                // only with edit permission.
                2 -> {
                    setLayoutVisible(benefitArrowView, PermissionMgr.canEditBenefit)
                    setLayoutVisible(benefitValue1Layout, false)
                    setLayoutVisible(benefitValue2Layout, false)
                    setLayoutVisible(subBenefitLayout, false)
                    setLayoutVisible(giftLayout, true)
                    benefitNameLayout.isEnabled = PermissionMgr.canEditBenefit
                    benefitNameView.setEnabled(PermissionMgr.canEditBenefit && benefit.mobileCompatible)
                    benefitValue1TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue1View.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2View.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueTitleView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitNameView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitNameView.text = "送优惠券"
                    giftListView.adapter = object :
                        QuickAdapter<GiftTemplate>(R.layout.scrm_layout_benefit_coupon) {
                        override fun convert(helper: AutoViewHolder?, position: Int, item: GiftTemplate?) {
                            helper ?: return
                            item ?: return
                            helper.setText(R.id.titleView, item.title)
                            helper.setText(R.id.countView, "x${item.count}")
                            helper.setText(R.id.valueView, item.value)
                            helper.setText(R.id.periodView, item.period)
                            helper.setText(R.id.thresholdView, item.threshold)
                            helper.setText(R.id.useLimitView, item.useLimit)
                            helper.setText(R.id.stockView, item.stock)
                            helper.get<View>(R.id.deleteView)
                                .setEnabled(PermissionMgr.canEditBenefit)
                            // Deleting asks for confirmation first. Only the confirm button hands
                            // the coupon to the adapter's removeItem; cancel closes the dialog
                            // without any change.
                            helper.get<View>(R.id.deleteView).setOnClickListener {
                                YzDialog.showMsgDialog(
                                    itemView.context as FragmentActivity,
                                    "",
                                    "确认删除？",
                                    "确定",
                                    object : OnYzDialogButtonClickListener {
                                        override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
                                            removeItem(item)
                                            return false
                                        }
                                    },
                                    "取消",
                                    object : OnYzDialogButtonClickListener {
                                        override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
                                            return false
                                        }
                                    },
                                    null,
                                    null,
                                    null,
                                    0
                                )
                            }
                        }
                    }
                    giftListView.layoutManager = LinearLayoutManager(itemView.context)
                }
                // Id 1 has a single points input, shown by updateValues as a whole number.
                1 -> {
                    setLayoutVisible(benefitArrowView, false)
                    setLayoutVisible(benefitValue1Layout, true)
                    setLayoutVisible(benefitValue2Layout, false)
                    setLayoutVisible(subBenefitLayout, false)
                    setLayoutVisible(giftLayout, false)
                    benefitNameView.setEnabled(PermissionMgr.canEditBenefit && benefit.mobileCompatible)
                    benefitValue1TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue1View.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2TitleView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitValue2View.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueTitleView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitValueView.setEnabled(PermissionMgr.canEditBenefit)
                    subBenefitNameView.setEnabled(PermissionMgr.canEditBenefit)
                    benefitNameView.text = "送积分"
                    benefitValue1TitleView.text = "积分数"
                    benefitValue1View.editText?.hint = "请输入积分"
                }
                else -> {
                    // Fallback for other ids: a checkbox only, labelled with benefit.name plus the
                    // desktop-only note when the benefit is not mobile compatible.
                    benefitArrowView.visibility = View.GONE
                    setLayoutVisible(benefitArrowView, false)
                    setLayoutVisible(benefitValue1Layout, false)
                    setLayoutVisible(benefitValue2Layout, false)
                    setLayoutVisible(subBenefitLayout, false)
                    setLayoutVisible(giftLayout, false)
                    benefitNameView.setEnabled(PermissionMgr.canEditBenefit && benefit.mobileCompatible)
                    benefitNameView.text = if (benefit.mobileCompatible) benefit.name
                    else benefit.name + "(仅支持在电脑端编辑)"
                }
            }
        }
    }

    /**
     * Wires each control to write into benefit and then notify valueChangeListener. Each handler
     * first compares with the stored value, so when updateValues sets unchanged text or state,
     * nothing is rewritten or reported.
     */
    private fun bindListeners() {
        // The inequality check ignores callbacks where the checkbox already matches
        // benefit.isSelected, such as when updateValues sets it back to the stored value.
        benefitNameView.setOnCheckedChangeListener { _, isChecked ->
            if (benefit.isSelected != isChecked) {
                benefit.isSelected = isChecked
                updateValues()
                // position is read when the event fires, so it is the holder's position at that
                // moment, not at bind time.
                valueChangeListener?.onValueChange(position, oldBenefit, benefit)
            }
        }

        val benefitValue1EditText = benefitValue1View.editText
        if (benefitValue1EditText != null) {
            // Copies value 1 into benefit.value on every keystroke. updateValues may reformat the
            // field: if checkValue1 leaves "3" in a one-decimal row, the text becomes "3.0", which
            // differs, so "3.0" is written back and one more change is reported.
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!TextUtils.equals(benefit.value, s.toString())) {
                        benefit.value = s?.toString() ?: ""
                        valueChangeListener?.onValueChange(position, oldBenefit, benefit)
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            }
            // The watcher is kept in the tag so that unbind can remove exactly this instance.
            benefitValue1EditText.tag = textWatcher
            benefitValue1EditText.addTextChangedListener(textWatcher)
            // Validation runs only on focus loss, not on each keystroke. benefit.checkValue1 runs
            // first, then updateValues shows the formatted text and any valueError.
            benefitValue1EditText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    benefit.checkValue1()
                    updateValues()
                }
            }
        }

        val benefitValue2EditText = benefitValue2View.editText
        if (benefitValue2EditText != null) {
            val textWatcher = object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Value 2 writes benefit.count, the same field the total-count and per-period
                // inputs use; only the input visible for the current layout edits it.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!TextUtils.equals(benefit.count, s.toString())) {
                        benefit.count = s?.toString() ?: ""
                        valueChangeListener?.onValueChange(position, oldBenefit, benefit)
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            }
            benefitValue2EditText.tag = textWatcher
            benefitValue2EditText.addTextChangedListener(textWatcher)
            benefitValue2EditText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    benefit.checkValue2()
                    updateValues()
                }
            }
        }

        // The sub-benefit is created on the first toggle, so a benefit without one gets it only
        // when the user touches this checkbox.
        subBenefitNameView.setOnCheckedChangeListener { _, isChecked ->
            if (benefit.subBenefit == null) {
                benefit.subBenefit = BenefitTemplate(1, 5, name = "赠卡得积分")
            }

            if (benefit.subBenefit?.isSelected != isChecked) {
                benefit.subBenefit?.isSelected = isChecked
                updateValues()
                valueChangeListener?.onValueChange(position, oldBenefit, benefit)
            }
        }

        val subBenefitValueEditText = subBenefitValueView.editText
        if (subBenefitValueEditText != null) {
            val textWatcher = object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Uses safe calls throughout, so while there is no sub-benefit, typed text is not
                // stored anywhere.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!TextUtils.equals(benefit.subBenefit?.value, s?.toString())) {
                        benefit.subBenefit?.value = s?.toString() ?: ""
                        valueChangeListener?.onValueChange(position, oldBenefit, benefit)
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            }
            subBenefitValueEditText.tag = textWatcher
            subBenefitValueEditText.addTextChangedListener(textWatcher)
            // Mirrors value 1: checkSubValue runs on focus loss, then updateValues redraws the
            // value and its error.
            subBenefitValueEditText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    benefit.checkSubValue()
                    updateValues()
                }
            }
        }

        // Tapping the header hands the whole benefit to selectGiftListener; updateValues later
        // lists whatever benefit.items holds.
        benefitNameLayout.setOnClickListener {
            selectGiftListener?.onSelectGift(benefit)
        }

        // The pickers change benefit and redraw on their own, without calling valueChangeListener
        // directly. A report follows only if the redraw changes text that a watcher tracks.
        countLimitTypeLayout.setOnClickListener { showLimitTypePicker() }
        periodLayout.setOnClickListener { showCyclePicker() }

        // The total-count input is shown when cycle is 0. Like the per-period input, it runs
        // checkLimit on focus loss.
        val totalCountLimitEditText = totalCountLimitValueView.editText
        if (totalCountLimitEditText != null) {
            val textWatcher = object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!TextUtils.equals(benefit.count, s?.toString())) {
                        benefit.count = s?.toString() ?: ""
                        valueChangeListener?.onValueChange(position, oldBenefit, benefit)
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            }
            totalCountLimitEditText.tag = textWatcher
            totalCountLimitEditText.addTextChangedListener(textWatcher)
            totalCountLimitEditText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    benefit.checkLimit()
                    updateValues()
                }
            }
        }

        // The per-period count input is also bound to benefit.count and validated by checkLimit.
        val useLimitInPeriodEditText = useLimitInPeriodValueView.editText
        if (useLimitInPeriodEditText != null) {
            val textWatcher = object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!TextUtils.equals(benefit.count, s?.toString())) {
                        benefit.count = s?.toString() ?: ""
                        valueChangeListener?.onValueChange(position, oldBenefit, benefit)
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            }
            useLimitInPeriodEditText.tag = textWatcher
            useLimitInPeriodEditText.addTextChangedListener(textWatcher)
            useLimitInPeriodEditText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    benefit.checkLimit()
                    updateValues()
                }
            }
        }
    }

    /**
     * Pushes benefit's state into the views that updateLayout made visible. errorTipView is
     * cleared first, so only gift and coupon rows can leave a message in it. Runs on bind and
     * after every focus loss, picker choice or checkbox change.
     */
    private fun updateValues() {
        errorTipView.text = ""

        when (benefit.groupType) {
            1 -> when (benefit.id) {
                1 -> {
                    // Free shipping has no content, so the content block stays hidden even when
                    // the benefit is selected.
                    benefitNameView.isChecked = benefit.isSelected
                    setLayoutVisible(benefitContentLayout, false)
                    setLayoutVisible(countLimitBenefitLayout, false)
                }
                4 -> {
                    benefitNameView.isChecked = benefit.isSelected
                    setLayoutVisible(benefitContentLayout, benefit.isSelected)
                    setLayoutVisible(countLimitBenefitLayout, false)

                    // Whole numbers: with floatCount 0, "7.0" shows as "7", while "7.5" has more
                    // decimals than allowed and is shown unchanged.
                    benefitValue1View.editText?.setText(formatDecimal(benefit.value, 0))
                    benefitValue2View.editText?.setText(formatDecimal(benefit.count, 0))

                    // A missing sub-benefit counts as unchecked with an empty value.
                    subBenefitNameView.isChecked = benefit.subBenefit?.isSelected ?: false
                    setLayoutVisible(subBenefitValueLayout, benefit.subBenefit?.isSelected ?: false)
                    subBenefitValueView.editText?.setText(formatDecimal(benefit.subBenefit?.value ?: "", 0))

                    // Errors come from benefit's check methods, and a null error clears the
                    // field's message.
                    benefitValue1View.error = benefit.valueError
                    benefitValue2View.error = benefit.countError
                    subBenefitValueView.error = benefit.subBenefit?.valueError
                }
                3 -> {
                    benefitNameView.isChecked = benefit.isSelected
                    setLayoutVisible(benefitContentLayout, benefit.isSelected)
                    setLayoutVisible(countLimitBenefitLayout, false)

                    // One decimal place: "2" shows as "2.0", and "0.25" is left as typed.
                    benefitValue1View.editText?.setText(formatDecimal(benefit.value, 1))

                    benefitValue1View.error = benefit.valueError
                }
                2 -> {
                    benefitNameView.isChecked = benefit.isSelected
                    setLayoutVisible(benefitContentLayout, benefit.isSelected)
                    setLayoutVisible(countLimitBenefitLayout, false)

                    benefitValue1View.editText?.setText(formatDecimal(benefit.value, 1))

                    benefitValue1View.error = benefit.valueError
                }
                else -> {
                    benefitNameView.isChecked = benefit.isSelected
                    setLayoutVisible(benefitContentLayout, benefit.isSelected)
                    setLayoutVisible(countLimitBenefitLayout, benefit.isSelected)

                    // When consumable is true, a null cycle gets the periodic label, like any
                    // non-zero cycle.
                    limitTypeView.editText?.setText(
                        when {
                            !benefit.consumable -> "不限制次数"
                            benefit.cycle == 0 -> "限制总次数"
                            else -> "周期性限制"
                        }
                    )
                    // consumable decides whether any count is shown. cycle 0 means one total
                    // count, and any other value means a count per period. Count text is set raw,
                    // without formatDecimal.
                    if (benefit.consumable) {
                        if (benefit.cycle == 0) {
                            setLayoutVisible(totalCountLimitLayout, true)
                            setLayoutVisible(countLimitInPeriodLayout, false)

                            totalCountLimitValueView.editText?.setText(benefit.count)

                            totalCountLimitValueView.error = benefit.countError
                        } else {
                            setLayoutVisible(totalCountLimitLayout, false)
                            setLayoutVisible(countLimitInPeriodLayout, true)

                            periodView.editText?.setText(benefit.getLimitInPeriodString())
                            useLimitInPeriodValueView.editText?.setText(benefit.count)

                            useLimitInPeriodValueView.error = benefit.countError
                        }
                    } else {
                        setLayoutVisible(totalCountLimitLayout, false)
                        setLayoutVisible(countLimitInPeriodLayout, false)
                    }
                }
            }
            else -> when (benefit.id) {
                // The adapter cast relies on updateLayout having installed a QuickAdapter for this
                // id earlier in the same bind.
                3 -> {
                    benefitNameView.isChecked = benefit.isSelected
                    setLayoutVisible(benefitContentLayout, benefit.isSelected)

                    (giftListView.adapter as QuickAdapter<GiftTemplate>).setData(benefit.items)

                    // For these rows, itemsError goes to the header error line, not to an input.
                    errorTipView.text = if (TextUtils.isEmpty(benefit.itemsError)) "" else benefit.itemsError
                }
                2 -> {
                    benefitNameView.isChecked = benefit.isSelected
                    setLayoutVisible(benefitContentLayout, benefit.isSelected)

                    (giftListView.adapter as QuickAdapter<GiftTemplate>).setData(benefit.items)

                    errorTipView.text = if (TextUtils.isEmpty(benefit.itemsError)) "" else benefit.itemsError
                }
                1 -> {
                    benefitNameView.isChecked = benefit.isSelected
                    setLayoutVisible(benefitContentLayout, benefit.isSelected)

                    // Points use formatDecimal with zero places, so "100.0" shows as "100".
                    benefitValue1View.editText?.setText(formatDecimal(benefit.value, 0))
                    benefitValue1View.error = benefit.valueError
                }
                else -> {
                    // Fallback rows show only the checkbox state, with the content block hidden.
                    benefitNameView.isChecked = benefit.isSelected
                    setLayoutVisible(benefitContentLayout, false)
                }
            }
        }
    }

    /**
     * Returns "" for anything that is not a number, including an empty string. Values with more
     * significant decimals than floatCount are returned untouched. Everything else is padded or
     * rounded to floatCount places, for example ("3", 1) -> "3.0" and ("1.50", 1) -> "1.5".
     * String.format uses Locale.US, so the decimal separator is always a dot.
     */
    private fun formatDecimal(value: String, floatCount: Int): String {
        val doubleValue = value.toDoubleOrNull() ?: return ""
        // Example: ("7.25", 1) has two significant decimals, so "7.25" is returned as is.
        if (countDecimalPlaces(value) > floatCount) {
            return value
        }
        return String.format(Locale.US, "%.${floatCount}f", doubleValue)
    }

    /**
     * Counts significant decimals: "1.50" splits into "1" and "50", the trailing zero is stripped,
     * and the result is 1. Null, empty, no dot, more than one dot and "1." all give 0.
     */
    private fun countDecimalPlaces(str: String?): Int {
        if (str == null || str.isEmpty()) {
            return 0
        }
        val split = str.split(".")
        if (split.size != 2) {
            return 0
        }
        var second = split[1]
        // Trailing zeros are not counted, so "2.000" gives 0 and formatDecimal reformats it
        // instead of keeping it.
        while (second.endsWith("0")) {
            second = second.substring(0, second.length - 1)
        }
        return second.length
    }

    /**
     * Read only when the header is tapped.
     */
    fun setSelectGiftListener(listener: BenefitChooseAdapter.OnSelectGiftListener) {
        selectGiftListener = listener
    }

    /**
     * Called by every checkbox handler and text watcher. The pickers do not call it directly.
     */
    fun setValueChangeListener(listener: BenefitChooseAdapter.OnValueChangeListener) {
        valueChangeListener = listener
    }

    /**
     * Only stores the references. The row shows them on the next bind, and bind must not run
     * before this.
     */
    fun bindBenefits(oldBenefit: BenefitTemplate, benefit: BenefitTemplate) {
        this.oldBenefit = oldBenefit
        this.benefit = benefit
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden sections take no space in the row.
     */
    fun setLayoutVisible(layout: View, shouldVisible: Boolean) {
        layout.visibility = if (shouldVisible) View.VISIBLE else View.GONE
    }
}
