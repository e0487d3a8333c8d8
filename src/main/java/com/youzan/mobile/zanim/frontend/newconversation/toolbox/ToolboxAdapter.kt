/*
 * Supplies tool box grid cells to a list-style view, binding each box's icon, title and new-tag
 * badge and passing icon clicks to a callback that gets the cell view and its position.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.youzan.mobile.zanim.R

class ToolboxAdapter(val context: Context,
    toolBox: List<ToolBox>,
    val block: (View, Int) -> Unit) : BaseAdapter() {

  /**
   * The entries are copied, so later changes to the caller's list do not reach the adapter.
   */
  private val toolBoxes: MutableList<ToolBox> = ArrayList(toolBox)

  private val inflater: LayoutInflater = LayoutInflater.from(context)

  override fun getCount(): Int {
    return toolBoxes.size
  }

  override fun getItem(position: Int): Any {
    return toolBoxes[position]
  }

  override fun getItemId(position: Int): Long {
    // The position is used as the id, so ids are not stable across data changes.
    return position.toLong()
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    val view: View
    val holder: ViewHolder
    if (convertView == null) {
      // Inflating with a null parent means the root's layout params come from the grid, not the
      // item layout.
      view = inflater.inflate(R.layout.zanim_layout_input_toolbox_grid_item, null, false)
      holder = ViewHolder(view)
      view.tag = holder
    } else {
      view = convertView
      // A recycled view reuses the holder stored in its tag, avoiding repeated findViewById calls.
      holder = convertView.tag as ViewHolder
    }
    val toolbox = toolBoxes[position]
    holder.icon.setImageResource(toolbox.icon)
    holder.title.text = toolbox.title
    // The badge shows only when the predicate returns true; a missing predicate hides it.
    holder.newTag.visibility = if (toolbox.newTagEnable?.invoke(context) == true) {
       View.VISIBLE
    }
    else {
      View.GONE
    }
    // The listener is replaced on every bind, so a recycled cell reports its current position.
    holder.icon.setOnClickListener {
      block.invoke(view, position)
      // The predicate is checked again after the callback, so the badge can disappear once the
      // click has changed its state.
      holder.newTag.visibility = if (toolbox.newTagEnable?.invoke(context) == true) {
        View.VISIBLE
      }
      else {
        View.GONE
      }
    }
    return view
  }

  /**
   * Caches the three child views that are looked up once per inflated cell.
   */
  class ViewHolder(itemView: View) {
    val icon: AppCompatImageView = itemView.findViewById(R.id.icon)
    val title: AppCompatTextView = itemView.findViewById(R.id.title)
    val newTag: AppCompatImageView = itemView.findViewById(R.id.new_tag)
  }
}
