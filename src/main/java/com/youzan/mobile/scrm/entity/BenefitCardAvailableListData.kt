/*
 * Holds the optional list of available benefit cards for deserialization.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
data class BenefitCardAvailableListData(var cardsAvailable: ArrayList<BenefitCard>? = null)
