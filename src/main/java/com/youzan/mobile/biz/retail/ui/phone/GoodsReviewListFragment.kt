/*
 * Abstract list fragment that, once the superclass has finished its own view setup, passes the
 * created root view to the initViews hook, which does nothing unless a subclass overrides it.
 */
package com.youzan.mobile.biz.retail.ui.phone

import android.os.Bundle
import android.view.View

import com.youzan.mobile.biz.retail.common.base.IReviewFragment
import com.youzan.mobile.biz.retail.common.base.KAbsListFragment

abstract class GoodsReviewListFragment<T : Any> : KAbsListFragment<T>(), IReviewFragment {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    open fun initViews(view: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
