/*
 * Shows bottom action sheets about the privacy policy and passes the user's answer to callbacks
 * held on YzPrivacyPolicyModule. getNeedUpdatePrivacyPolicy asks PrivacyPolicyTask whether an
 * update is pending and, on true, calls showDialog. In that sheet, the agree button calls
 * agreeNewPrivacyPolicy and the refuse button calls updateInterface. showPermissionRefuseDialog
 * builds a similar sheet whose buttons go to secConfirmInterface. Both sheets use
 * applyClickableLinks, whose MyCheckTextView spans open a URL through extraInterface or
 * PrivacyWebViewActivity, and both read shared values such as policyInfo and appName from
 * YzPrivacyPolicyModule.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.privacypolicytool.R
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.privacypolicytool.remote.task.PrivacyPolicyTask
import com.youzan.mobile.privacypolicytool.ui.widget.PirvacyActionSheet

import io.reactivex.functions.Consumer

object YzPrivacyPolicyUpdateModule {

    fun getNeedUpdatePrivacyPolicy(context: Context?, fragment: Fragment) {
        // The check uses the module's application rather than the given context, so it runs even
        // when context is null; showDialog then returns without showing anything.
        PrivacyPolicyTask().needUpdatePrivacyPolicy(YzPrivacyPolicyModule.application)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(t: Boolean) {
                    if (t) {
                        showDialog(context, fragment)
                    }
                }
            }, object : Consumer<Throwable> {
                // Errors are swallowed, so a failed check simply shows no sheet.
                override fun accept(t: Throwable?) {
                }
            })
    }


    /**
     * Called after the sheet is already dismissed; both the result and any error are ignored, so
     * the user never sees whether the agreement was recorded.
     */
    fun agreeNewPrivacyPolicy(context: Context?) {
        PrivacyPolicyTask().agreePrivacyPolicy(
            context,
            "https://www.policy-rules.example/intro/rule/detail?alias=132atyi19&pageType=rules",
            3
        )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(t: Boolean) {

                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                }
            })
    }

    /**
     * The update text is read from ConfigCenter under group PrivacyPolicyTool and key UpdateInfo,
     * with the Chinese literal passed as the third argument.
     */
    private fun getUpdateContent(): String = ConfigCenter.get().getString(
        "PrivacyPolicyTool", "UpdateInfo", "我们更新了隐私协议内容："
    )

    private fun showDialog(context: Context?, fragment: Fragment?) {

        // The show event is sent before the null check, but trackEvent records nothing for a null
        // context, so a null context yields neither an event nor a sheet.
        trackEvent(context, "wsc_privacy_update_show", "个人隐私保护更新提示-展示")

        if (context == null) {
            return
        }

        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.privacy_sdk_update_action_sheet, null)
        val titleView: TextView = view.findViewById(R.id.title)
        val titleSecView: TextView = view.findViewById(R.id.title_sec)
        val contentView: TextView = view.findViewById(R.id.content)
        val commonContentView: TextView = view.findViewById(R.id.common_content)
        val redBtn: TextView = view.findViewById(R.id.red_btn)
        val whiteBtn: TextView = view.findViewById(R.id.white_btn)

        // The secondary title is replaced only when policyInfo has a non-empty title; otherwise
        // the layout's own text stays.
        YzPrivacyPolicyModule.policyInfo?.run {
            if (!TextUtils.isEmpty(title)) {
                titleSecView.text = YzPrivacyPolicyModule.policyInfo?.title
            }
        }
        contentView.text = getUpdateContent()

        applyClickableLinks(context, commonContentView)

        val actionSheet =
            PirvacyActionSheet.newInstance()
                .setAddView(view)
                .showTitleBar(false)
                .setActionBarListener(object : PirvacyActionSheet.ActionBarClickListener {
                })

        // Listeners are attached after show, but they are set on the same inflated view that the
        // sheet holds, so they still handle later taps.
        actionSheet.show(fragment?.fragmentManager, "")

        // dismissAllowingStateLoss avoids the exception a plain dismiss throws if the host state
        // was already saved.
        redBtn.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)

                trackEvent(context, "wsc_privacy_update_agree", "个人隐私保护更新提示-同意")
                actionSheet.dismissAllowingStateLoss()
                agreeNewPrivacyPolicy(context)
            }
        })

        // Refusing never reports to the server; with no updateInterface set, it only closes the
        // sheet.
        whiteBtn.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)

                trackEvent(context, "wsc_privacy_update_refuse", "个人隐私保护更新提示-不同意")

                actionSheet.dismissAllowingStateLoss()
                YzPrivacyPolicyModule.updateInterface?.onUpdate()
            }
        })
    }

    /**
     * Unlike the update sheet, this one sends no analytics events and takes a FragmentManager
     * directly instead of a Fragment.
     */
    fun showPermissionRefuseDialog(context: Context?, fragmentManager: FragmentManager) {

        if (context == null) {
            return
        }

        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.privacy_sdk_perm_action_sheet, null)
        val titleView: TextView = view.findViewById(R.id.title)
        val titleSecView: TextView = view.findViewById(R.id.title_sec)
        val contentView: TextView = view.findViewById(R.id.content)
        val commonContentView: TextView = view.findViewById(R.id.common_content)
        val redBtn: TextView = view.findViewById(R.id.red_btn)
        val whiteBtn: TextView = view.findViewById(R.id.white_btn)

        titleView.text = YzPrivacyPolicyModule.appName + "需要获取以下权限"

        // Button backgrounds are swapped only when policyInfo supplies the drawables; otherwise
        // the layout defaults remain.
        YzPrivacyPolicyModule.policyInfo?.run {
            agreeDrawable?.run {
                redBtn.background = this
            }
        }
        YzPrivacyPolicyModule.policyInfo?.run {
            cancelDrawable?.run {
                whiteBtn.background = this
            }
        }

        applyClickableLinks(context, commonContentView)

        val actionSheet =
            PirvacyActionSheet.newInstance()
                .setAddView(view)
                .showTitleBar(false)
                .setActionBarListener(object : PirvacyActionSheet.ActionBarClickListener {
                })

        actionSheet.show(fragmentManager, "")

        // With secConfirmInterface unset, either button only dismisses the sheet.
        redBtn.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)
                actionSheet.dismissAllowingStateLoss()
                YzPrivacyPolicyModule.secConfirmInterface?.onConfirm()
            }
        })

        whiteBtn.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)
                actionSheet.dismissAllowingStateLoss()
                YzPrivacyPolicyModule.secConfirmInterface?.onCancel()
            }
        })
    }

    // Turns the two policy titles inside the common content text into links.
    private fun applyClickableLinks(
        context: Context,
        commonContentView: TextView
    ) {
        // The offsets are character positions in the string resource, with the end exclusive. The
        // first link covers indices 5–10 and the second 12–17, leaving index 11 unlinked. Every
        // translation of the resource must place the titles there, and a string shorter than 18
        // characters makes setSpan throw.
        val ss = SpannableString(context.getString(R.string.privacy_sdk_privacy_common_content))
        ss.setSpan(
            MyCheckTextView(
                context,
                "https://www.policy-rules.example/intro/rule/detail?alias=132atyi19&pageType=rules"
            ),
            5,
            11,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        ss.setSpan(
            MyCheckTextView(
                context,
                "https://www.policy-rules.example/intro/rule/detail?alias=4f234e2f&pageType=rules"
            ),
            12,
            18,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        commonContentView.text = ss
        // Without LinkMovementMethod the ClickableSpans would never receive taps; the transparent
        // highlight hides the pressed background behind a link.
        commonContentView.movementMethod = LinkMovementMethod.getInstance()
        commonContentView.highlightColor = Color.TRANSPARENT
    }

    /**
     * The URL reaches the web view screen through the extra "webview_link_url", and the activity
     * is started only when a context is present.
     */
    fun openPrivacyWebView(context: Context?, url: String) {
        val intent = Intent(context, PrivacyWebViewActivity::class.java)
        intent.putExtra("webview_link_url", url)
        context?.startActivity(intent)
    }

    /**
     * Every event, including the agree and refuse taps, is sent with pageType "undefined" and
     * eventType "view"; with a null context nothing is sent.
     */
    fun trackEvent(context: Context?, eventId: String, desc: String) {
        context?.let {
            AnalyticsAPI.get(context)
                .event(eventId)
                .description(desc)
                .pageType("undefined")
                .eventType("view")
                .track()
        }
    }

    /**
     * A span tied to one URL: a tap goes to extraInterface when one is registered, so the host app
     * can handle the link itself, and opens the in-app web view otherwise.
     */
    class MyCheckTextView(private val context: Context, private val url: String) : ClickableSpan() {
        @AutoTrackInstrumented
        override fun onClick(widget: View) {
            AutoTrackHelper.trackViewOnClick(widget)
            if (YzPrivacyPolicyModule.extraInterface != null) {
                YzPrivacyPolicyModule.extraInterface?.onExtraClick(url)
            } else {
                openPrivacyWebView(context, url)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The link colour comes from a resource, and the underline is turned off, so links
            // show only as coloured text.
            ds.color = context.resources.getColor(R.color.yzwidget_base_dsb4)
            ds.isUnderlineText = false
        }
    }
}
