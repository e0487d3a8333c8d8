/*
 * Backs a grid for picking emoticon images, where position 0 is a header tile that opens the image
 * picker and each later position shows allMedias[position - 1]. In check mode, tapping a tile
 * toggles it in selectedMedias, whose entries carry 1-based selection numbers that
 * refreshPositions keeps in sequence. Callers fill the grid with setAllMedias and may seed the
 * selection with setSelectedMedias. Changes made through setSelectedMedias or a tap are reported
 * to the registered OnPickChangedListener with the live list.
 */
package com.youzan.mobile.zanim.picker.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.zanim.IMGlide
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.picker.PictureMedia
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.picker.core.MimeType
import com.youzan.mobile.zanim.picker.ui.AddEmoticonActivity
import com.youzan.mobile.zanim.picker.widget.SquareRelativeLayout

class AddEmaticonAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Media shown after the header, so index i appears at adapter position i + 1.
     */
    private val allMedias: MutableList<MediaEntity> = mutableListOf()

    /**
     * Selection kept in pick order, where an entry's index + 1 is its displayed number.
     */
    private val selectedMedias: MutableList<MediaEntity> = mutableListOf()

    private var onPickChangedListener: OnPickChangedListener? = null

    /**
     * When false, the check box is hidden and taps do nothing. Changing it does not notify, so
     * rows already bound keep their look until they are bound again.
     */
    private var checkMode = false

    fun setCheckMode(checkMode: Boolean) {
        this.checkMode = checkMode
    }

    /**
     * Replaces the selection, renumbers it from 1 and notifies the listener, but does not change
     * any entity's checked flag.
     */
    fun setSelectedMedias(medias: List<MediaEntity>) {
        selectedMedias.clear()
        selectedMedias.addAll(medias)
        refreshPositions()
        onPickChangedListener?.onChange(selectedMedias)
    }

    /**
     * Returns the adapter's own list rather than a copy, so it keeps changing as taps toggle
     * selection.
     */
    fun getSelectedMedias(): List<MediaEntity> {
        return selectedMedias
    }

    fun isCheckMode(): Boolean {
        return checkMode
    }

    // Renumbers the selected medias starting at 1 and refreshes their items
    fun refreshPositions() {
        // Each row is refreshed at the position stored on its entity, which syncSelectionState
        // copies from the bound tile. For example, removing the first of three picks renumbers the
        // other two as 1 and 2.
        selectedMedias.forEachIndexed { index, mediaEntity ->
            mediaEntity.setNum(index + 1)
            notifyItemChanged(mediaEntity.position)
        }
    }

    // One extra item for the header at position 0
    override fun getItemCount(): Int {
        return allMedias.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Type 1 is the header and type 2 a media tile, as getItemViewType decides.
        val viewType = getItemViewType(position)
        if (viewType == 1) {
            val headerViewHolder: HeaderViewHolder = holder as HeaderViewHolder
            // The picker allows images only, at most 9, compressed, with no GIF or video. Its
            // result returns to the hosting Activity with request code 1 and
            // AddEmoticonActivity.requestKey(), so context must be an Activity or the cast throws.
            headerViewHolder.itemView.findViewById<SquareRelativeLayout>(R.id.srl_camera).setOnClickListener {
                val option = PictureMedia
                        .create()
                        .mediaOption(MediaOption.TYPE_IMAGE)
                        .mimeTypes(MimeType.ofImage())
                        .maxSelectNum(9)
                        .minSelectNum(0)
                        .spanCount(4)
                        .previewImage(true)
                        .showCamera(true)
                        .zoomAnim(true)
                        .compress(true)
                        .maxWidth(1024)
                        .maxHeight(2018)
                        .overrideWidth(160)
                        .overrideHeight(160)
                        .enableGif(false)
                        .selectedMedia(arrayListOf())
                        .maxVideoSeconds(15)
                        .maxFileSize(10485760)
                        .videoEnabled(false)
                option.startForResult(context as Activity, 1,
                        AddEmoticonActivity.requestKey()
                )
            }
        } else {
            val contentViewHolder: ContentViewHolder = holder as ContentViewHolder
            // Subtract 1 to skip the header.
            val mediaEntity = allMedias[position - 1]
            val path = mediaEntity.getPath()
            // Runs before drawing, so a tile whose path matches a selected entry gets that entry's
            // number.
            syncSelectionState(contentViewHolder, mediaEntity)
            contentViewHolder.itemView.findViewById<SquareRelativeLayout>(R.id.sr_layout)
                    .setBackgroundResource(R.drawable.zanim_ic_gird_border)
            if (!path.isNullOrEmpty()) {
                // Loads a square 150dp thumbnail, which is 300px at density 2.0.
                val size = dpToPx(context, 150f)
                IMGlide.with(contentViewHolder.itemView.findViewById<ImageView>(R.id.iv_picture))
                        .load(path)
                        .override(size, size)
                        .into(contentViewHolder.itemView.findViewById<ImageView>(R.id.iv_picture))
            }
            if (checkMode) {
                contentViewHolder.itemView.findViewById<LinearLayout>(R.id.ll_check).visibility =
                        View.VISIBLE
            } else {
                contentViewHolder.itemView.findViewById<LinearLayout>(R.id.ll_check).visibility =
                        View.GONE
            }
            contentViewHolder.itemView.findViewById<TextView>(R.id.tv_check)
                    .isSelected = mediaEntity.isChecked()
            // Checked tiles get the zanim_black_4 tint and others zanim_black_5, the same pair
            // updateCheckView applies on toggle.
            if (mediaEntity.isChecked()) {
                contentViewHolder.itemView.findViewById<ImageView>(R.id.iv_picture).setColorFilter(
                        ContextCompat.getColor(context, R.color.zanim_black_4),
                        PorterDuff.Mode.SRC_ATOP
                )
            } else {
                contentViewHolder.itemView.findViewById<ImageView>(R.id.iv_picture).setColorFilter(
                        ContextCompat.getColor(context, R.color.zanim_black_5),
                        PorterDuff.Mode.SRC_ATOP
                )
            }

            // A new listener bound to this media is set on every bind, and taps outside check mode
            // are ignored.
            contentViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (isCheckMode()) {
                        toggleSelection(contentViewHolder, mediaEntity)
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            return HeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_add_ematicon,
                            parent, false)
            )
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_grid_media,
                    parent, false)
            return ContentViewHolder(view)
        }
    }

    fun setAllMedias(medias: List<MediaEntity>) {
        allMedias.clear()
        allMedias.addAll(medias)
        notifyDataSetChanged()
    }

    /**
     * Rounds to the nearest pixel, so 150dp at density 2.625 gives 393.75 + 0.5 = 394.25,
     * truncated to 394.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    @SuppressLint("StringFormatMatches")
    private fun toggleSelection(holder: ContentViewHolder, mediaEntity: MediaEntity) {
        // On deselect, the selected entry is found by id because the list may hold a different
        // instance than the tile, and the rest are renumbered. On select, the media is appended
        // and numbered with the new size, so a third pick gets 3.
        val selected = mediaEntity.isChecked()
        mediaEntity.setChecked(!selected)
        if (selected) {
            val originMediaEntity =
                    selectedMedias.find { it.getId() == mediaEntity.getId() }
            if (originMediaEntity != null) {
                selectedMedias.remove(originMediaEntity)
                refreshPositions()
            }
        } else {
            selectedMedias.add(mediaEntity)
            mediaEntity.setNum(selectedMedias.size)
        }
        // The holder's views are updated at once, then the row is rebound, and finally the
        // listener gets the live selection.
        updateCheckView(holder, !selected, false)
        notifyItemChanged(holder.adapterPosition)
        onPickChangedListener?.onChange(selectedMedias)
    }

    // Copies the selection number from the matching selected media and links its position
    private fun syncSelectionState(
            holder: ContentViewHolder, mediaEntity: MediaEntity
    ) {
        // The check label's text is cleared on every bind.
        holder.itemView.findViewById<TextView>(R.id.tv_check).text = ""
        for (entity in selectedMedias) {
            // Matches by path, and each match gives its number to the tile and takes the tile's
            // position, so refreshPositions can refresh that row.
            if (entity.getPath() == mediaEntity.getPath()) {
                mediaEntity.setNum(entity.getNum())
                entity.setPosition(mediaEntity.getPosition())
            }
        }
    }

    private fun updateCheckView(
            holder: ContentViewHolder,
            isChecked: Boolean,
            isModify: Boolean
    ) {
        // Shows the new checked state on the label and image tint right away, before any rebind.
        val tvCheck = holder.itemView.findViewById<TextView>(R.id.tv_check)
        tvCheck.isSelected = isChecked
        if (isChecked) {
            holder.itemView.findViewById<ImageView>(R.id.iv_picture).setColorFilter(
                    ContextCompat.getColor(context, R.color.zanim_black_4),
                    PorterDuff.Mode.SRC_ATOP
            )
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_picture).setColorFilter(
                    ContextCompat.getColor(context, R.color.zanim_black_5),
                    PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    fun setOnPickChangedListener(onPickChangedListener: OnPickChangedListener) {
        this.onPickChangedListener = onPickChangedListener
    }

    /**
     * Only position 0 is the header.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 1
        } else {
            return 2
        }
    }

    inner class ContentViewHolder(contentView: View) :
            RecyclerView.ViewHolder(contentView)

    inner class HeaderViewHolder(headerView: View) :
            RecyclerView.ViewHolder(headerView)

    /**
     * Receives the adapter's live selection list after each change.
     */
    interface OnPickChangedListener {

        fun onChange(selectImages: List<MediaEntity>)
    }
}
