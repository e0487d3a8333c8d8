/*
 * Holds a shop's ability status and visibility as a value parsed by Gson, and its equality, hash
 * and string form all depend on exactly those two nullable fields.
 */
package com.youzan.zanbizmenu.bean

import com.google.gson.annotations.SerializedName

class ShopAbility(
  @SerializedName("abilityStatus")
  var abilityStatus: AbilityStatus? = null,
  /**
   * 权限新增了[VisibleStatus.VISIBLE_WHEN_INVALID]状态,这种状态需要前端在能力不可用时需要展示对应的禁用界面而不是直接就不可见
   * */
  @SerializedName("visibleStatus")
  var visibleStatus: VisibleStatus? = null
) {
  companion object {}

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ShopAbility) return false

    if (abilityStatus != other.abilityStatus) return false
    if (visibleStatus != other.visibleStatus) return false

    return true
  }

  /**
   * Combines the two field hashes with the usual factor of 31 and counts null as 0, so two
   * instances that are equal under equals also share a hash.
   */
  override fun hashCode(): Int {
    var result = abilityStatus?.hashCode() ?: 0
    result = 31 * result + (visibleStatus?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "ShopAbility(abilityStatus=$abilityStatus, visibleStatus=$visibleStatus)"
  }

}
