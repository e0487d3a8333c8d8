/*
 * Fills the editor from the caller's text, refuses to save blank input, and returns the text
 * together with the caller's KEY.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

/**
 * Edits one timeout message of ConversationTimeoutSettingsActivity: starts with the current text
 * (KEY_CONTENT) and, on save, returns the new non-blank text under KEY_CONTENT.
 */
class ConversationTimeoutSettingsTipsActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_conversation_timeout_tips)
        val edit = findViewById<EditText>(R.id.input_edit)
        // A missing extra leaves the editor empty.
        edit.setText(intent.getCharSequenceExtra(ConversationTimeoutSettingsActivity.KEY_CONTENT) ?: "")
        findViewById<Button>(R.id.ok).setOnClickListener {
            val text = edit.text.toString()
            // Whitespace-only input counts as blank; the toast is shown and the screen stays open.
            if (TextUtils.isEmpty(text.trim())) {
                Toast.makeText(this, R.string.zanim_timeout_tips_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The text is returned untrimmed; KEY is echoed (0 if absent) so the caller knows
            // which message changed.
            setResult(Activity.RESULT_OK, Intent()
                    .putExtra(ConversationTimeoutSettingsActivity.KEY, intent.getIntExtra(ConversationTimeoutSettingsActivity.KEY, 0))
                    .putExtra(ConversationTimeoutSettingsActivity.KEY_CONTENT, text))
            finish()
        }
    }
}
