/*
 * Mutable holder pairing a title with a list of result groups. tags starts empty but can be set to
 * null.
 */
package com.dornevik.kdt.business.team.entity

import android.support.annotation.Keep

import com.dornevik.kdt.business.team.remote.response.CheckResultGroupEntity

@Keep
class CheckAssistantRecyclerEntity {

    var title: String = ""
    var tags: List<CheckResultGroupEntity>? = mutableListOf()
}
