/*
 * A dialog fragment anchored to the bottom of the screen that shows share items in a three-column
 * grid above a cancel text. Item clicks and the cancel click both go to one listener, along with
 * the dialog and the item position. This code never dismisses the dialog; it leaves that to the
 * listener. The item list can be set before or after the views exist, because the adapter reads
 * shareItems each time it binds.
 */
package com.youzan.wantui.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R
import com.youzan.wantui.YzDialogFragment

/**
 * 分享弹窗
 *
 */
class ShareDialog : YzDialogFragment() {

    companion object {}

    private var shareItems: List<ShareItem>? = null
    private lateinit var mContainer: View
    private lateinit var mAdapter: ShareAdapter
    private var itemClickListener: OnShareItemClickListener? = null

    fun setShareItems(items: List<ShareItem>?) {
        shareItems = items
        // The adapter is built in onCreate. Before then the list is only stored, and it is picked
        // up when the adapter is first attached.
        if (::mAdapter.isInitialized) mAdapter.notifyDataSetChanged()
    }

    fun setOnShareItemClickListener(listener: OnShareItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * The transparent background and zero decor padding let the layout's own background fill a
     * full-width window at the bottom. Reassigning the attributes applies the gravity and width
     * changes.
     */
    private fun configureWindow() {
        val params = dialog.window.attributes
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window.decorView.setPadding(0, 0, 0, 0)
        dialog.window.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAdapter = ShareAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContainer = inflater.inflate(R.layout.yzwidget_share_dialog, container, false)
        val mRecyclerView = mContainer.findViewById<RecyclerView>(R.id.recycler_view)
        val gridLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        // Only notifies the listener with this dialog; nothing here closes it.
        mContainer.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view)
                itemClickListener?.onCancel(this@ShareDialog)
            }
        })
        mRecyclerView.layoutManager = gridLayoutManager
        mRecyclerView.adapter = mAdapter
        configureWindow()
        return mContainer

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class ShareViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each lookup must find its view in the item layout, or creating the holder throws.
         */
        val titleView: TextView = itemView!!.findViewById<TextView>(R.id.tv_title)!!
        val imageView: ImageView = itemView!!.findViewById<ImageView>(R.id.iv_img)!!
        val containerView: ZanAlphaLinearLayout = itemView!!.findViewById<ZanAlphaLinearLayout>(R.id.ll_container)!!
    }

    private inner class ShareAdapter : RecyclerView.Adapter<ShareViewHolder>() {

        override fun getItemCount(): Int {
            // A null list shows an empty grid.
            return shareItems?.size ?: 0
        }

        override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
            holder.imageView.setImageResource(shareItems!![position].img)
            holder.titleView.text = shareItems!![position].title
            holder.containerView.setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(view: View?) {
                    AutoTrackHelper.trackViewOnClick(view)
                    // Passes the position captured at bind time; notifyDataSetChanged in
                    // setShareItems rebinds the holders and so refreshes it.
                    itemClickListener?.onItemClick(this@ShareDialog, position)
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
            val layoutView = LayoutInflater.from(context).inflate(R.layout.yzwidget_share_item, parent, false)
            return ShareViewHolder(layoutView)
        }
    }

    interface OnShareItemClickListener {

        fun onItemClick(dialog: ShareDialog, position: Int)

        fun onCancel(dialog: ShareDialog)
    }

    /**
     * 分享item 数据模型
     */
    data class ShareItem(val title: String, val img: Int)
}
