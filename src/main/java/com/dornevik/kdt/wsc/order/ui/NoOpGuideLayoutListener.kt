/*
 * Answers the guide's layout-inflated callback by doing nothing with the inflated view or
 * controller.
 */
package com.dornevik.kdt.wsc.order.ui

import android.view.View
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener

internal object NoOpGuideLayoutListener : OnLayoutInflatedListener {
    override fun onLayoutInflated(view: View?, controller: Controller?) {

    }
}
