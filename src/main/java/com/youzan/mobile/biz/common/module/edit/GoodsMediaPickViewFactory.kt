/*
 * A zero-argument factory that returns a newly built media pick view each time it is invoked.
 */
package com.youzan.mobile.biz.common.module.edit

import com.youzan.mobile.biz.common.module.edit.ui.GoodsMediaPickView

internal object GoodsMediaPickViewFactory : Function0<GoodsMediaPickView> {

    override fun invoke(): GoodsMediaPickView {

        return GoodsMediaPickView()
    }
}
