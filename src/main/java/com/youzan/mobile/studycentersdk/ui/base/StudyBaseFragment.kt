package com.youzan.mobile.studycentersdk.ui.base

import android.support.v4.app.Fragment
import android.view.View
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

    /**
     * The screen's view; throws when called before onCreateView or after onDestroyView.
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }
}
