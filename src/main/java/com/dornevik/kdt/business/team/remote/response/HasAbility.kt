/*
 * Maps a single "hasAbility" JSON boolean, which stays false when the key is absent.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 *@desc: has ability
 *
 */
@Keep
class HasAbility{
    @SerializedName("hasAbility")
    var hasAbility: Boolean = false
}
