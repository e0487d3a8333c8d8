/*
 * Binds one video chat message into a list row. It loads the avatar and picks a preview image: the
 * thumb URL if there is one, else a cached download for remote media, else the first frame of a
 * local file. It sizes the preview by orientation and shows a size/duration caption. bind must run
 * before any click, because onClick reads the message field that bind stores. A click on the
 * preview hides the keyboard, then after a short delay on the main-thread handler opens
 * VideoActivity with extras built from the message. The delivery state finally decides which
 * status views show and whether long-press offers the revert menu.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.NinePatchDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.IMGlide
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMUtils
import com.youzan.mobile.zanim.frontend.activity.VideoActivity
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionMenu
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionRevert
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.revertMenuAction
import com.youzan.mobile.zanim.frontend.view.ChatImageView
import com.youzan.mobile.zanim.model.message.MessageVideo
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.util.DownloadUtils
import com.youzan.mobile.zanim.util.DateUtil
import com.youzan.mobile.zui.progress.RoundProgressBar
import java.io.File
import java.text.DecimalFormat

/**
 * Both callbacks are nullable; when one is null, the matching click does nothing.
 */
class MessageVideoItemViewHolder(itemView: View, showUnread: Boolean,
        private val mask: NinePatchDrawable,
        private val userSelect: ((MessageEntity) -> Unit)?,
        private val resend: ((MessageEntity) -> Unit)?)
    : BaseViewHolder(itemView), View.OnClickListener {

    private val imageView: ChatImageView = itemView.findViewById(R.id.message_image)
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)

    private val picasso: Picasso = Factory.getInstance().picasso
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Gap in milliseconds between hiding the soft keyboard and starting the video screen.
     */
    private val delayMillis = 100L

    /**
     * Set in bind and read by onClick, so a click on a row that was never bound throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var message: MessageEntity
    /**
     * These lookups may return null in a layout without them; bind stops before the delivery-state
     * handling when stateView is null.
     */
    private val stateView = itemView.findViewById<View>(R.id.send_state)
    private val stateProgressView = itemView.findViewById<View>(R.id.send_state_progress)
    private val stateErrorView = itemView.findViewById<View>(R.id.send_warning)
    private val progressBar: RoundProgressBar = itemView.findViewById(R.id.RPBar)
    private val videoPlayView = itemView.findViewById<View>(R.id.iv_video_play)
    private val msgView = itemView.findViewById<TextView>(R.id.tv_msg)
    /**
     * Short and long side of the preview, read from dimensions once in init.
     */
    private var smallSize: Int
    private var bigSize: Int
    private val showUnread: Boolean = showUnread


    init {
        val context = itemView.context
        smallSize = context.resources.getDimensionPixelSize(R.dimen.zanim_image_small_size)
        bigSize = context.resources.getDimensionPixelSize(R.dimen.zanim_image_big_size)
        stateErrorView?.setOnClickListener(this)
        val paint = mask.paint
        // DST_IN keeps what is already drawn only where the mask is opaque, so drawing the
        // nine-patch with this paint cuts content to the mask's shape.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    @AutoTrackInstrumented
    override fun onClick(v: View) {
        AutoTrackHelper.trackViewOnClick(v)
        if (v == imageView) {
            val context = v.context
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)

            // The delayed block reads the message field when it runs, not when the click happened,
            // so a rebind within delayMillis launches the newer message.
            handler.postDelayed({
                // Safe cast: if the meta has no MessageVideo, no activity is started.
                val video = message.meta["CONTENT_DATA"] as? MessageVideo ?: return@postDelayed
                val intent = Intent(context, VideoActivity::class.java)
                v.context.imAnalysisTrack(Analysis.videoMessagePlayClickEvent)

                val info = message.message
                // Without a media path only the message content is passed as the URL, and none of
                // the other extras are added.
                if (video.media == null) {
                    intent.putExtra("videoUrl", info.content)
                } else {
                    intent.putExtra("videoUrl", video.media)
                    intent.putExtra("thumb", video.thumb)
                    intent.putExtra("time", info.createdAt)
                    // serverTime is multiplied by 1000, e.g. 5 becomes 5000; when it is not
                    // positive, the device clock is used instead.
                    intent.putExtra("currentTime",
                            if (info.serverTime > 0) info.serverTime * 1000 else System.currentTimeMillis()
                    )
                    // The fallback is 3600 × 1000 × 24 × 15 = 1,296,000,000 ms, i.e. 15 days.
                    intent.putExtra("interval",
                            if (info.expireInterval > 0) info.expireInterval * 1000 else 3600L * 1000 * 24 * 15
                    )
                    intent.putExtra("size", video.size)
                }
                context.startActivity(intent)
            }, delayMillis)
        } else if (v == stateErrorView) {
            this.resend?.invoke(message)
        } else if (v == avatarView) {
            this.userSelect?.invoke(message)
        }
    }

    override fun isShowUnread(): Boolean {
        return showUnread
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message
        val avatarUrl = message.message.avatar
        val deliveryState = message.deliveryState

        var video: MessageVideo? = null
        // Unlike the safe cast in onClick, a non-null CONTENT_DATA of another type throws
        // ClassCastException here.
        if (!message.meta.isEmpty() && message.meta["CONTENT_DATA"] != null) {
            video = this.message.meta["CONTENT_DATA"] as MessageVideo?
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            picasso.load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatarView)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(avatarView)
        }

        // Progress runs from 0 to 100. A value of 1–99, e.g. 40, shows the ring and hides the play
        // icon, while 0 or 100 does the reverse. The delivery-state branch below can still
        // override both.
        progressBar.progress = message.deliveryProgress
        progressBar.max = 100
        // 下载进度
        if (message.deliveryProgress > 0) {
            progressBar.visibility = View.VISIBLE
            videoPlayView.visibility = View.GONE
        }
        if (message.deliveryProgress == 100 || message.deliveryProgress == 0) {
            progressBar.visibility = View.GONE
            videoPlayView.visibility = View.VISIBLE
        }

        if (null != video) {
            if (!video.thumb.isNullOrEmpty()) {
                // When pair.first is at least pair.second the view becomes smallSize wide and
                // bigSize tall, otherwise the reverse, so equal values give the tall shape.
                val pair = ZanIMUtils.parseImageSize(video.thumb.toString())
                val portrait = pair.first >= pair.second
                val params = imageView.layoutParams
                params.width = (if (portrait) smallSize else bigSize)
                params.height = (if (portrait) bigSize else smallSize)
                imageView.layoutParams = params
                //能得到缩略图的
                IMGlide.with(imageView).load(video.thumb).centerCrop().placeholder(R.drawable.zanim_icon_video_empty).into(imageView)
            } else {
                //缩略图为空：远程视频使用已下载的缓存文件，本地视频用 MediaMetadataRetriever 获取第一帧
                if (!TextUtils.isEmpty(video.media)) {
                    val media = video.media
                    // The "http" prefix already matches "https" URLs.
                    if (media != null && (media.startsWith("http") || media.startsWith("https"))) {

                        // An empty result means no cached copy, so the placeholder icon is shown.
                        var cachePath = DownloadUtils.findCachedFile(media)
                        if (cachePath.isNotEmpty()) {
                            // The authority is the app package name plus ".zanim.fileprovider" and
                            // has to match a provider the app declares, or getUriForFile throws.
                            val uri = FileProvider.getUriForFile(itemView.context, itemView.context.applicationInfo.packageName + ".zanim.fileprovider",
                                    File(cachePath))
                            IMGlide.with(imageView).load(uri).centerCrop().placeholder(R.drawable.zanim_icon_video_empty).into(imageView)
                        } else {
                            IMGlide.with(imageView).load(R.drawable.zanim_icon_video_empty).into(imageView)
                        }

                    } else {
                        // This decodes the frame synchronously on the main thread while binding.
                        // Here only a frame taller than wide counts as tall, so a square frame
                        // gets the wide shape, the opposite tie-break to the thumb branch. A null
                        // frame or bad path ends up in the catch and leaves the previous image.
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(media)
                            val frame = retriever.frameAtTime
                            val portrait = frame.height > frame.width
                            val params = imageView.layoutParams
                            params.width = (if (portrait) smallSize else bigSize)
                            params.height = (if (portrait) bigSize else smallSize)
                            imageView.layoutParams = params
                            imageView.setImageBitmap(frame)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            try {
                                // Release runs even after a failure, and any RuntimeException it
                                // throws is only printed.
                                retriever.release()
                            } catch (e: RuntimeException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            msgView.visibility = View.GONE
            // The view starts hidden, so a null size leaves it GONE with null text. The size is
            // divided by 1024 and printed with two decimals: 2048 with a 65 duration gives
            // "2.00M/" followed by the formatted 65000 ms. A duration alone shows just the
            // duration, and neither hides the view.
            msgView.text = video.size?.let { videoSize ->
                msgView.visibility = View.VISIBLE
                //format the size to 0.00M
                val sizeFloat = DecimalFormat("0.00").format(videoSize / 1024.0)
                val durationText = if (video.duration != null) DateUtil.formatDuration(video.duration!! * 1000L) else ""
                if (videoSize > 0 && video.duration != null && video.duration!! > 0) {
                    sizeFloat + "M/" + durationText
                } else if (video.duration != null && video.duration!! > 0) {
                    durationText
                } else {
                    msgView.visibility = View.GONE
                    ""
                }
            }
        }
        // Listeners are set again on every bind, and the long-click is cleared so that a recycled
        // row does not keep an earlier message's revert menu.
        avatarView.setOnClickListener(this)
        imageView.setOnClickListener(this)
        imageView.setOnLongClickListener(null)
        if (stateView == null) {
            return
        }
        stateView.visibility = (View.VISIBLE)
        // 1: sent, 2: failed
        when (deliveryState) {
            // Sent: the status area stays invisible but keeps its space, and long-press opens the
            // revert menu anchored on the play icon.
            1 -> {
                stateView.visibility = View.INVISIBLE
                stateErrorView.visibility = View.GONE
                progressBar.visibility = View.GONE
                videoPlayView.visibility = View.VISIBLE

                imageView.setOnLongClickListener { v: View? ->
                    val action = revertMenuAction(itemView.context, message)
                    MessageActionMenu.showActionMenu(message, videoPlayView, MessageActionRevert(action))
                    true
                }
            }
            // Failed: the warning view is shown, and tapping it reaches resend through onClick.
            2 -> {
                stateErrorView.visibility = View.VISIBLE
                stateProgressView.visibility = View.GONE
                progressBar.visibility = View.GONE
                videoPlayView.visibility = View.VISIBLE
            }
            else -> {
                stateErrorView.visibility = View.GONE
                stateProgressView.visibility = View.VISIBLE
            }
        }


    }
}
