/*
 * Shows remote stickers as a paged emotion grid with an add button at the end, and routes taps to
 * a StickerClickListener. Construction starts fetchData, which loads the list from StickerService
 * and keeps the raw Sticker objects for lookup. It wraps each sticker as a type-4 Emotion, appends
 * a type-5 add-button Emotion and passes the result to updateEmotions. Pages are drawn by
 * StickerEmotionPadAdapter, whose item ids let onItemClick tell the add button from a sticker.
 */
package com.dornevik.kdt.sticker

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.Keep
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView

import com.dornevik.kdt.sticker.emotion.R
import com.dornevik.kdt.sticker.remote.Sticker
import com.dornevik.kdt.sticker.remote.StickerService
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zaninput.Emotion
import com.youzan.mobile.zaninput.EmotionGroup
import com.youzan.mobile.zaninput.EmotionPadAdapter

@Keep
@SuppressLint("CheckResult")
class StickerEmotionGroup(val context: Context) : EmotionGroup(mutableListOf(), 10, false), AdapterView.OnItemClickListener {

    // 列数
    override fun columnNums(): Int {
        return 5
    }

    // 竖向间距
    override fun verticalSpacingDP(): Int {
        return 12
    }

    // item点击回调
    override fun itemClickListener(): AdapterView.OnItemClickListener? = this

    // 远程数据返回为空标记
    private var listEmpty = false

    // 点击监听
    private var stickerClickListener: StickerClickListener? = null

    // 原始表情数据
    private val rawStickerList: MutableList<Sticker> = mutableListOf()

    private fun fetchData() {
        CarmenServiceFactory.createService(StickerService::class.java)
                .listStickers()
                .compose(RemoteTransformer(context))
                .doOnNext { listEmpty = it.response?.isEmpty() == true }
                .map {
                    // Cleared before refilling, so a refresh replaces the stickers that
                    // onItemClick searches by id instead of appending to them.
                    rawStickerList.clear()
                    rawStickerList.addAll(it.response)
                    // Type 4 marks a remote sticker; the pad adapter loads it from picUrl and
                    // reports Sticker.id as its item id.
                    it.response.map { Emotion(it, 4) }
                }
                .subscribe(
                        { stickers ->
                            listEmpty = stickers.isEmpty()
                            // The add button always goes last, so even an empty result yields one
                            // item; for example, 3 stickers become 4 emotions. Its data is a
                            // drawable id, which the adapter maps to INDEX_ADD_BTN.
                            val newStickers = mutableListOf<Emotion>().apply {
                                addAll(stickers)
                                add(Emotion(R.drawable.zaninput_add, 5))
                            }
                            updateEmotions(newStickers)
                        },
                        { it.printStackTrace() }
                )
    }

    /**
     * 重新创建适配器
     */
    override fun generatePadAdapter(page: Int): EmotionPadAdapter {
        return StickerEmotionPadAdapter(getItems(page), emotionCountPerpage)
    }

    /**
     * The fetch starts during construction; the fields it uses are declared above this block, so
     * they are already initialized when it runs.
     */
    init {
        fetchData()
    }

    override fun getView(emotionGroup: EmotionGroup?,
                         parent: ViewGroup?,
                         inflater: LayoutInflater,
                         clickListener: AdapterView.OnItemClickListener?,
                         page: Int): View {
        // An empty remote list swaps the grid for a guide page. Its button fakes an item click
        // carrying INDEX_ADD_BTN as the id, so onItemClick handles it like the grid's add button.
        if (listEmpty) {
            val emptyView = inflater.inflate(R.layout.zaninput_emotion_guide_page, parent, false)
            emptyView.findViewById<ImageView>(R.id.add_btn).setOnClickListener {
                AutoTrackHelper.trackViewOnClick(it)
                clickListener?.onItemClick(null, null, 0, StickerEmotionPadAdapter.INDEX_ADD_BTN)
            }
            return emptyView
        }
        return super.getView(emotionGroup, parent, inflater, clickListener, page)
    }

    @AutoTrackInstrumented
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        AutoTrackHelper.trackListView(parent, view, position)
        when (id) {
            StickerEmotionPadAdapter.Companion.INDEX_ADD_BTN -> {
                stickerClickListener?.clickAddBtn()
            }
            StickerEmotionPadAdapter.Companion.INDEX_ERR -> {
                // 未找到对应表情，不做处理
            }
            else -> {
                // With no listener set, sticker taps are dropped; a tap whose id matches no
                // fetched sticker is ignored as well.
                stickerClickListener?.let {
                    val st = rawStickerList.firstOrNull { st -> st.id == id } ?: return@let
                    it.clickSticker(st)
                }
            }
        }
    }

    fun refreshSticker() {
        fetchData()
    }

    fun setOnStickerClickListener(listener: StickerClickListener) {
        stickerClickListener = listener
    }

}
