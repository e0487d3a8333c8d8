/*
 * Declares an empty class with no constructor parameters, members or behaviour.
 */
package com.youzan.mobile.biz.retail.databinding

class GoodsItemTextCellV2Adapter
