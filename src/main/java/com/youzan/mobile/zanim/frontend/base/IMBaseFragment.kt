package com.youzan.mobile.zanim.frontend.base

import android.support.v4.app.Fragment

/**
 * The common base of the IM and notification-centre screens; they are support fragments hosted by
 * the tab screen and the IM activities, and each one handles its own views and subscriptions.
 */
open class IMBaseFragment : Fragment()
