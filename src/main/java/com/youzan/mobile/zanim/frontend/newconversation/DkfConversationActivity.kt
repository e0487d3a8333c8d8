package com.youzan.mobile.zanim.frontend.newconversation

import android.os.Bundle
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

/**
 * The chat screen opened by youzan://im/conversation: it hosts DkfConversationFragment, whose
 * arguments are the intent's extras (conversationId, channel, userType, title, ...), as the
 * fragment asks ("newInstance(getIntent().arguments)").
 */
class DkfConversationActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = DkfConversationFragment()
            fragment.arguments = intent.extras ?: Bundle()
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit()
        }
    }
}
