/*
 * Renders a file message row: the sender avatar, a file-type icon, and a file name and size read
 * from the message's JSON extra. A tap on the content area only acts when the content URL is
 * non-empty and the name is an office document. The URL is then looked up as a local file. If
 * there is no local copy the download screen opens; if there is one, it is previewed after storage
 * permission is granted. The views are found once in init and reused on each bind.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.gson.JsonObject
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.filepreview.FileDownloadActivity
import com.youzan.mobile.zanim.frontend.filepreview.FileInfo
import com.youzan.mobile.zanim.frontend.filepreview.IMFileDownloadManager
import com.youzan.mobile.zanim.frontend.filepreview.IMFilePreviewManager
import com.youzan.mobile.zanim.frontend.permission.PermissionManager
import com.youzan.mobile.zanim.frontend.permission.PermissionRequest

/**
 * 文件类型的消息
 */
class MessageFileViewHolder(itemView: View, userSelect: ((MessageEntity) -> Unit)?) : BaseViewHolder(itemView) {

    private val userSelect = userSelect
    private val avatarView: ImageView
    private val fileTypeView: ImageView
    private val fileNameView: AppCompatTextView
    private val fileSizeView: AppCompatTextView
    private val contentLayout : ViewGroup
    private val picasso = Factory.getInstance().picasso
    /**
     * Fixed at false, so this row type never reports showing an unread marker.
     */
    private val showUnread = false
    override fun isShowUnread(): Boolean {
        return showUnread
    }

    override fun bind(message: MessageEntity) {
        val avatarUrl: String? = message.message.avatar
        // A non-empty avatar URL is loaded at the avatar dimension; an empty or null one loads the
        // default drawable, so a recycled row gets a new image either way.
        if (!TextUtils.isEmpty(avatarUrl))
            picasso.load(Uri.parse(avatarUrl)).resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size).into(avatarView)
        else
            picasso.load(R.drawable.zanim_avatar_default).into(avatarView)

        // The message content is used as the file's remote URL; it is both the key for the
        // local-file lookup and the download source stored in FileInfo.
        val fileUrl = message.message.content
        // Defaults shown when extra is empty or cannot be parsed: size "0B" and an empty name,
        // which then also drive the icon choice and the office-document check on tap.
        var fileSize = "0B"
        var fileName = ""
        val extra = message.message.extra.toString()
        if (!TextUtils.isEmpty(extra)) {
            try {
                val jsonObject = Factory.getInstance().gson.fromJson(extra, JsonObject::class.java)
                // The two fields are set one after the other, so if filesize parses but filename
                // throws, the formatted size is kept with an empty name; a missing key gives 0 or
                // "" without throwing, while a value of the wrong type throws and is swallowed
                // below.
                fileSize = IMFilePreviewManager.formatFileSize(jsonObject.get("filesize")?.asLong ?: 0)
                fileName = jsonObject.get("filename")?.asString ?: ""
            } catch (e: Exception) {
                // ignore error json
            }
        }
        fileTypeView.setImageResource(IMFilePreviewManager.getFileIconRes(fileName))
        fileSizeView.text = fileSize
        fileNameView.text = fileName

        // The listener captures fileUrl, fileName and fileSize from this bind and is replaced on
        // every bind, so a recycled row acts on its current message.
        contentLayout.setOnClickListener {
            //本地没有文件时进入下载页，否则申请存储权限后直接打开
            if (!TextUtils.isEmpty(fileUrl) && IMFilePreviewManager.isOfficeDocument(fileName)) {

                val context = contentLayout.context
                // The download manager is initialised with the row's context on every qualifying
                // tap, before the local-file lookup.
                IMFileDownloadManager.init(context)
                val filePath = IMFilePreviewManager.findLocalFile(fileUrl)
                val fileInfo = FileInfo(fileSize, fileName, filePath, fileUrl)
                // An empty path means no local copy: the download screen receives the FileInfo,
                // empty path included, under the shared extra key; otherwise the file is opened
                // only from the permission-granted callback.
                if (TextUtils.isEmpty(filePath)) {
                    context.startActivity(Intent(context, FileDownloadActivity::class.java).apply {
                        putExtra(IMFilePreviewManager.fileInfoKey, fileInfo)
                    })
                } else {
                    PermissionManager.requestPermission(context, PermissionRequest(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            R.string.zanim_file_storage_permission_desc,
                            R.string.zanim_file_storage_permission_denied,
                            {
                                IMFilePreviewManager.previewFile(contentLayout.context, fileInfo)
                            }))
                }
            }
        }
    }

    /**
     * The five view lookups run once per holder; bind only changes their content and listeners.
     */
    init {
        avatarView = itemView.findViewById<ImageView>(R.id.avatar)
        fileTypeView = itemView.findViewById<ImageView>(R.id.iv_file_type)
        fileNameView = itemView.findViewById<AppCompatTextView>(R.id.tv_file_name)
        fileSizeView = itemView.findViewById<AppCompatTextView>(R.id.tv_file_size)
        contentLayout = itemView.findViewById<ViewGroup>(R.id.layout_content)
    }
}
