/*
 * Loads the merchant's common-app list for the "common_app" workbench card and appends a fixed
 * "全部" entry to it. It then makes a second request for UMP tag data and attaches that data to the
 * appended entry. The card is published once after the app list arrives and again if the tag
 * request succeeds. The tag request starts only after the list succeeds, so the second publish
 * always carries the same list object, now updated.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import android.content.Context
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.overview.apprevision.appmodule.AppListDataManager
import com.dornevik.kdt.overview.apprevision.commonapp.OnAppAllUmpTagRequestListener
import com.dornevik.kdt.overview.apprevision.commonapp.OnCommonAppRequestListener
import com.dornevik.kdt.overview.apprevision.service.AllAppUmpTagResponse
import com.dornevik.kdt.overview.apprevision.service.CmpItem
import com.dornevik.kdt.overview.apprevision.service.CommonAppListResponse
import com.dornevik.kdt.overview.model.WorkBenchEntity

class CommonAppViewModel : BaseViewModel<WorkBenchEntity>(){
    /**
     * Never changed here, so the workBench is created with false as its initial params.
     */
    private var loading: Boolean = false
    val workBench = WorkBenchEntity("common_app", loading)

    private fun requestCommonApps(mContext: Context?) {

        AppListDataManager.requestCommonAppData(object : OnCommonAppRequestListener {

            override fun onSuccess(commonAppListResponse: CommonAppListResponse) {
                // params is cleared first. If the response has no cmpList, the card is published
                // with null params, and any earlier errMsg is left in place.
                workBench.params = null
                val cmpList = commonAppListResponse.response?.cmpList
                // The entry is appended to the end of the list from the response. Its type
                // "commonappall" is the key the tag callback uses later to find it again.
                if (cmpList != null) {
                    cmpList.add(CmpItem("wsc://application/list",
                            "",
                            "全部",
                            "commonappall",
                            "-1",
                            null))
                }
                // isLiveShop is passed as-is, including null when the response body is missing.
                LiveSettingUtils.setLiveShopMode(commonAppListResponse.response?.isLiveShop)

                if (cmpList != null) {
                    workBench.params = cmpList
                    workBench.clearErrMsg()
                }
                // The list is published before the tag request, so the card appears without
                // waiting for the tag data.
                setData(workBench)

                //做ump标签信息处理
                AppListDataManager.requestCommonAllUmpTagInfo(object : OnAppAllUmpTagRequestListener {
                    override fun onSuccess(allAppUmpTagResponse: AllAppUmpTagResponse) {
                        //"全部"入口需要设置ump数据
                        val item = cmpList?.firstOrNull { it?.type == "commonappall" }
                        item?.umpTagInfoDTO = allAppUmpTagResponse.response?.umpTagInfo
                        item?.clickType = allAppUmpTagResponse.response?.clickType

                        // The same list object is republished after its "全部" entry was changed in
                        // place, so the card sees the tag fields.
                        if (cmpList != null) {
                            workBench.params = cmpList
                            workBench.clearErrMsg()
                        }
                        setData(workBench)
                    }

                    // A failed tag request leaves the card as it was published after the list
                    // succeeded.
                    override fun onError(e: Throwable) {
                        //ignore
                    }
                })
            }

            // Unlike the null-list case, this path records the error message, so the card can tell
            // a failure apart from empty data.
            override fun onError(e: Throwable) {
                workBench.errMsg = e.message
                workBench.params = null
                setData(workBench)
            }
        })

    }

    /**
     * Each call starts a new request. The Context is passed on but never read.
     */
    fun loadCommonApps(mContext: Context?) {
        requestCommonApps(mContext)
    }
}
