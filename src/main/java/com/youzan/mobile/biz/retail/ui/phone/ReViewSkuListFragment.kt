/*
 * Abstract list fragment with no behaviour of its own beyond AbsListFragment.
 */
package com.youzan.mobile.biz.retail.ui.phone

import com.youzan.mobile.biz.retail.common.base.AbsListFragment

abstract class ReViewSkuListFragment<T : Any>: AbsListFragment<T>(){

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
