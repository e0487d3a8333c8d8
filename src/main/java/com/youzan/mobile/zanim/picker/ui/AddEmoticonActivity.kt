/*
 * Manages the shop's stickers on one grid screen. onCreate builds a four-column grid whose first
 * cell opens the picker, then loads the list. Every later change reloads the list through
 * loadEmoticons, which also refreshes the delete button. Picked files are uploaded one by one with
 * a seller token, and their non-empty urls are saved in one comma-joined call; marked ids are
 * deleted in one comma-joined call. The changed flag, set only after a successful add or delete,
 * decides the result that finish() returns.
 */
package com.youzan.mobile.zanim.picker.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.picker.core.MimeType
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.zanim.IMGlide
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity
import com.youzan.mobile.zanim.frontend.conversation.remote.EmoticonAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.MediaAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EmoticonResponse
import com.youzan.mobile.zanim.frontend.uploader.MediaUploader
import com.youzan.mobile.zanim.picker.PictureMedia
import com.youzan.mobile.zanim.picker.core.MediaOption

import android.support.v4.content.FileProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The shop's own stickers (emoticons): lists them, adds pictures picked from the album (uploaded
 * first, then saved by their urls) and deletes the ones the user marks. Finishes with RESULT_OK
 * once the list changed, so the chat's sticker pad reloads.
 */
@SuppressLint("CheckResult")
class AddEmoticonActivity : IMBaseActivity() {

    /**
     * Both services are created on first use.
     */
    private val emoticonAPI: EmoticonAPI by lazy { CarmenServiceFactory.createService(EmoticonAPI::class.java) }
    private val mediaAPI: MediaAPI by lazy { CarmenServiceFactory.createService(MediaAPI::class.java) }

