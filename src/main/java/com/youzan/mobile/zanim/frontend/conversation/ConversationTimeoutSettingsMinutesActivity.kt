/*
 * Reads the current value as a string extra and shows a fixed list of minute choices with that
 * value checked. A tap returns the chosen minutes and echoes back the caller's KEY, so the caller
 * knows which timeout was edited.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

/**
 * Picks the minutes of one timeout of ConversationTimeoutSettingsActivity: lists the choices,
 * marks the current one (KEY_CONTENT, passed as a string) and returns the tapped one as an Int
 * under KEY_CONTENT.
 */
class ConversationTimeoutSettingsMinutesActivity : IMBaseActivity() {

    /**
     * The rows appear in this order, one per value.
     */
    private val choices = intArrayOf(1, 2, 3, 5, 10, 15, 20, 30, 60)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_conversation_timeout_minutes)
        // A missing or non-numeric extra gives -1, which matches no choice, so no row is checked;
        // "5" checks the fourth row.
        val current = intent.getStringExtra(ConversationTimeoutSettingsActivity.KEY_CONTENT)?.toIntOrNull() ?: -1
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Each row reuses the quick-reply group picker's item layout, which provides the
            // group_name text and the check view.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                            .inflate(R.layout.zanim_item_quick_reply_group_pick, parent, false)) {}

            override fun getItemCount(): Int = choices.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val minutes = choices[position]
                // A value of 5 is labelled 5分钟.
                holder.itemView.findViewById<TextView>(R.id.group_name).text = "${minutes}分钟"
                // INVISIBLE rather than GONE keeps the check's space, so every row lines up.
                holder.itemView.findViewById<View>(R.id.check).visibility =
                        if (minutes == current) View.VISIBLE else View.INVISIBLE
                holder.itemView.setOnClickListener {
                    // KEY comes back as sent (0 if absent); KEY_CONTENT goes back as an Int,
                    // although it arrived as a string.
                    setResult(Activity.RESULT_OK, Intent()
                            .putExtra(ConversationTimeoutSettingsActivity.KEY, intent.getIntExtra(ConversationTimeoutSettingsActivity.KEY, 0))
                            .putExtra(ConversationTimeoutSettingsActivity.KEY_CONTENT, minutes))
                    finish()
                }
            }
        }
    }
}
