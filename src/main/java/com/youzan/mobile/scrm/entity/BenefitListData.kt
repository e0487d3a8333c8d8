/*
 * One page of benefit templates with a total count; page and pageSize have no defaults, so callers
 * must always pass them.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
data class BenefitListData(var rights: ArrayList<BenefitTemplate>? = null,
                           var totalCount: Int = 0,
                           var page: Int,
                           var pageSize: Int)
