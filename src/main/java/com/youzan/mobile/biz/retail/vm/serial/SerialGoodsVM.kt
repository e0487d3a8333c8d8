/*
 * Extends BaseVM and gives each view model instance its own private SerialGoodsDTVConvert.
 */
package com.youzan.mobile.biz.retail.vm.serial

import com.youzan.mobile.biz.retail.bo.SerialGoodsDTVConvert
import com.youzan.mobile.biz.retail.common.base.BaseVM

class SerialGoodsVM : BaseVM() {

    private val dtvConvert = SerialGoodsDTVConvert()

}
