/*
 * Declares a view model type on BaseVM that has no members of its own.
 */
package com.youzan.mobile.biz.retail.vm.group

import com.youzan.mobile.biz.retail.common.base.BaseVM

class GoodsGroupVM: BaseVM()
