/*
 * Mutable holder of a single integer status that starts at zero.
 */
package com.dornevik.kdt.business.team.entity

import android.support.annotation.Keep

@Keep
class MultistoreStatusEnity {
    var status:Int = 0
}
