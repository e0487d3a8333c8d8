/*
 * Shows media folders as album rows in a RecyclerView. Each row gets a cover thumbnail (or an
 * audio placeholder), the folder name, its item count and a marker when some of its items are
 * selected. setFolders replaces the list and redraws everything. Clicking a row makes it the only
 * selected folder, rebinds all rows, then hands the folder's name and media to the listener. With
 * no listener set, a click changes nothing, because the selection update runs inside the listener
 * check.
 */
package com.youzan.mobile.zanim.picker.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.picker.PictureMedia
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.mobile.picker.core.MimeType
import com.youzan.mobile.zanim.picker.model.MediaFolder

class PickerAlbumAdapter(private val mContext: Context): RecyclerView.Adapter<PickerAlbumAdapter.ViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this with !!, so it must be non-null whenever the
     * list is laid out.
     */
    private var folders: List<MediaFolder>? = mutableListOf()

    /**
     * Read at bind time, so set it before rows are bound. Only a value equal to MimeType.audio()
     * switches rows to the placeholder icon.
     */
    var mediaType = 0

    private var onItemClickListener: OnItemClickListener? = null

    // Recreates the list if it was cleared, so callers always get a non-null list
    fun getFolders(): List<MediaFolder> {
        if (folders == null) {
            folders = mutableListOf()
        }
        return folders!!
    }

    override fun getItemCount(): Int {
        return folders!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemFolder = folders!![position]
        val name = itemFolder.name
        val folderLoader = itemFolder.imageCount
        val path = itemFolder.coverPath
        val isChecked = itemFolder.isSelected
        val checkedNum = itemFolder.selectedCount
        // INVISIBLE keeps the marker's space, so rows line up whether or not they are marked.
        holder.signText.visibility = if (checkedNum > 0) View.VISIBLE else View.INVISIBLE
        holder.itemView.isSelected = isChecked
        if (mediaType == MimeType.audio()) {
            holder.thumbnail.setImageResource(R.drawable.zanim_audio_placeholder)
        } else {
            PictureMedia.getInstance().imageLoader.loadImage(holder.itemView.context, holder.thumbnail, path, 0)
        }
        // For example, an imageCount of 12 shows as "(12)".
        holder.imageCount.text ="($folderLoader)"
        holder.folderName.text = name
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)
                onItemClickListener?.let {
                    // Clearing every flag first keeps at most one folder selected. The full rebind
                    // that follows removes the highlight from the previously selected row.
                    for (i in folders!!) i.isSelected = false
                    itemFolder.isSelected = true
                    notifyDataSetChanged()
                    it.onItemClick(itemFolder.name, itemFolder.imagePaths)
                }
            }
        })
    }

    fun setFolders(folders: List<MediaFolder>) {
        // Stores the caller's list itself, so later clicks change isSelected on the caller's
        // folder objects.
        this.folders = folders
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zanim_item_album_folder, parent, false))

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    interface OnItemClickListener {
        fun onItemClick(folderName: String, images: List<MediaEntity>)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById<View>(R.id.first_image) as ImageView
        val folderName: TextView = itemView.findViewById<View>(R.id.tv_folder_name) as TextView
        val imageCount: TextView = itemView.findViewById<View>(R.id.image_num) as TextView
        val signText: TextView = itemView.findViewById<View>(R.id.tv_sign) as TextView

    }

}
