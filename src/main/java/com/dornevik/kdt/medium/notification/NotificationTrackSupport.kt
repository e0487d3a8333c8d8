package com.dornevik.kdt.medium.notification

import android.content.Intent
import android.os.Bundle

/**
 * Hooks for tracking notifications that open the app.
 */
interface NotificationTrackSupport {
    /**
     * NotificationTrackUtils only calls this with a non-null intent.
     */
    fun isTrackIntent(intent: Intent?): Boolean
    fun handleIntent(intent: Intent?)
    /**
     * A null return is passed through to callers unchanged.
     */
    fun getNotifyBundle(notifyParams: String): Bundle?
}
