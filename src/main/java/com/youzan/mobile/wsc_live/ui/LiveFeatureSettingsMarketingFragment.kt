package com.youzan.mobile.wsc_live.ui

/**
 * The live room's marketing tools (settings of group "1"): each row's button shows how to set the
 * tool up on the computer, with its link.
 */
class LiveFeatureSettingsMarketingFragment : LiveFeatureSettingsFragment() {
    override val group: String = "1"
}
