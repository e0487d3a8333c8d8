package com.youzan.mobile.marketing.base

import android.support.v4.app.Fragment

/**
 * Base of the marketing SDK's fragments; each one inflates its own layout in onCreateView.
 */
open class BaseFragment : Fragment()
