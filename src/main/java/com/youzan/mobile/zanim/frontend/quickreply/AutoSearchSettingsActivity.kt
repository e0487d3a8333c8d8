package com.youzan.mobile.zanim.frontend.quickreply

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Switch
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

/**
 * The setting of quick-reply auto search: one switch, saved as soon as it is flipped.
 */
class AutoSearchSettingsActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "快捷回复自动搜索"
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(Switch(this).apply {
            text = "输入时自动搜索快捷回复"
            isChecked = AutoSearchSettings.isEnabled(this@AutoSearchSettingsActivity)
            setOnCheckedChangeListener { _, checked ->
                AutoSearchSettings.setEnabled(this@AutoSearchSettingsActivity, checked)
            }
        })
        setContentView(root)
    }
}
