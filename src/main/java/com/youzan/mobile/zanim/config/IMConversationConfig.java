/*
 * Lets the host app style the conversation toolbar and open a conversation screen.
 */
package com.youzan.mobile.zanim.config;

import android.content.Context;
import android.support.v7.widget.Toolbar;

public interface IMConversationConfig {
    void setupToolbar(Toolbar toolbar);

    void openConversation(Context aty, String conversationId, String fromMsgId);
}
