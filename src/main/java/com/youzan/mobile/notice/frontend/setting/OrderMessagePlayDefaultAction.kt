/*
 * Sets the holder's item sound to "default.mp3" when invoked, doing nothing else.
 */
package com.youzan.mobile.notice.frontend.setting

internal class OrderMessagePlayDefaultAction(
    private val holder: NotificationSettingsFragment.SettingsAdapter.OrderMessageViewHolder
) : Function0<Unit> {
    override fun invoke() {
        holder.item.setSound("default.mp3")
    }
}
