/*
 * Scanner callback that only holds a nullable context, which WeiposScanRunnable reads.
 */
package com.dornevik.kdt.business.main.ui

import android.content.Context
import com.dornevik.kdt.medium.pos.scaner.ScannerCallback

class WeiposScannerCallback: ScannerCallback {
    var context: Context? = null
}
