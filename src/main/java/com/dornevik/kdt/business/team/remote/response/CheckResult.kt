package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

/**
 *@desc: in white list
 *
 */
@Keep
data class CheckResult(val inWhiteList: Boolean)
