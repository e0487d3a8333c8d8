/*
 * Saves a notice type's on/off state through the fragment's noticeSettings, keyed by the type as a
 * decimal string; for example, type 3 checked saves ("3", 1), unchecked saves ("3", 0).
 */
package com.youzan.mobile.notice.frontend.setting

internal class OrderMessageCheckedAction(
    private val holder: NotificationSettingsFragment.SettingsAdapter.OrderMessageViewHolder,
    private val noticeType: Int,
    private val isChecked: Boolean
) : Function0<Unit> {
    override fun invoke() {
        holder.adapter.fragment.noticeSettings.saveSetting(
            noticeType.toString(),
            if (isChecked) {
                1
            } else {
                0
            }
        )
    }
}
