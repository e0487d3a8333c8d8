/*
 * Pairs a pager tab title with the fragment shown under it.
 */
package com.dornevik.kdt.business.user.ui.interest

import android.support.v4.app.Fragment

internal data class PagerData(val title: String, val fragment: Fragment)
