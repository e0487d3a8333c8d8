/*
 * Binds a list of GroupEntity rows for the group settings and routes the row actions back to the
 * owner through the two callbacks; the adapter never edits its own list. The owner assigns a new
 * list after each change, and the setter redraws all rows. Rename opens an AddGroupDialog on the
 * hosting activity's fragment manager and passes the typed name, with the row's entity, to
 * onRename.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.zanim.R

/**
 * The groups of one quick-reply type in the group settings. Each row shows the group's name with
 * a rename action (asks for the new name in an AddGroupDialog, then calls onRename) and a delete
 * action (onDelete); the default group offers neither.
 */
class QuickReplyGroupSettingsAdapter(
        private val context: Context,
        private val onDelete: (GroupEntity) -> Unit,
        private val onRename: (String, GroupEntity) -> Unit
) : RecyclerView.Adapter<QuickReplyGroupSettingsAdapter.GroupViewHolder>() {

    /**
     * Every assignment calls notifyDataSetChanged, so even a one-row change rebinds the whole
     * list.
     */
    var list: List<GroupEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.zanim_item_quick_reply_group_settings, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(list[position])
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.group_name)
        private val rename: View = itemView.findViewById(R.id.rename)
        private val delete: View = itemView.findViewById(R.id.delete)

        fun bind(entity: GroupEntity) {
            name.text = entity.name
            // The default group is recognised by its shown name matching the localized
            // default-group string, not by id, so any group with that exact name also loses both
            // actions.
            val isDefault = entity.name == context.getString(R.string.zanim_default_group)
            rename.visibility = if (isDefault) View.GONE else View.VISIBLE
            delete.visibility = if (isDefault) View.GONE else View.VISIBLE
            rename.setOnClickListener {
                // The dialog needs a FragmentActivity's fragment manager; if the adapter was built
                // with any other context, tapping rename does nothing.
                val activity = context as? FragmentActivity ?: return@setOnClickListener
                AddGroupDialog.newInstance { newName: String -> onRename(newName, entity) }
                        .show(activity.supportFragmentManager, null)
            }
            delete.setOnClickListener { onDelete(entity) }
        }
    }
}
