/*
 * A single-instance enum offering two actions driven by info objects. One copies text to the
 * clipboard and may show a toast; the other opens an SMS compose screen through an implicit
 * intent.
 */
package com.youzan.ovulaovum;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youzan.ovulaovum.model.CopyInfo;
import com.youzan.ovulaovum.model.SMSInfo;

/**
 * 其他常用功能：复制文本、发短信。
 */
public enum OtherOneKeyShare {
    INSTANCE;

    public void copyToClipboard(CopyInfo copyInfo) {
        ClipboardManager clipboard = (ClipboardManager) copyInfo.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the copy title. copyText only chooses the toast text, and the
        // toast appears only when copying is enabled.
        ClipData clip = ClipData.newPlainText("textMessage", copyInfo.getCopyTitle());
        clipboard.setPrimaryClip(clip);
        if (copyInfo.isCopyEnabled()) {
            if (OvulaShareUtil.isEmpty(copyInfo.getCopyText())) {
                OvulaShareUtil.showToast(copyInfo.getActivity(), R.string.copy_to_clipboard_success_msg);
            } else {
                OvulaShareUtil.showToast(copyInfo.getActivity(), copyInfo.getCopyText());
            }
        }
    }

    public void sendSms(SMSInfo smsInfo) {
        // An smsto: URI without a number opens compose with no recipient. startActivity throws if
        // no app handles the intent.
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        //短信内容
        it.putExtra("sms_body", smsInfo.getRecipients());
        smsInfo.getActivity().startActivity(it);
    }
}
