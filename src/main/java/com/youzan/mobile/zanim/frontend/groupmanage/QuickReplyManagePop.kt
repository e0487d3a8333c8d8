/*
 * Drop-down menu of quick-reply actions, opened from the management screen's more button. The init
 * block inflates and wires the layout, then enables outside-touch dismissal and focus and sets a
 * background. inflateContentView also measures the content without constraints, which lets
 * getContentWidth report a width before the window is shown, so the caller can position it. The
 * team-add row appears only when hasSettingPermission is true, and every click goes through
 * onClick, which starts the matching activity and then dismisses the popup.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.AutoSearchSettingsActivity
import com.youzan.mobile.zanim.frontend.quickreply.CreateReplyActivity

class QuickReplyManagePop(val context: Context, private val hasSettingPermission: Boolean) :
    PopupWindow(context), View.OnClickListener {

    init {
        inflateContentView()
        // Touches outside the popup dismiss it, and being focusable lets it take key events such
        // as back.
        isOutsideTouchable = true
        isFocusable = true

        // Context.getDrawable(Int) exists from API 21, so older versions fall back to the
        // deprecated Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundDrawable(context.getDrawable(R.drawable.zanim_pop_window_bg))
        } else {
            @Suppress("DEPRECATION")
            setBackgroundDrawable(context.resources.getDrawable(R.drawable.zanim_pop_window_bg))
        }
    }

    private fun inflateContentView() {
        // Inflated with no parent, so no parent layout params are applied to the root.
        val contentView: View =
            LayoutInflater.from(context).inflate(R.layout.zanim_popup_window_quick_reply_manage, null, false)

        val addTeam = contentView.findViewById<LinearLayout>(R.id.add_team)
        val addTeamQuickReply = contentView.findViewById<TextView>(R.id.add_team_quick_reply)
        val addPersonalQuickReply = contentView.findViewById<TextView>(R.id.add_personal_quick_reply)
        val addGroup = contentView.findViewById<TextView>(R.id.add_group)
        val autoSearchSetting = contentView.findViewById<TextView>(R.id.auto_search_setting)

        // GONE hides the whole add_team container and removes its space from the measured size.
        addTeam.visibility = if (hasSettingPermission) View.VISIBLE else View.GONE
        addTeamQuickReply.setOnClickListener(this)
        addPersonalQuickReply.setOnClickListener(this)
        addGroup.setOnClickListener(this)
        autoSearchSetting.setOnClickListener(this)

        setContentView(contentView)
        animationStyle = android.R.style.Animation_Dialog


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 30f
        }
        // UNSPECIFIED lets the content take its natural size, which fills measuredWidth before the
        // popup is ever shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    }

    fun getContentWidth(): Int {
        return contentView.measuredWidth
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id starts nothing, but the popup is still dismissed below.
        when (v?.id) {
            R.id.add_team_quick_reply -> {
                startCreateTeamReplyActivity()
            }
            R.id.add_personal_quick_reply -> {
                startCreateReplyActivity()
            }
            R.id.add_group -> {
                startGroupSettingsActivity()
            }
            R.id.auto_search_setting -> {
                startAutoSearchSettingsActivity()
            }
        }
        dismiss()
    }

    private fun startGroupSettingsActivity() {
        // The "is_team_extra" flag tells the started screen whether the team variant is wanted. It
        // is false here and for personal replies, and true only for the team reply.
        context.startActivity(Intent(context, QuickReplyGroupSettingsActivity::class.java).apply {
            putExtra("is_team_extra", false)
        })
    }

    private fun startCreateReplyActivity() {
        context.startActivity(Intent(context, CreateReplyActivity::class.java).apply {
            putExtra("is_team_extra", false)
        })
    }

    private fun startCreateTeamReplyActivity() {
        context.startActivity(Intent(context, CreateReplyActivity::class.java).apply {
            putExtra("is_team_extra", true)
        })
    }

    private fun startAutoSearchSettingsActivity() {
        // No extras are passed to the auto-search settings screen.
        context.startActivity(Intent(context, AutoSearchSettingsActivity::class.java))
    }
}
