/*
 * A zero-argument factory that builds a new category qualification view on every call, so no view
 * instance is shared.
 */
package com.youzan.mobile.biz.common.module.edit

import com.youzan.mobile.biz.common.module.edit.ui.GoodsCategoryQualificationView

internal object GoodsCategoryQualificationViewFactory : Function0<GoodsCategoryQualificationView> {
    override fun invoke(): GoodsCategoryQualificationView {
        return GoodsCategoryQualificationView()
    }
}
