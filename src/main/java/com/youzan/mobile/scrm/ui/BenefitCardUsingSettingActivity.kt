package com.youzan.mobile.scrm.ui

import android.os.Bundle
import android.support.v7.app.AlertDialog
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.base.BaseActivity
import com.youzan.mobile.scrm.entity.BenefitCard

/**
 * Usage settings of a benefit card (available shops, notes, what happens on expiry).
 * The card comes in the "benefitCard" extra; the fragment reports every edit through onChange,
 * and leaving with unsaved edits asks first.
 */
class BenefitCardUsingSettingActivity : BaseActivity() {

    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scrm_common_activity)
        title = "使用设置"

        if (savedInstanceState == null) {
            val card = intent.getSerializableExtra("benefitCard") as BenefitCard? ?: BenefitCard()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.common_fragment_container, BenefitCardUsingSettingFragment.newInstance(card))
                    .commit()
        }
    }

    /** Called by the fragment after each edit with the card as loaded and the card as edited. */
    fun onChange(original: BenefitCard, editing: BenefitCard) {
        changed = original != editing
    }

    override fun onBackPressed() {
        if (!changed) {
            super.onBackPressed()
            return
        }
        AlertDialog.Builder(this)
                .setMessage("放弃本次编辑？")
                .setPositiveButton("放弃") { _, _ -> finish() }
                .setNegativeButton("取消", null)
                .show()
    }
}
