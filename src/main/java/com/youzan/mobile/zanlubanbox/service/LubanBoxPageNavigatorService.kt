package com.youzan.mobile.zanlubanbox.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.youzan.mobile.zanlubanbox.functions.service.LubanShowActivityService
import com.youzan.mobile.zanlubanbox.util.LubanBoxUtils

/**
 * Turns the page indicator on or off. Started with the extra "show" = true it shows the overlay
 * (LubanShowActivityService) and feeds it the name of each page that comes to the front; started
 * without it, it removes the overlay. It stops itself once done.
 */
class LubanBoxPageNavigatorService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val show = intent?.getBooleanExtra("show", false) ?: false
        val overlay = Intent(this, LubanShowActivityService::class.java)
        if (show) {
            LubanBoxUtils.setPageLifecycleCallback(object : LubanBoxPageLifecycleCallback {
                override fun onPageNameChanged(pageName: String?) {
                    LubanShowActivityService.setFloatingText(pageName ?: "")
                }
            })
            startService(overlay)
        } else {
            LubanBoxUtils.setPageLifecycleCallback(null)
            stopService(overlay)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
