package com.youzan.mobile.group_purchase.ui.base

import android.support.v4.app.Fragment

/**
 * Base of the group-purchase SDK's fragments; the list fragments build their views in
 * onViewCreated and cancel their loads in onDestroyView.
 */
abstract class KAbsBaseFragment : Fragment()
