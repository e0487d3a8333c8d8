/*
 * Implements the layout-inflated callback as a no-op, so the inflated guide layout stays
 * unchanged.
 */
package com.dornevik.kdt.wsc.order.ui

import android.view.View
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener

internal object NoOpGuideLayoutListener3 : OnLayoutInflatedListener {
    override fun onLayoutInflated(view: View?, controller: Controller?) {

    }
}
