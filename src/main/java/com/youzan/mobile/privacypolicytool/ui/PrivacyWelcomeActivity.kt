/*
 * Fills the title, subtitle and logo from the module's policy info, with a title built from the
 * app name as fallback. Two link spans go into the consent text. The two buttons lead to agree and
 * refuse, and back also leads to refuse.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.privacypolicytool.R
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.privacypolicytool.utils.PrefUtils

/**
 * First-start consent screen (yz://privacy/welcome): the policy summary with links to the service
 * agreement and the privacy policy. Agreeing is stored (isPrivacyPolicyAgreed) and reported to the
 * app's PrivacyPolicyInterface, which carries the start on; refusing is reported likewise.
 */
class PrivacyWelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_sdk_welcome_activity)

        val info = YzPrivacyPolicyModule.policyInfo
        val titleView = findViewById<TextView>(R.id.title)!!
        val subtitleView = findViewById<TextView>(R.id.title_sec)!!
        val contentView = findViewById<TextView>(R.id.common_content)!!
        val logoView = findViewById<ImageView>(R.id.logo)!!

        // Example: with info null or an empty title, the title is the resource string formatted
        // with appName, or with "" when appName is null.
        titleView.text = if (!TextUtils.isEmpty(info?.title)) info?.title
        else getString(R.string.privacy_sdk_welcome_title, YzPrivacyPolicyModule.appName ?: "")
        // The subtitle is replaced only when one is given; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(info?.subtitle)) {
            subtitleView.text = info?.subtitle
        }
        info?.logoDrawable?.let { logoView.setImageDrawable(it) }

        val text = SpannableString(getString(R.string.privacy_sdk_privacy_common_content))
        // The spans cover fixed character offsets (5 to 11 and 12 to 18, end exclusive) of the
        // string resource. If the wording changes, these must change too, or the links cover the
        // wrong characters, and setSpan throws when an end passes the text length.
        text.setSpan(YzPrivacyPolicyUpdateModule.MyCheckTextView(this, SERVICE_AGREEMENT_URL),
                5, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        text.setSpan(YzPrivacyPolicyUpdateModule.MyCheckTextView(this, PRIVACY_POLICY_URL),
                12, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        contentView.text = text
        // The movement method sends taps on the text to its link spans, and the transparent
        // highlight keeps a tapped range from being tinted.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        contentView.highlightColor = Color.TRANSPARENT

        findViewById<TextView>(R.id.red_btn)!!.setOnClickListener { agree() }
        findViewById<TextView>(R.id.white_btn)!!.setOnClickListener { refuse() }
    }

    private fun agree() {
        // SharedPreferences.apply updates memory at once and writes to disk later, so the callback
        // below already reads the flag as true.
        PrefUtils.getPreferences(this).edit().putBoolean("AGREE_PRIVACY_POLICY_MARK", true).apply()
        val callback = YzPrivacyPolicyModule.policyInterface
        if (callback != null) {
            callback.onAgree(this)
        }
        // The screen closes after onAgree whether or not a callback is set.
        finish()
    }

    private fun refuse() {
        val callback = YzPrivacyPolicyModule.policyInterface
        if (callback != null) {
            // With a callback set, the screen stays open and closing it is up to onRefuse; without
            // one, the screen just closes.
            callback.onRefuse(this)
        } else {
            finish()
        }
    }

    /**
     * Back counts as not agreeing: the app is left without consent.
     */
    override fun onBackPressed() {
        // super is not called, so with a callback set, back closes nothing by itself.
        refuse()
    }

    companion object {
        /**
         * The addresses handed to the two link spans in the consent text.
         */
        private const val SERVICE_AGREEMENT_URL =
                "https://www.policy-rules.example/intro/rule/detail?alias=4f234e2f&pageType=rules"
        private const val PRIVACY_POLICY_URL =
                "https://www.policy-rules.example/intro/rule/detail?alias=132atyi19&pageType=rules"
    }
}
