/*
 * Turns the remote announcement config into styled, clickable text for the conversation screen.
 * parseAnnouncement fetches a JSON object from IMConfigCenter and picks the entry for the current
 * app source. It decodes that entry with Gson into an Announcement. It then appends each
 * AnnouncementItem to one SpannableStringBuilder, attaching a click handler chosen by the item's
 * actionType.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.youzan.mobile.zanim.configcenter.IMConfigCenter
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.span.ClickSpan
import com.youzan.mobile.zanim.frontend.span.IMURLSpan
import com.youzan.mobile.zanim.getAppSource
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzMessageDialog

/**
 * Returns null when the config is missing or JSON null, or has no usable entry for the source;
 * otherwise it returns the enable flag paired with the built text.
 */
internal fun parseAnnouncement(context: Context): Pair<Boolean, CharSequence>? {
    val content = IMConfigCenter.fetchConfig(
            IMConfigCenter.announcementPackage,
            IMConfigCenter.announcementConfigKey
    ) ?: return null
    if (content.isJsonNull) {
        return null
    }
    Log.d("IMConfigCenter", "parseAnnouncement: $content")
    // Falls back to the "other" entry when the config has no key equal to the app source; if
    // "other" is absent too, get returns null and the check below ends the call.
    val source = getAppSource().let {
        if (!content.has(it)) "other" else it
    }
    val contentOriginalBySource = content.get(source)

    if (contentOriginalBySource == null || contentOriginalBySource.isJsonNull) {
        return null
    }

    return SpannableStringBuilder().run {
        val announcement = Gson().fromJson<Announcement>(
                contentOriginalBySource.toString(),
                Announcement::class.java
        )

        for (item in announcement.items) {
            // An item whose actionType matches none of these constants is skipped, so it adds no
            // text.
            when (item.actionType) {
                AnnouncementType.TYPE_TEXT -> {
                    append(item.text)
                }
                AnnouncementType.TYPE_ALERT -> {
                    val span = SpannableString(item.text)
                    // The span covers the whole item text, so tapping anywhere on it opens a
                    // message dialog built from the item's text and actionData, with a single
                    // dismiss button.
                    span.setSpan(object : ClickSpan() {
                        override fun onClick(widget: View?) {
                            YzMessageDialog.showDialogWithListeners(
                                    context as FragmentActivity,
                                    item.text,
                                    item.actionData,
                                    "知道了",
                                    OnYzDialogButtonClickListener { fragment, _ ->
                                        fragment?.doDismiss()
                                        false
                                    },
                                    null,
                                    null,
                                    null,
                                    null,
                                    null
                            )
                        }
                    }, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    append(span)
                }
                AnnouncementType.TYPE_LINK -> {
                    val span = SpannableString(item.text)
                    // When actionData is null, the item text itself is used as the URL.
                    IMURLSpan(item.actionData ?: item.text).run {
                        setListener {
                            // The activity is started only when resolveIntent returns a non-null
                            // intent.
                            Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveIntent(context)?.apply {
                                context.startActivity(this)
                            }
                        }
                        span.setSpan(this, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    append(span)
                }
                AnnouncementType.TYPE_PHONE -> {
                    val span = SpannableString(item.text)
                    span.setSpan(object : ClickSpan() {
                        override fun onClick(widget: View?) {
                            // If no app handles ACTION_DIAL, the number is shown in a long toast
                            // instead.
                            try {
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.actionData))
                                context.startActivity(intent)
                            } catch (exp: ActivityNotFoundException) {
                                Toast.makeText(context, "请拨打：" + item.actionData, Toast.LENGTH_LONG).show()
                            }
                        }
                    }, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    append(span)
                }
            }
        }
        // The text is built even when enable is false; the flag is returned so the caller can
        // decide whether to show it.
        announcement.enable to this
    }
}
