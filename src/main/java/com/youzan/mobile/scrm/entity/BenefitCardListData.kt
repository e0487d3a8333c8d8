/*
 * Holds a benefit card list read from the JSON key "cards" into the items field.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BenefitCardListData(@field:SerializedName("cards")
                               var items: ArrayList<BenefitCard>?)
