/*
 * Shows the customer-message settings screen: sound and vibrate switches backed by IMSettings, a
 * banner that leads to the system notification channel settings, and an embedded
 * NoticeCheckFragment. onViewCreated binds the views, loads the saved switch states and wires the
 * listeners. onResume runs after it, so the lateinit views are set, and it rechecks the channel
 * each time the screen returns to the foreground. Tapping a row flips its switch, and the switch
 * listener is what saves the new value.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch

import com.youzan.mobile.push.util.NotificationUtil
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.notice.NoticeCheckFragment
import com.youzan.mobile.zanim.imAnalysisTrack

class IMSettingsCustomerMessageFragment : IMBaseFragment() {

    private lateinit var soundSwitch: Switch
    private lateinit var vibrateSwitch: Switch
    private lateinit var soundContainer: View
    private lateinit var vibrateContainer: View
    private lateinit var notificationLayout: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Logs a page view, keyed by this class's simple name, each time the view is created.
        imAnalysisTrack(Analysis.pageViewEvent, mapOf("controllerName" to this::class.java.simpleName))
        return inflater.inflate(R.layout.zanim_fragment_im_settings_customer_message, container, false)
    }

    override fun onResume() {
        super.onResume()
        val checkMessage = ZanIMManager.imConfig.notificationCheckConfig?.getCheckMessage()
        // Without a configured check message there is no channel to inspect. The banner then keeps
        // its layout-defined visibility and gets no click listener.
        if (checkMessage.isNullOrEmpty()) return

        val openVoice = NotificationUtil.isChannelEnabled(activity, checkMessage)
        Log.i("ZanPush", "getNotificationChannelVoiceEnable: $openVoice")
        // Notification channels exist only from Android O on, so below O the banner is always
        // hidden. It is also hidden when the channel is already enabled.
        notificationLayout.visibility = if (openVoice || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) View.GONE else View.VISIBLE
        notificationLayout.setOnClickListener {
            NotificationUtil.openChannelNotificationSettings(activity, checkMessage)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment is not attached.
        val im = IMSettings(context!!)

        soundSwitch = view.findViewById(R.id.sound_switch)
        vibrateSwitch = view.findViewById(R.id.vibrate_switch)
        soundContainer = view.findViewById(R.id.sound)
        vibrateContainer = view.findViewById(R.id.vibrate)
        notificationLayout = view.findViewById(R.id.notification_check)

        // The saved state is applied before the listener is attached, so loading it does not write
        // it back.
        soundSwitch.isChecked = im.isSoundEnabled()
        soundSwitch.setOnCheckedChangeListener { _, isChecked ->
            im.setSoundEnabled(isChecked)
        }
        // Setting isChecked fires the switch's listener, so a tap on the row is saved as well.
        soundContainer.setOnClickListener {
            soundSwitch.isChecked = !soundSwitch.isChecked
        }
        vibrateSwitch.isChecked = im.isVibrateEnabled()
        vibrateSwitch.setOnCheckedChangeListener { _, isChecked ->
            im.setVibrateEnabled(isChecked)
        }
        vibrateContainer.setOnClickListener {
            vibrateSwitch.isChecked = !vibrateSwitch.isChecked
        }

        // Adds the child check fragment through the child fragment manager unless one is
        // already there.
        if (childFragmentManager.findFragmentById(R.id.problem_check) == null) {
            childFragmentManager.beginTransaction().add(R.id.problem_check, NoticeCheckFragment()).commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(): IMSettingsCustomerMessageFragment {
            val result = IMSettingsCustomerMessageFragment()
            val args = Bundle()
            result.arguments = args
            return result
        }
    }
}
