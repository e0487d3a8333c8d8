package com.youzan.mobile.studycentersdk.ui.base

import android.support.v4.app.Fragment
import com.youzan.mobile.studycentersdk.utils.BannerIdUtils

/**
 * Base of the study centre's screens.
 */
open class StudyBaseFragment : Fragment() {

    /**
     * A random id drawn once per screen; the banner ids of the items opened from it end with it,
     * so that the clicks of one visit can be told apart in the analytics.
     */
    val bannerSalt: String = BannerIdUtils.generateRandomId()
}
