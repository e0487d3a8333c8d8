package com.dornevik.kdt.business

import android.content.Context
import com.dornevik.kdt.medium.module.weex.WSCWeexUtils
import com.dornevik.kdt.medium.utils.isAppInstalled
import com.dornevik.kdt.overview.apprevision.service.CmpItem
import com.dornevik.kdt.overview.apprevision.util.AppListUtils

/**
 * What the app's Weex pages ask of it (WSCWeexUtils.delegate, set at start): the workbench
 * applications they open (wsc://application/detail), the staff roles and installed apps.
 */
class WscWeexDelegate : WSCWeexUtils.Delegate {

    /**
     * The navigator hands over the application's address ("applicationUrl") and its type
     * ("applicationType"): it opens as a workbench application does, the edition's restricted
     * applications excepted.
     */
    override fun openApplication(context: Context?, title: String?, appId: String?) {
        if (context == null || appId.isNullOrEmpty()) return
        if (AppListUtils.handleRestrictedBiz(context, title)) return
        AppListUtils.onCmpItemClick(context, CmpItem(appId, "", "", title, "", null))
    }

    /** The staff member's roles in the shop, as the application list sends them; "" for one role. */
    override fun getSamRoleList(): String = AppListUtils.getMultiSamRolesJson()

    /**
     * Whether the app [pkg] the page asks about is installed; the page names it by its
     * application id [appid], which the device can't check further.
     */
    override fun isValidOfficialApp(context: Context?, pkg: String?, appid: String?): Boolean =
            isAppInstalled(context, pkg)
}
