/*
 * Shows a non-cancelable dialog that offers to upgrade the reception mode setting. onCreateDialog
 * supplies a fixed-width ReceptionDialog with a transparent background, onCreateView inflates the
 * content, and onViewCreated sizes the banner and wires the two buttons. One button dismisses the
 * dialog, tracks an event and opens ReceptionModeActivity. The other dismisses it, may track an
 * event, resets and saves the stored mode through ReceptionModeSettings, then shows a message
 * dialog.
 */
package com.youzan.mobile.zanim.frontend.msglist.receptionmode

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatDialog
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.defaultButtonStyle
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.wantui.dialog.utils.YzMessageDialog
import com.youzan.wantui.util.DensityUtil
import com.youzan.wantui.widget.LoadingButton

class ReceptionModeUpgradeDialogFragment : AppCompatDialogFragment() {

    /**
     * A dialog without a title bar; its window is configured in onCreate, after the base class has
     * set the window up.
     */
    class ReceptionDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {
        init {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            window?.run {
                // This calls the dialog's own setCancelable, so the back key does not close it and
                // touching outside does not cancel it either.
                setCancelable(false)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
                // The width is the screen width less 64dp, so 1080px at density 3 gives 1080 - 192
                // = 888px; the height follows the content.
                setLayout(
                    DensityUtil.getScreenWidth(this@ReceptionDialog.context) -
                        DensityUtil.dipToPx(this@ReceptionDialog.context, 64.0),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                // With a transparent window background, only what the inflated layout draws is
                // visible.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity?.let {

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached; the fragment's theme is passed through
        // to the dialog.
        return ReceptionDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_reception_mode_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { _ ->
            val loadingHeight  = (0.2692307692307692 * (DensityUtil
                .getScreenWidth(activity!!) -
                DensityUtil.dipToPx(activity!!, (32 + 32).toDouble()))).toInt()
            view.findViewById<TextView>(R.id.banner).run {
                layoutParams.height = loadingHeight
            }

            val settingImmediately = view.findViewById<LoadingButton>(R.id.btn_setting_immediately)
            val settingLater = view.findViewById<TextView>(R.id.btn_setting_later)
            settingImmediately.setCustomStyle(defaultButtonStyle)
            // Dismisses the dialog first, then starts ReceptionModeActivity from the host
            // activity.
            settingImmediately.setOnClickListener {
                dismiss()
                imAnalysisTrack(Analysis.upgradeSettingImmediatelyEvent)
                startActivity(Intent(activity, ReceptionModeActivity::class.java))
            }
            settingLater.setOnClickListener {
                dismiss()

                // The mode is read before resetMode and saveMode change it, so the event is
                // tracked only when the previously stored mode was 1.
                if (ReceptionModeSettings.getMode(context!!) == 1) {
                    imAnalysisTrack(Analysis.upgradeSettingLaterEvent)
                }
                ReceptionModeSettings.resetMode(context!!)
                ReceptionModeSettings.saveMode(context!!)
                // The host activity must be a FragmentActivity, or this cast throws.
                YzMessageDialog.show8(activity as FragmentActivity, "设置路径", "稍后你可以在PC端：“设置-通用设置”中，修改客服接待模式。", "知道了")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
