/*
 * Shows the videos of a vertical pager one page at a time and plays them through a single shared
 * IjkVideoView that is moved into the container of whichever page is selected. onViewCreated reads
 * the arguments, builds the pager and adapter, creates the player, and posts the first startPlay
 * until the pager has laid out its pages. Each page change calls startPlay, which attaches the
 * player to the matching page holder and records that page in currentPosition. When a video
 * completes, a delayed advance to the next page is scheduled. The fragment's onStart and onStop
 * re-post or cancel that advance through the shared pendingAdvance runnable.
 */
package com.youzan.mobile.wsc_live.ui

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.media.player.AndroidMediaController
import com.youzan.mobile.media.player.IjkVideoView
import com.youzan.mobile.wsc_live.R
import com.youzan.mobile.wsc_live.remote.response.VideoItem
import com.youzan.mobile.wsc_live.ui.adapter.LivePlayerAdapter
import com.youzan.mobile.wsc_live.utils.Utils
import kotlinx.android.synthetic.main.fragment_live_players.*
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class LivePlayerFragment : BaseFragment() {
    private var videoList: ArrayList<VideoItem>? = null
    /**
     * Page to open first, taken from the arguments and used only when the pager is first set up.
     */
    private var currentIndex = 0
    private var localUpdateConfig = false
    private var adapter: LivePlayerAdapter? = null
    private var viewPager: VerticalViewPager? = null
    private var playerView: IjkVideoView? = null
    private var mediaController: AndroidMediaController? = null
    /**
     * Page whose holder currently hosts the player; onPageSelected and the delayed advance skip
     * startPlay when the page already equals it.
     */
    private var currentPosition = 0
    private var handler: Handler? = null
    private var configs: HashMap<String, String>? = HashMap()
    /**
     * Stays non-null from the moment a completion schedules it until it runs, so onStop can cancel
     * it and onStart can post it again.
     */
    private var pendingAdvance: Runnable? = null

    private fun initArguments() {
        videoList = arguments?.getParcelableArrayList("videoList")
        currentIndex = arguments?.getInt("currentIndex", 0) ?: 0
        localUpdateConfig = arguments?.getBoolean("isLocalUpdateConfig", false) ?: false
        // If the bundle has no "configs" entry, this replaces the initial empty map with null.
        configs = arguments?.getSerializable("configs") as HashMap<String, String>?
    }

    private fun initPlayer(){
        playerView = IjkVideoView(context)
        mediaController = AndroidMediaController(context, false)
    }
    private fun initViewPager(){
        viewPager = vvp
        // startPlay only searches the pager's attached child views, so it can find only those
        // pages the pager keeps attached.
        viewPager?.offscreenPageLimit = 4
        adapter = LivePlayerAdapter(activity, videoList,localUpdateConfig,this)
        adapter?.setConfigs(configs)
        viewPager?.adapter = adapter
        viewPager?.overScrollMode = View.OVER_SCROLL_NEVER
        viewPager?.currentItem = currentIndex
        // Posted so that the pager has laid out its children, and so that playerView exists, since
        // onViewCreated calls initPlayer after this method.
        viewPager?.post{
            startPlay(currentIndex)
        }
        viewPager?.setOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener(){
            private var movingBackward = false
            private var lastPosition: Int = 0
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager.SCROLL_STATE_DRAGGING){
                    // The page shown when a drag begins; onPageScrolled compares scroll positions
                    // against it.
                    lastPosition = viewPager?.currentItem?:0
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == lastPosition)
                    return
                movingBackward = position < lastPosition
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Skips pages that are already playing, for example when the delayed advance has
                // started the new page itself.
                if (position == currentPosition)
                    return
                startPlay(position)
            }

        })
    }

    private fun trackPageEnter() {
        val eventAttributes = HashMap<String, String>()
        AnalyticsAPI.instance(context)
                .buildEvent("enterpage")
                .description("浏览页面")
                .params(eventAttributes)
                .pageType("liveShopVideoPlayVc")
                .eventType("display")
                .track()
    }

    private fun startPlay(position: Int) {
        // Does nothing once the fragment is detached from its context.
        context ?: return
        trackPlayVideo(position)
        val itemCount = viewPager?.childCount?:0
        for (i in 0 until itemCount ){
            val playerViews = viewPager?.getChildAt(i)
            val holder = playerViews?.tag as LivePlayerAdapter.ViewHolder
            // These bindings run for every child checked up to the match, so after the break the
            // controller is left bound to the matching holder's view.
            playerView?.setMediaController(mediaController)
            playerView?.setVideoController(holder.playerView)
            if (holder.position != position){
                continue
            }

            // The shared view is released and reset before it takes a new URI. It is added at
            // index 0 so it sits beneath the holder's other views.
            playerView?.release(false)
            Utils.resetPlayer(playerView)
            val video = videoList?.get(position)
            playerView?.setVideoURI(Uri.parse(video?.video))
            holder.container.addView(playerView, 0)
            playerView?.start()

            holder.playerView.setOnClickListener {
                playerView?.togglePlayPause()
            }
            holder.replayButton.setOnClickListener {
                playerView?.start()
            }
            playerView?.setOnCompletionListener {
                // Both the last-item test here and the pager bound below compare against the
                // size of videoList.
                holder.nextTipText.text =
                        if(position == (videoList?.size ?: 0) - 1) context?.getString(R.string.live_settings_play_next_last) else context?.getString(R.string.live_settings_play_next)
                // For example, with 5 videos, pages 0 to 3 schedule an advance. Page 4 shows the
                // last-item text and schedules nothing.
                val pager = viewPager
                if (pager != null && pager.currentItem < (videoList?.size ?: 0) - 1) {
                    // after a pause, move on to the next video unless playback was resumed
                    pendingAdvance = Runnable {
                        pendingAdvance = null
                        // If the user restarted playback within the delay, isPlaying is true and
                        // the pager stays on this page.
                        if (playerView != null && !playerView!!.isPlaying){
                            viewPager?.currentItem = pager.currentItem + 1
                            pager.post {
                                // If onPageSelected did not already start the new page, playback is
                                // started from a post so the pager has settled before its holder is looked up.
                                if (pager.currentItem != currentPosition)
                                    startPlay(pager.currentItem)
                            }
                        }
                    }
                    // The next page is shown 3000 ms after completion.
                    pendingAdvance?.let { handler?.postDelayed(it, 3000) }
                }
            }
            // Set only when an attached child matches the position; otherwise the previous value
            // is kept.
            currentPosition = position

            break
        }
    }

    private fun trackPlayVideo(index: Int) {
        val size = videoList?.size ?: 0
        // Out-of-range indexes and items without a video URL send no event.
        if (index >= size)
            return
        val videoUrl = videoList?.get(index)?.video ?: return
        val eventAttributes = HashMap<String, String>()
        eventAttributes["url"] = videoUrl
        AnalyticsAPI.instance(context)
                .buildEvent("play_video")
                .description("播放视频")
                .params(eventAttributes)
                .pageType("liveShopVideoPlayVc")
                .eventType("click")
                .track()
    }

    /**
     * Delegates to the adapter and returns null until initViewPager has created it.
     */
    fun getConfigs(): HashMap<String, String>? {
        return adapter?.getConfigs()
    }

    fun getVideoList(): ArrayList<VideoItem>?{
        return adapter?.getVideoList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, so it posts to the thread the fragment runs on, which is also the
        // thread the pager's callbacks run on.
        handler = Handler()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_live_players, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending post, including any scheduled advance, before the player is
        // released.
        handler?.removeCallbacksAndMessages(null)
        playerView?.release(true)
    }

    override fun onStart() {
        super.onStart()
        // A stopped advance is posted again with the full 3000 ms delay, not just the time that
        // was left.
        pendingAdvance?.let { handler?.postDelayed(it, 3000) }
    }

    override fun onStop() {
        super.onStop()
        // The runnable is removed from the handler but kept in pendingAdvance so that onStart can
        // post it again.
        pendingAdvance?.let { handler?.removeCallbacks(it) }
        playerView?.stopPlayback()
        playerView?.release(true)
        playerView?.stopBackgroundPlay()
        IjkMediaPlayer.native_profileEnd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViewPager()
        initPlayer()
        trackPageEnter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
