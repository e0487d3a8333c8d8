/*
 * Passes a notification click through without showing UI: a non-empty "content" extra is
 * forwarded, with HuaweiPushConnection.getPassway(), to ZanPush's message processor delegate.
 */
package com.youzan.mobile.push

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.youzan.mobile.push.connection.HuaweiPushConnection

class HuaweiPushAgentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != intent && intent.hasExtra("content")) {
            val content = intent.getStringExtra("content")

            if (!TextUtils.isEmpty(content)) {
                ZanPush.connectHuaweiResolveActivity(this)
                ZanPush.messageProcessorDelegate?.onNotificationMessageClicked(this, content, HuaweiPushConnection.getPassway())
            }
        }

        // Runs on every path, even with a missing or empty extra, so the activity closes at once.
        finish()
    }
}
