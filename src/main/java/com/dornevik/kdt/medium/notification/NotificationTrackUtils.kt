/*
 * Holds one process-wide NotificationTrackSupport and forwards intent checks, intent handling and
 * bundle lookup to it. Until a support is set, these answer false or null, or do nothing.
 */
package com.dornevik.kdt.medium.notification

import android.content.Intent
import android.os.Bundle

class NotificationTrackUtils {

    companion object {

        private var support: NotificationTrackSupport? = null

        @JvmStatic
        fun setSupport(notificationTrackSupport: NotificationTrackSupport?) {
            // A null argument is ignored, so once a support is set it can be replaced but never
            // cleared.
            if (notificationTrackSupport != null) {
                support = notificationTrackSupport
            }
        }

        @JvmStatic
        fun isNotificationTrack(intent: Intent?): Boolean {
            return if (intent != null && support != null) {
                support!!.isTrackIntent(intent)
            } else false
        }


        @JvmStatic
        fun handleIntent(intent: Intent?) {
            if (intent != null && support != null) {
                support!!.handleIntent(intent)
            }
        }


        @JvmStatic
        fun getNotifyBundle(notifyParams: String): Bundle? {
            return if (support != null) support!!.getNotifyBundle(notifyParams) else null
        }
    }
}
