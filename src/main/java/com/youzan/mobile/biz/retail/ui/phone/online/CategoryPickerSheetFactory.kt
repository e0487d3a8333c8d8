/*
 * Builds a new goods-category picker sheet each time it is invoked. The title-visible flag and the
 * title text go into the fragment arguments bundle, so Android keeps them when the fragment is
 * recreated.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.os.Bundle
import com.youzan.mobile.biz.retail.vo.category.GoodsCategoryVO
import com.youzan.wantui.widget.datapicker.PickerDataSheetFragment

internal object CategoryPickerSheetFactory : () -> PickerDataSheetFragment<GoodsCategoryVO> {
    override fun invoke(): PickerDataSheetFragment<GoodsCategoryVO> = PickerDataSheetFragment<GoodsCategoryVO>().apply {
        arguments = Bundle().apply {
            putBoolean("ARGS_PICK_SHOW_TITLE", true)
            putString("ARGS_PICK_TITLE", "选择商品类目")
        }
    }
}
