package com.dornevik.kdt.wsc.order.ui.base

import android.support.v4.app.Fragment

/** Base of the order-center list pages (orders, refunds). */
abstract class OrderBaseFragment : Fragment()
