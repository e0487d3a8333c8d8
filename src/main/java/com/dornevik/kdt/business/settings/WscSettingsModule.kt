/*
 * Registers six settings activity classes through the inherited registerComponent call when the
 * module is created.
 */
package com.dornevik.kdt.business.settings

import android.support.annotation.Keep

import com.dornevik.kdt.business.settings.ui.AboutActivity
import com.dornevik.kdt.business.settings.ui.HumanVoiceRecordActivity
import com.dornevik.kdt.business.settings.ui.NotificationSoundActivity
import com.dornevik.kdt.business.settings.ui.PushMessageSettingsActivity
import com.dornevik.kdt.business.settings.ui.SettingsActivity
import com.dornevik.kdt.business.settings.ui.ShakeSettingsActivity
import com.dornevik.kdt.core.base.WscBaseModule

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class WscSettingsModule : WscBaseModule() {

    override fun onCreate() {
        // The base onCreate runs to completion before any component is registered.
        super.onCreate()
        // Each activity is passed as its Class object, so a new settings screen needs another call
        // here.
        registerComponent(SettingsActivity::class.java)
        registerComponent(NotificationSoundActivity::class.java)
        registerComponent(AboutActivity::class.java)
        registerComponent(ShakeSettingsActivity::class.java)
        registerComponent(PushMessageSettingsActivity::class.java)
        registerComponent(HumanVoiceRecordActivity::class.java)
    }

}
