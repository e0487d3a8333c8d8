/*
 * A bubble dialog that lists navigation entries in a vertical RecyclerView with white dividers.
 * Tapping an entry reports its position to the item listener and then dismisses the dialog.
 * createContentView inflates the layout and attaches a NavigationAdapter. The adapter reads the
 * dialog's navigationList, singleMode and itemClickListener each time it creates or binds a row,
 * so it has no copy of its own. Each row's views are looked up once by NavigationViewHolder and
 * reused whenever the row is bound again.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R

class BubbleNavigationDialog : CommonBubbleDialog() {

    private lateinit var mView: View
    private var navigationList: List<NavigationData>? = null
    private var adapter: NavigationAdapter? = null
    private var singleMode = false
    private var itemClickListener: OnItemClickListener? = null

    companion object

    @Keep
    data class NavigationData(
        var name: String,
        var img: Int? = null,
        var isNew: Boolean = false,
        var canShowPoint: Boolean = false
    )

    /**
     * item点击事件回调
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun createContentView(context: Context): View? {
        mView = LayoutInflater.from(context).inflate(R.layout.yzwidget_bubble_navigation, null)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)

        // With fewer than 8 entries the list height becomes wrap content, so the bubble shrinks to
        // fit; for example, 5 entries wrap, while 8 or more keep the height set in the layout. A
        // null list keeps the layout height too.
        if (null != navigationList && navigationList!!.size < 8) {
            val params = recyclerView
                .layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            recyclerView.layoutParams = params
        }
        adapter = NavigationAdapter(context)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        val itemDecoration =
            BubbleDecoration(context, RecyclerView.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        itemDecoration.setDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.yzwidget_shape_divider_white
            )!!
        )
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment is not attached to a context at this point.
        val context: Context = this.context!!
        setBubbleColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class NavigationAdapter constructor(private val context: Context) :
        RecyclerView.Adapter<NavigationViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): NavigationViewHolder {
            // singleMode picks one layout for every row, so all rows share a style. Both layouts
            // must contain the four ids that NavigationViewHolder looks up.
            return if (singleMode) {
                NavigationViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.yzwidget_bubble_navigation_single_item,
                        parent, false
                    )
                )
            } else {
                NavigationViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.yzwidget_bubble_navigation_item,
                        parent, false
                    )
                )
            }
        }

        override fun onBindViewHolder(
            holder: NavigationViewHolder,
            position: Int
        ) {
            holder.getTitle().text = navigationList!![position].name
            // With no icon the image is cleared, so a recycled row does not keep the icon of an
            // earlier entry.
            if (navigationList!![position].img != null) {
                holder.getIcon().setImageResource(navigationList!![position].img!!)
            } else {
                holder.getIcon().setImageDrawable(null)
            }
            // The listener keeps the position passed to this bind. The item listener is told
            // first, and the dialog is dismissed afterwards.
            holder.getContainer().setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(view: View?) {
                    AutoTrackHelper.trackViewOnClick(view)
                    itemClickListener?.onItemClick(position)
                    this@BubbleNavigationDialog.dismiss()
                }
            })
            // isNew takes precedence over canShowPoint, so an entry with both set shows the new
            // badge. The final branch hides the badge, so a recycled row does not keep an old one.
            if (navigationList!![position].isNew) {
                holder.getNotice().visibility = View.VISIBLE
                holder.getNotice().setImageResource(R.drawable.yzwidget_new)
            } else if (navigationList!![position].canShowPoint) {
                holder.getNotice().visibility = View.VISIBLE
                holder.getNotice().setImageResource(R.drawable.yzwidget_update)
            } else {
                holder.getNotice().visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            // A null list gives zero rows rather than throwing.
            return if (navigationList == null) 0 else navigationList!!.size
        }
    }

    /**
     * Each view is found once, when the holder is created. The !! and the casts throw if a layout
     * lacks an id or uses a different view type for it.
     */
    inner class NavigationViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView =
            itemView.findViewById<View>(R.id.tv_title)!! as TextView
        private val iconView: ImageView =
            itemView.findViewById<View>(R.id.iv_img)!! as ImageView
        private val noticeView: ImageView =
            itemView.findViewById<View>(R.id.iv_notice)!! as ImageView
        private val containerView: LinearLayout =
            itemView.findViewById<View>(R.id.ll_container)!! as LinearLayout

        fun getTitle(): TextView {
            return titleView
        }

        fun getIcon(): ImageView {
            return iconView
        }

        fun getNotice(): ImageView {
            return noticeView
        }

        fun getContainer(): LinearLayout {
            return containerView
        }

    }
}
