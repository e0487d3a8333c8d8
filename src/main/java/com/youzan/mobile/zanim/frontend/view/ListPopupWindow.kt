/*
 * A focusable popup listing strings, sized to its widest row. The constructor builds a
 * ContentAdapter whose row clicks pass the position to the caller's callback and then dismiss the
 * popup. It then inflates the list layout, sets the width from measureContentWidth, and installs
 * the list as the content view.
 */
package com.youzan.mobile.zanim.frontend.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R

class ListPopupWindow @SuppressLint("InflateParams")
constructor(activity: Activity, contentsList: List<String>, clickListener: (Int) -> Unit) : PopupWindow(activity) {

    /**
     * Rows come only from contents through getCount and getView; the ArrayAdapter's own item list
     * is left empty.
     */
    class ContentAdapter(activity: Activity, contentsList: List<String>, clickListener: (Int) -> Unit) : ArrayAdapter<String>(activity.applicationContext, R.layout.zanim_item_popup_window_simple_text) {
        private val activity: Activity
        private val contents: List<String>
        private val clickListener: (Int) -> Unit

        init {
            this.activity = activity
            contents = contentsList
            this.clickListener = clickListener
        }

        override fun getCount(): Int {
            return contents.size
        }

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val itemView = LayoutInflater.from(activity).inflate(R.layout.zanim_item_popup_window_simple_text,
                                            parent,
                                            false)

            val content = itemView.findViewById<TextView>(R.id.content)
            content.text = contents[position]
            // Clicks are taken on the content TextView itself and reported to analytics before the
            // callback receives the row position.
            content.setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(v: View) {
                    AutoTrackHelper.trackViewOnClick(v)
                    clickListener.invoke(
                        position
                    )
                }
            })

            return itemView
        }

    }

    init {
        // WRAP_CONTENT width is replaced by the measured width below; height stays wrap-content.
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))

        val adapter = ContentAdapter(activity, contentsList) { position: Int ->
            clickListener(position)
            dismiss()
        }

        // Inflated with no parent, which is why InflateParams is suppressed on the constructor.
        val listLayout = LayoutInflater.from(activity)
            .inflate(
                R.layout.zanim_popup_window_simple_list,
                null, false
            )

        val listView = listLayout.findViewById<ListView>(R.id.listview)
        listView.adapter = adapter

        // Uses the same adapter, so each row is inflated here for measuring and again when the
        // list shows it.
        width = measureContentWidth(adapter, activity)
        animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            elevation = 30f
        }
        contentView = listLayout
    }

    /**
     * Measures each row with unspecified specs inside a throwaway FrameLayout and returns the
     * widest; an empty adapter gives 0. Example: rows 120, 200 and 90 px wide yield 200. The
     * previous view is passed back as convertView while the view type stays the same and dropped
     * when it changes.
     */
    private fun measureContentWidth(listAdapter: ListAdapter, context: Context): Int {
        var mMeasureParent: ViewGroup? = null
        var maxWidth = 0
        var itemView: View? = null
        var itemType = 0

        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        val count = listAdapter.count
        for (i in 0 until count) {
            val positionType = listAdapter.getItemViewType(i)
            if (positionType != itemType) {
                itemType = positionType
                itemView = null
            }

            if (mMeasureParent == null) {
                mMeasureParent = FrameLayout(context)
            }
            itemView = listAdapter.getView(i, itemView, mMeasureParent)
            itemView!!.measure(widthMeasureSpec, heightMeasureSpec)

            val itemWidth = itemView.measuredWidth

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth
            }

        }
        return maxWidth
    }
}
