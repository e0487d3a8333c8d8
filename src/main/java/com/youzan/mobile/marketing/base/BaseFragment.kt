package com.youzan.mobile.marketing.base

import android.support.v4.app.Fragment
import android.view.View

/**
 * Base of the marketing SDK's fragments; each one inflates its own layout in onCreateView.
 */
open class BaseFragment : Fragment() {

    /**
     * The screen's view; throws when called before onCreateView or after onDestroyView.
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }
}
