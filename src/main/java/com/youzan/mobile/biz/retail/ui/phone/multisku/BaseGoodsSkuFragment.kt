/*
 * Base fragment that runs the parent's view setup first and then passes the created view to
 * setupViews. setupViews is an empty hook that subclasses override to wire up their widgets.
 */
package com.youzan.mobile.biz.retail.ui.phone.multisku

import android.os.Bundle
import android.view.View

import com.youzan.mobile.biz.retail.common.base.IReviewFragment
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment

abstract class BaseGoodsSkuFragment :
        KAbsBaseFragment(), IReviewFragment {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.also {
            super.onViewCreated(view, savedInstanceState)
            setupViews(view)
        }
    }

    open fun setupViews(view: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
