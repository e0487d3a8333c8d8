/*
 * Carries the inputs that AccountAnalysis reads: context, country info, account text and error
 * text.
 */
package com.youzan.mobile.zanlogin

import android.content.Context
import com.youzan.mobile.zanlogin.ui.countrycode.CountryInfo

data class AccountAnalyticsModel(
        val context: Context?,
        val countryInfo: CountryInfo,
        val account: String,
        val error: String)
