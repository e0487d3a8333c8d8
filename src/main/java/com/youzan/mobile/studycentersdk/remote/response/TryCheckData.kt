/*
 * A try-check result holding a link, button visibility and a title, each with a default.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class TryCheckData(val url: String = "", val isShowButton: Boolean = false, val title: String = "") {
}
