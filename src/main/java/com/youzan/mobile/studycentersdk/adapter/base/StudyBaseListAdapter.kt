/*
 * Base list adapter whose extraItemCount fetches an id from BannerIdUtils.generateRandomId on its
 * first read, stores it in bannerId, and returns that same id on later reads.
 */
package com.youzan.mobile.studycentersdk.adapter.base

import com.youzan.mobile.studycentersdk.titan.TitanAdapter
import com.youzan.mobile.studycentersdk.utils.BannerIdUtils

abstract class StudyBaseListAdapter<T> : TitanAdapter<T>() {
    private var bannerId: String = ""

    /**
     * 分享资讯的bannerId
     */
    val extraItemCount: String
        get() {
            if (bannerId.isEmpty()) {
                bannerId = BannerIdUtils.generateRandomId()
            }
            return bannerId
        }


}
