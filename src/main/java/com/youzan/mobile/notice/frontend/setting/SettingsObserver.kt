/*
 * Turns a list of notification setting items from a server response into the fragment's switch
 * rows, then refreshes the screen. Each row gets a toggler that routes a change by noticeType to
 * one of four presenter update calls. Each call gets two callbacks. On success, the new value is
 * cached in fragment.noticeSettings. On error, the row is flipped back, the cached value is
 * restored, the list is redrawn and the error message is shown in a toast. A null list or a null
 * fragment context leaves the screen unchanged.
 */
package com.youzan.mobile.notice.frontend.setting

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View
import android.widget.Toast

/**
 * Holds the fragment it renders into; all the state it changes lives on that fragment.
 */
class SettingsObserver(private val fragment: NotificationSettingsFragment) : Observer<List<NotificationSettingsResponse.Item>> {
    override fun onChanged(noticeSettings: List<NotificationSettingsResponse.Item>?) {
        // A null list is ignored. Because let is inline, the return on a null context exits
        // onChanged itself, so no rows or views change.
        noticeSettings?.let { notices ->
            val context: Context = fragment.context ?: return

            // Only an isOpen of exactly 1 counts as on; for example, 0 or 2 both give a switch
            // that starts off.
            val newSettingItems = notices.map { notice ->
                NotificationSettingsFragment.SettingItem(
                    notice.noticeType,
                    notice.noticeTypeName,
                    notice.isOpen == 1,
                    toggler@{ settingType, newValue ->
                        if (notice.noticeType in 1000..1100) {
                            // Education types, 1000 through 1100 inclusive, send the new state as
                            // 1 or 0 rather than a Boolean; for example, noticeType 1050 toggled
                            // on sends 1.
                            fragment.presenter.updateEducationSetting(
                                context,
                                if (newValue) 1 else 0,
                                notice.noticeType,
                                persistCache@{
                                    // Caches newValue, the state the server just accepted.
                                    fragment.noticeSettings.saveSetting(notice.noticeType.toString(), if (newValue) 1 else 0)
                                },
                                errorHandler@{ error ->
                                    // Revert the switch to its previous state
                                    fragment.settingItems.find { it.settingType == settingType }?.open = !newValue
                                    // Rolls the cache back to the isOpen value captured from the
                                    // response when this row was built.
                                    fragment.noticeSettings.saveSetting(notice.noticeType.toString(), notice.isOpen)
                                    // The full refresh is what makes the reverted open flag
                                    // visible on screen.
                                    fragment.adapter.notifyDataSetChanged()

                                    Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
                                }
                            )
                        } else if (notice.noticeType in 2000..2100) {
                            // Approval types, 2000 through 2100 inclusive, pass the Boolean
                            // directly. A type such as 1101 misses both ranges and falls through
                            // to the checks below.
                            fragment.presenter.updateApprovalSetting(
                                context,
                                newValue,
                                notice.noticeType,
                                persistCache@{
                                    fragment.noticeSettings.saveSetting(
                                        notice.noticeType.toString(),
                                        if (newValue) 1 else 0
                                    )
                                },
                                errorHandler@{ error ->
                                    fragment.settingItems.find { it.settingType == settingType }?.open = !newValue
                                    fragment.noticeSettings.saveSetting(notice.noticeType.toString(), notice.isOpen)
                                    fragment.adapter.notifyDataSetChanged()

                                    Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
                                }
                            )
                        } else if (notice.noticeType == NotificationSettingsPresenter.sentinelValue) {
                            // A type equal to the presenter's sentinelValue goes to the study
                            // update, which takes no type argument. This check runs only after
                            // both ranges have missed.
                            fragment.presenter.updateStudySetting(
                                context,
                                newValue,
                                persistCache@{
                                    fragment.noticeSettings.saveSetting(
                                        notice.noticeType.toString(),
                                        if (newValue) 1 else 0
                                    )
                                },
                                errorHandler@{ error ->
                                    fragment.settingItems.find { it.settingType == settingType }?.open = !newValue
                                    fragment.noticeSettings.saveSetting(notice.noticeType.toString(), notice.isOpen)
                                    fragment.adapter.notifyDataSetChanged()

                                    Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
                                }
                            )
                        } else {
                            // Every other type uses the generic call, the only one of the four
                            // that also sends the item id.
                            fragment.presenter.setNotificationByType(
                                context,
                                notice.noticeType,
                                newValue,
                                notice.id,
                                persistCache@{
                                    fragment.noticeSettings.saveSetting(
                                        notice.noticeType.toString(),
                                        if (newValue) 1 else 0
                                    )
                                },
                                errorHandler@{ error ->
                                    fragment.settingItems.find { it.settingType == settingType }?.open = !newValue
                                    fragment.noticeSettings.saveSetting(notice.noticeType.toString(), notice.isOpen)
                                    fragment.adapter.notifyDataSetChanged()

                                    Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
                                }
                            )
                        }
                    },
                    notice.voiceAlert,
                    notice.sound,
                    notice.id,
                    fragment.getVoiceAlertLabel(notice.isOpen, notice.voiceAlert, notice.sound)
                )
            }.toList()

            // Clears and refills the fragment's existing list in place instead of assigning a new
            // one.
            fragment.settingItems.clear()
            fragment.settingItems.addAll(newSettingItems)

            // One full refresh after the swap, since the row count and contents may both differ.
            fragment.adapter.notifyDataSetChanged()

            // The loading indicator stays up until a non-null list arrives with a context
            // available; then the scroll view holding the rows is shown.
            fragment.progressBar.visibility = View.GONE
            fragment.scrollView.visibility = View.VISIBLE
        }
    }
}
