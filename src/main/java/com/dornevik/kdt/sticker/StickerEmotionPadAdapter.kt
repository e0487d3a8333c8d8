/*
 * Binds one page of emotions to square ImageViews and turns each entry into an item id for click
 * handling. Type-4 entries hold a Sticker and load its picUrl through Glide; type-5 entries hold a
 * drawable resource id for the add button. getItemId maps Sticker data to its id, Int data to
 * INDEX_ADD_BTN and anything else to INDEX_ERR.
 */
package com.dornevik.kdt.sticker

import android.content.Context
import android.support.annotation.Keep
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dornevik.kdt.sticker.emotion.R
import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.zaninput.Emotion
import com.youzan.mobile.zaninput.EmotionPadAdapter

@Keep
class StickerEmotionPadAdapter(val emotionList: List<Emotion>, pageEmotionCount: Int)
    : EmotionPadAdapter(emotionList, pageEmotionCount, false) {

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 60dp at density 2.75 gives
        // 165.5, which becomes 165 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun getItemId(position: Int): Long {
        return when (val data = emotionList[position].data) {
            is Int -> INDEX_ADD_BTN // id为Int 表示是添加按钮
            is Sticker -> data.id
            else -> INDEX_ERR
        }
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val context = viewGroup.context
        val emotion = emotionList[position]
        inflater = inflater ?: LayoutInflater.from(viewGroup.context)
        // Recycled views are reused as they are; new ones are square, sized from
        // R.dimen.sticker_size.
        val view: View = convertView ?: ImageView(context).apply {
            val emotionImgWidthPx = context.resources.getDimensionPixelSize(R.dimen.sticker_size)
            val height = emotionImgWidthPx
            layoutParams = AbsListView.LayoutParams(emotionImgWidthPx, height)
        }

        // Glide decodes each sticker at 60dp square, regardless of the view's size.
        val mStickerSize = dip2px(view.context, 60.0f)
        val stickerView: ImageView = view as ImageView

        if (emotion.type == 4) {
            // 远程贴图
            stickerView.scaleType = ImageView.ScaleType.CENTER
            Glide.with(context)
                    .load((emotionList[position].data as Sticker).picUrl)
                    .override(mStickerSize, mStickerSize)
                    .into(stickerView)
        } else if (emotion.type == 5) {
            // 添加按钮
            stickerView.scaleType = ImageView.ScaleType.FIT_XY
            val index = emotion.data as Int
            stickerView.setImageResource(index)
        }
        return view
    }


    companion object {
        // 表情网格最后的添加按钮被点击
        val INDEX_ADD_BTN = -10086L
        // 没找到sticker
        val INDEX_ERR = -10089L
    }
}
