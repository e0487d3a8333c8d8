/*
 * Lays out recommended goods in a GridView with one, two or three columns, depending on how many
 * items there are. The init block derives a square image size from the screen width and fixes the
 * grid height. getView reuses that size for each cell's image and price label. Each cell opens the
 * item's link when tapped and sends a click analytics event. A separate exposure event, carrying
 * the item id, position and algorithm tag, is sent every time a cell is built.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.model.message.MessageRecommendGoods
import com.youzan.mobile.zanim.kdtIdPair
import com.youzan.mobile.zanim.sourceTypePair
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.userIdPair
import com.youzan.mobile.zanim.ext.nonEmptyOrDefault
import com.youzan.mobile.zanim.ext.openUrl
import com.youzan.wantui.util.DensityUtil

class GridViewAdapter(
        val gridView: GridView,
        private val list: List<MessageRecommendGoods>
) : BaseAdapter() {

    private val picasso: Picasso = Factory.getInstance().picasso

    private var itemWidth: Int = 0
    private var itemTextHeight: Int = 0

    init {
        val context = gridView.context
        val screenWidth = DensityUtil.getScreenWidth(context)
        when {
            count == 1 -> {// 一个商品
                // For a single item the image spans the screen width minus 48dp, and the grid is
                // exactly one square image tall.
                itemWidth = screenWidth - DensityUtil.dipToPx(context, 48.0)
                itemTextHeight = DensityUtil.dipToPx(context, 32.0)
                gridView.numColumns = 1
                gridView.horizontalSpacing = 0
                gridView.verticalSpacing = 0
                gridView.layoutParams.height = itemWidth
            }
            count == 2 -> { // 两个商品
                val spacing = DensityUtil.dipToPx(context, 11.0)
                // For two items on a 1080px-wide screen at density 3, 59dp is 177px, so each image
                // is (1080 - 177) / 2 = 451px. The grid height is that single row.
                itemWidth = (screenWidth - DensityUtil.dipToPx(context, 59.0)) / 2
                itemTextHeight = DensityUtil.dipToPx(context, 32.0)
                gridView.numColumns = 2
                gridView.horizontalSpacing = spacing
                gridView.verticalSpacing = spacing
                gridView.layoutParams.height = itemWidth
            }
            count >= 3 -> { // 大于等于三个商品
                val spacing = DensityUtil.dipToPx(context, 4.0)
                // With three or more items on the same screen, 56dp is 168px, so each image is
                // (1080 - 168) / 3 = 304px.
                itemWidth = (screenWidth - DensityUtil.dipToPx(context, 56.0)) / 3
                itemTextHeight = DensityUtil.dipToPx(context, 24.0)
                gridView.numColumns = 3
                gridView.horizontalSpacing = spacing
                gridView.verticalSpacing = spacing
                // Rounds up, so 7 items give 3 rows and a height of 2 * spacing + 3 * itemWidth.
                val rows = if (count % 3 == 0) count / 3 else count / 3 + 1
                gridView.layoutParams.height = (rows - 1) * spacing + itemWidth * rows
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): Any? {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = list[position]
        val inflater = parent?.context
                ?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // convertView is ignored, so every call inflates and binds a fresh cell.
        val view = inflater.inflate(R.layout.zanim_item_recommend_goods, parent, false)
        val tvGoodsPrice = view.findViewById<TextView>(R.id.goods_price)
        val ivGoodsImage = view.findViewById<ImageView>(R.id.goods_image)
        // Applies the sizes computed in init, so the image stays square at itemWidth and the price
        // label matches the column count.
        tvGoodsPrice.layoutParams.height = itemTextHeight
        ivGoodsImage.layoutParams.height = itemWidth
        ivGoodsImage.layoutParams.width = itemWidth
        tvGoodsPrice.text = "￥" + item.desc
        // A cover URL is resized to the square and center-cropped. Without one, the bundled
        // default drawable fills the image view instead.
        if (!TextUtils.isEmpty(item.cover)) {
            picasso.load(item.cover)
                    .resize(itemWidth, itemWidth)
                    .centerCrop()
                    .into(ivGoodsImage)
        } else {
            picasso.load(R.drawable.zanim_avatar_default)
                    .fit()
                    .into(ivGoodsImage)
        }
        // A tap first records the click event and then opens the item's link.
        ivGoodsImage.setOnClickListener {
            gridView.context.imAnalysisTrack(Analysis.guessYouLikeClickEvent)
            openUrl(gridView.context, item.link)
        }
        // Reads "algs" from the attachments as a string. A missing or non-string value throws,
        // which is logged and turned into null before nonEmptyOrDefault("") is applied. Null
        // attachments give an empty string.
        val algs = item.attachments?.let {
            try {
                it.get("algs").asString
            } catch (throwable: Throwable) {
                // Logs "unknown error" when the exception has no message or an empty one.
                Log.d("ZanIM", throwable.message.let {
                    if (it.isNullOrEmpty()) { "unknown error" } else { throwable.message }
                })
                null
            }.nonEmptyOrDefault("")
        } ?: ""
        // The escaped dollar signs stay literal, so for position 2 the banner id reads
        // imFrame-rv-$(2)~$(00000000).
        val params = mapOf(
                kdtIdPair(),
                sourceTypePair(),
                userIdPair(),
                "item_type" to "goods",
                "item_id" to item.itemId,
                "recommend_name" to "猜你喜欢",
                "banner_id" to "imFrame-rv-\$(${position})~\$(00000000)",
                "alg" to algs
        )
        // Sent on every getView call, so re-laying out the grid reports the exposure again.
        gridView.context.imAnalysisTrack(Analysis.guessYouLikeExposureEvent, params)
        return view
    }

}
