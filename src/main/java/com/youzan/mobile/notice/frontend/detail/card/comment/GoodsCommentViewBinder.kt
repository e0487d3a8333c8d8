/*
 * Draws one goods-comment notification row: it inflates the row layout, fills in the text fields,
 * shows the comment pictures as a horizontal thumbnail strip, and shades the row by read state.
 * Each row ViewHolder builds its own ImageAdapter and attaches it to its inner RecyclerView in
 * init. onBindViewHolder then only has to pass the picture URLs to that adapter. Thumbnails are
 * loaded through the shared Picasso instance, with a default drawable for empty or failed URLs.
 */
package com.youzan.mobile.notice.frontend.detail.card.comment

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.card.GoodsCommentEntity
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.ViewUtils

class GoodsCommentViewBinder : IMBaseNotificationViewBinder<GoodsCommentEntity, GoodsCommentViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.zanim_notice_item_goods_comment_notification, parent, false)
        return ViewHolder(rootView)
    }

    /**
     * Every field is set on each bind because holders are recycled and would otherwise show an
     * earlier item's data. The strip is hidden when the URL list is null or empty.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: GoodsCommentEntity) {
        super.onBindViewHolder(holder, item)
        val context = holder.titleView.context
        holder.titleView.text = item.title
        holder.commentView.text = item.comment
        holder.goodsTitleView.text = item.goodsTitle
        holder.timeView.text = item.messageTimeString
        val goodsImages = item.goodsImages
        if (goodsImages?.isNotEmpty() == true) {
            holder.recyclerView.visibility = View.VISIBLE
        } else {
            holder.recyclerView.visibility = View.GONE
        }
        // If goodsImages is null, the adapter keeps its previous URLs, but the strip was hidden
        // above.
        holder.imageAdapter.setImageUrls(goodsImages)

        //set color tone.
        holder.rootView.setBackgroundColor(ContextCompat.getColor(context, if (item.hasRead) R.color.zanim_notice_grey_background else android.R.color.white))
        // Both branches assign colours explicitly, so a reused holder does not keep the read or
        // unread tint of its previous item.
        holder.titleView.setTextColor(ContextCompat.getColor(context, if (item.hasRead) R.color.zanim_notice_tip_color else android.R.color.black))
        holder.goodsTitleView.setTextColor(ContextCompat.getColor(context, if (item.hasRead) R.color.zanim_notice_tip_color else android.R.color.black))
    }

    /**
     * Feeds the thumbnail strip inside a single row, with one URL per cell.
     */
    class ImageAdapter(context: Context) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {
        private val picasso = Factory.getInstance().picasso
        /**
         * Width and height are both 50dp, so the argument order passed to resize has no effect.
         */
        private val thumbnailWidth = ViewUtils.dpToPx(context, 50f)
        private val thumbnailHeight = ViewUtils.dpToPx(context, 50f)
        val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

        private var imageUrls = listOf<String>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = inflater.inflate(R.layout.zanim_notice_item_goods_comment_image_item, parent, false)
            return ViewHolder(view)
        }

        /**
         * A null list is ignored. Otherwise the list is replaced wholesale, and
         * notifyDataSetChanged rebinds every cell.
         */
        fun setImageUrls(imageUrls: List<String>?) {
            imageUrls?.let {
                this.imageUrls = imageUrls
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return imageUrls.size
        }

        /**
         * An empty URL loads the default drawable directly. A non-empty URL that fails to load
         * falls back to the same drawable through error().
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (TextUtils.isEmpty(imageUrls[position])) {
                picasso.load(R.drawable.zanim_notice_ic_comment_default)
                        .resize(thumbnailHeight, thumbnailWidth)
                        .into(holder.imageView)
            } else {
                picasso.load(imageUrls[position])
                        .resize(thumbnailHeight, thumbnailWidth)
                        .error(R.drawable.zanim_notice_ic_comment_default)
                        .into(holder.imageView)
            }
        }


        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The ImageView is looked up by the id root_layout.
             */
            val imageView: ImageView = itemView.findViewById(R.id.root_layout)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: LinearLayout = itemView.findViewById(R.id.root_view)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val goodsTitleView: TextView = itemView.findViewById(R.id.goods_title)
        val commentView: TextView = itemView.findViewById(R.id.comment)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerview)
        val timeView: TextView = itemView.findViewById(R.id.time)
        /**
         * Built from the item view's context, so the thumbnail size conversion uses that context's
         * display metrics.
         */
        val imageAdapter = ImageAdapter(itemView.context)

        init {
            // Runs once per holder, so later binds only change visibility and data.
            recyclerView.itemAnimator = NoAlphaItemAnimator()
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = imageAdapter
        }
    }
}
