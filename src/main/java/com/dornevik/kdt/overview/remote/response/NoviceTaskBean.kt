/*
 * Holds whether a novice task is visible and its path, defaulting to hidden with an empty path.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep

@Keep
class NoviceTaskBean {
    var visible = false
    var path: String = ""
}