    private val adapter = EmoticonAdapter()
    private lateinit var deleteBtn: TextView
    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_add_emoticon)
        title = getString(R.string.zanim_emoticon_manage_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val list = findViewById<RecyclerView>(R.id.emoticon_list)
        list.layoutManager = GridLayoutManager(this, 4)
        list.adapter = adapter

        deleteBtn = findViewById(R.id.btn_delete)
        deleteBtn.setOnClickListener { deleteSelected() }
        // Before the first load nothing is marked, so the button starts disabled and shows the
        // plain label.
        updateDeleteButton()

        loadEmoticons()
    }

    private fun loadEmoticons() {
        emoticonAPI.getEmoticons()
                .compose(ErrorCheckerTransformer(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null list shows as empty. setItems drops marks for ids no longer listed
                    // before the button count is refreshed.
                    adapter.setItems(it.emotionList ?: arrayListOf())
                    updateDeleteButton()
                }, {
                    Toast.makeText(this, it.message ?: getString(R.string.zanim_emoticon_load_failed), Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Through PictureMedia's intent() this asks for up to 9 pictures with the camera entry and no
     * cropping. It also sets result_code to RESULT_OK, which is the code onActivityResult accepts.
     */
    private fun pickPictures() {
        PictureMedia.create().mediaOption(MediaOption.DEFAULT).mimeType(MimeType.ofImage()).maxSelectNum(9)
                .minSelectNum(0).spanCount(4).showCamera(true).forResult(this, PICK_EMOTICONS, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_EMOTICONS || resultCode != Activity.RESULT_OK) {
            return
        }
        val picked = PictureMedia.obtainResult(data)
        if (picked.isEmpty()) {
            return
        }
        // Must match the authority of a FileProvider the app declares, otherwise getUriForFile
        // throws; for package com.example.shop it is com.example.shop.zanim.fileprovider.
        val authority = "${applicationInfo.packageName}.zanim.fileprovider"
        // Each use asks for an image upload token and hands it on as a one-element list; a reply
        // without a token throws inside map and fails the fetch.
        val tokenFetcher = mediaAPI.getSellerToken("image")
                .compose(ErrorCheckerTransformer(this))
                .map { listOf(it.token!!) }
                .subscribeOn(Schedulers.io())
        // The callback given to MediaUploader ignores both its arguments. In the chain below, a
        // failing upload ends the whole chain, so nothing is saved and the add-failed toast shows.
        // Empty urls are dropped: results u1, "", u3 are saved as "u1,u3". toList still emits when
        // every url was empty, and the save is then sent with an empty string.
        val uploader = MediaUploader(tokenFetcher) { _, _ -> }
        // one upload after another, then a single save of all the urls
        Observable.fromIterable(picked)
                .concatMap { uploader.uploadMedia(this, FileProvider.getUriForFile(this, authority, File(it.path)), "image", mapOf()) }
                .map { it.attachmentFullUrl ?: "" }
                .filter { it.isNotEmpty() }
                .toList()
                .toObservable()
                .flatMap { urls -> emoticonAPI.addEmoticons(urls.joinToString(",")).compose(ErrorCheckerTransformer(this)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Marked as changed before the reload, so the result is OK even if that reload
                    // fails.
                    changed = true
                    loadEmoticons()
                }, {
                    Toast.makeText(this, it.message ?: getString(R.string.zanim_emoticon_add_failed), Toast.LENGTH_SHORT).show()
                })
    }

    private fun deleteSelected() {
        val ids = adapter.selectedIds()
        if (ids.isEmpty()) {
            return
        }
        // Ids go in tap order, so tapping 12 and then 7 sends "12,7".
        emoticonAPI.deleteEmoticons(ids.joinToString(","))
                .compose(ErrorCheckerTransformer(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    changed = true
                    // The delete button is not updated here; the reload's success branch updates
                    // it.
                    adapter.clearSelection()
                    loadEmoticons()
                }, {
                    Toast.makeText(this, it.message ?: getString(R.string.zanim_emoticon_delete_failed), Toast.LENGTH_SHORT).show()
                })
    }

    private fun updateDeleteButton() {
        val count = adapter.selectedIds().size
        deleteBtn.isEnabled = count > 0
        deleteBtn.text = if (count > 0) "${getString(R.string.zanim_delete)}($count)" else getString(R.string.zanim_delete)
    }

    /**
     * Runs on each finish() call, so the sticker pad is told to reload only when something was
     * added or deleted.
     */
    override fun finish() {
        setResult(if (changed) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        super.finish()
    }

    /** The first cell adds pictures; the others are the saved emoticons, tapped to mark for deletion. */
    private inner class EmoticonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = mutableListOf<EmoticonResponse.EmotionItem>()
        /**
         * A linked set keeps the ids in tap order and ignores duplicates.
         */
        private val selected = linkedSetOf<Long>()

        fun setItems(list: List<EmoticonResponse.EmotionItem>) {
            items.clear()
            // Sorted ascending by sequence. retainAll then drops marks on ids the new list lacks,
            // so ids missing from it are not sent for deletion.
            items.addAll(list.sortedBy { it.sequence })
            selected.retainAll(items.map { it.id })
            notifyDataSetChanged()
        }

        fun selectedIds(): List<Long> = selected.toList()

        fun clearSelection() {
            selected.clear()
            notifyDataSetChanged()
        }

        /**
         * One extra cell for the add entry at position 0, so an empty list still shows it.
         */
        override fun getItemCount(): Int = items.size + 1

        override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_ADD else TYPE_EMOTICON

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_add_emoticon, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView.findViewById<ImageView>(R.id.iv_picture)
            val check = holder.itemView.findViewById<View>(R.id.tv_check)
            if (position == 0) {
                image.setImageResource(R.drawable.zanim_ic_gird_border)
                check.visibility = View.GONE
                holder.itemView.setOnClickListener { pickPictures() }
                return
            }
            // Positions are shifted by the add cell: position 1 shows items[0].
            val item = items[position - 1]
            IMGlide.with(image).load(item.picUrl).into(image)
            check.visibility = if (selected.contains(item.id)) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                // Toggles the mark: remove returns false for an unmarked id, which is then added.
                if (!selected.remove(item.id)) {
                    selected.add(item.id)
                }
                // adapterPosition gives the holder's current position, which can differ from the
                // bound position once the list changes.
                notifyItemChanged(holder.adapterPosition)
                updateDeleteButton()
            }
        }
    }

    companion object {
        /**
         * Names this screen as the one asking the picker for stickers.
         */
        @JvmStatic
        fun requestKey(): String = AddEmoticonActivity::class.java.name

        /**
         * onActivityResult ignores results that carry any other request code.
         */
        private const val PICK_EMOTICONS = 1
        private const val TYPE_ADD = 0
        private const val TYPE_EMOTICON = 1
    }
}
