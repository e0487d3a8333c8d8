/*
 * Switches an order-message row to human voice. It flips the two checkboxes, plays the matching
 * voice and calls the matching remove method on noticeSettings. It then asks the presenter to
 * apply the setting with a success callback and an ActionErrorToast for failure.
 */
package com.youzan.mobile.notice.frontend.setting

import com.youzan.mobile.zanim.util.SoundUtil

internal class OrderMessageSwitchAction(
    val holder: NotificationSettingsFragment.SettingsAdapter.OrderMessageViewHolder,
    private val noticeType: Int
) : Function0<Unit> {
    override fun invoke() {
        // Both views must be non-null here, or the !! throws before any setting changes.
        holder.systemVoiceView!!.isChecked = false
        holder.humanVoiceView!!.isChecked = true
        val adapter = holder.adapter
        // Rows whose viewType equals mainOrderViewType take the trade voice; every other row takes
        // the cashier voice, here and in humanSound below.
        if (holder.viewType == adapter.mainOrderViewType) {
            SoundUtil.playTradeVoice(adapter.context2)
            adapter.fragment.noticeSettings.removeTradeVoice(true)
        } else {
            SoundUtil.playCashierVoice(adapter.context2)
            adapter.fragment.noticeSettings.removeCashierVoice(true)
        }
        val presenter = adapter.fragment.presenter
        val context = adapter.context2
        val type = noticeType
        val humanValue = true
        val error = ActionErrorToast(this)
        val humanSound = if (holder.viewType == adapter.mainOrderViewType) {
            "trade_human_voice.mp3"
        } else {
            "cashier_human_voice.mp3"
        }
        // Runs only if the presenter calls it, setting the item's sound to the chosen human-voice
        // file.
        val action = { holder.item.setSound(humanSound) }
        presenter.applyVoiceSetting(context, type, humanValue, action, error, humanSound)
    }
}
