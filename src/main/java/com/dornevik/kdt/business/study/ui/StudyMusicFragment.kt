/*
 * Shows a music study screen and manages a draggable floating window and a bound audio player
 * service for it. In onCreate the fragment builds a service intent and binds AudioPlayerService,
 * and the connection callbacks store the service in the companion field. onCreateView builds the
 * floating window under the tag "study" only if none exists, then always shows it. Drag callbacks
 * record the window position, which later drives the edge-side background and the extras passed to
 * StudyPlayControlActivity. onDestroy unbinds the service, and updatePlayAnimation looks the
 * window up by tag to start or stop its icon animation.
 */
package com.dornevik.kdt.business.study.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.IBinder
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.github.hienao.floatwindow.FloatWindow
import com.github.hienao.floatwindow.enums.MoveType
import com.github.hienao.floatwindow.enums.Screen
import com.github.hienao.floatwindow.interfaces.ViewStateListener
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.media.AudioPlayerService
import com.youzan.mobile.studycentersdk.media.player.AudioBinder
import com.youzan.mobile.studycentersdk.ui.StudyMainActivity
import com.youzan.mobile.studycentersdk.ui.StudyMusicActivity
import com.youzan.mobile.studycentersdk.ui.StudyPlayControlActivity
import com.youzan.mobile.studycentersdk.ui.base.StudyBaseFragment
import com.youzan.mobile.studycentersdk.utils.StudySDKPhoneUtils
import com.youzan.mobile.studycentersdk.utils.StudySDKScreenUtils

import kotlin.jvm.JvmStatic

class StudyMusicFragment : StudyBaseFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView and read by the drag listener and the click handler, so those
     * callbacks must not run before the view is inflated.
     */
    private lateinit var floatView: View
    /**
     * Screen width in pixels, captured once in onCreateView; half of it is the threshold that
     * chooses the left or right background.
     */
    private var screenWidth = 0

    /**
     * Horizontal centre of the window from the last position update, for example x 100 plus half
     * of width 56 gives 128.
     */
    private var floatCenterX = 0
    /**
     * Last window x and y reported by onPositionUpdate; both stay 0 until the window is first
     * moved and are sent as the "x" and "y" extras.
     */
    private var windowY = 0
    private var windowX = 0
    /**
     * Put under the "audio_url" extra both when binding and again before starting the service.
     */
    private val audioUrl = "http://media.example/upload_files/2019/08/29/sample.mp3"
    /**
     * Built in bindAudioService and reused by startAudioService, so a start depends on onCreate
     * having bound first.
     */
    private var serviceIntent: Intent? = null
    /**
     * Holds the result of bindService and gates the unbind in onDestroy, so an unbind is attempted
     * only after a bind reported success.
     */
    private var serviceBound: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(): StudyMusicFragment {
            return StudyMusicFragment()
        }

        /**
         * This lives in the companion, so it is shared by every instance. It is cleared when the
         * service disconnects or the fragment that bound it is destroyed.
         */
        private var playerService: AudioPlayerService? = null
    }


    private fun bindAudioService() {

        // The intent carries an explicit component plus an action and the audio extra;
        // BIND_AUTO_CREATE below creates the service if it is not running.
        serviceIntent = Intent(activity, AudioPlayerService::class.java)
        serviceIntent?.action = "com.dornevik.kdt.business.study.media.action.PLAY"
        serviceIntent?.putExtra("audio_url", audioUrl)
        // 绑定Service
        serviceBound = activity!!.bindService(serviceIntent, musicConnection, Context.BIND_AUTO_CREATE)
    }

    private fun startAudioService() {
        // Starting as well as binding means the service can outlive the binding, since an unbind
        // alone does not stop a started service.
        serviceIntent?.putExtra("audio_url", audioUrl)
        // 启动Service
        activity!!.startService(serviceIntent)
    }

    override fun onClick(v: View?) {
        // Matches only when the clicked view is the same instance as the view with id test_play in
        // this fragment's layout; any other view, or a missing layout, does nothing.
        if (v != null && v == view?.findViewById<TextView>(R.id.test_play)) {
            startAudioService()
        }
    }

    //--------------------------------------以下为生命周期函数----------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binding happens before any view exists, which gives serviceIntent a value before the
        // play button can be clicked.
        bindAudioService()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val retView = inflater.inflate(R.layout.study_sdk_fragment_music, container, false)
        val floatWindowLayout = inflater.inflate(R.layout.study_sdk_view_study_music_float_window, container, false)
        floatView = floatWindowLayout
        // With a screen width of 1080, a window whose centre ends at 128 lies left of 540 and gets
        // the left background.
        screenWidth = StudySDKPhoneUtils.getScreenWidth(activity!!)
        // The window is built on the application, not the activity, so it can outlive this
        // fragment; setDesktopShow and the activity filter decide where it is visible.
        val builder = FloatWindow.with(StudyCenterConfig.getInstance().application)
            .run {
                setView(floatView)
                    .setMoveType(MoveType.SLIDE, 0, 0)
                    .setTag("study")
                    .setViewStateListener(object : ViewStateListener {
                        override fun onMoveAnimStart() {
                            Log.d("StudyMusicFragment", "onMoveAnimStart")
                        }

                        override fun onMoveAnimEnd() {
                            Log.d("StudyMusicFragment", "onMoveAnimEnd width:${StudySDKScreenUtils.getScreenWidth(activity)}")
                            // Runs after the slide animation settles on an edge; a centre exactly
                            // at half the width picks the right-hand shape.
                            if (floatCenterX < screenWidth / 2) {
                                floatView.background = ContextCompat.getDrawable(StudyCenterConfig.getInstance().application.applicationContext,
                                    R.drawable.study_sdk_shape_floatwindow_silde_left)

                            } else {
                                floatView.background = ContextCompat.getDrawable(StudyCenterConfig.getInstance().application.applicationContext,
                                    R.drawable.study_sdk_shape_floatwindow_silde_right)
                            }
                            Log.d("StudyMusicFragment end", "end pos" + floatView.x.toString() + "--" + floatView.y.toString())
                        }

                        override fun onShow() {

                        }

                        override fun onHide() {

                        }

                        override fun onDismiss() {

                        }

                        override fun onPositionUpdate(x: Int, y: Int) {
                            // Every drag step swaps in the moving background, and onMoveAnimEnd
                            // replaces it once the window settles.
                            floatView.background = ContextCompat.getDrawable(StudyCenterConfig.getInstance().application.applicationContext,
                                R.drawable.study_sdk_shape_floatwindow_moving_bg)
                            floatCenterX = x + floatView.width / 2

                            windowX = x
                            windowY = y
                            Log.d("StudyMusicFragment", "view size:" + floatView.width.toString() + " " + floatView.height.toString())
                            Log.d("StudyMusicFragment", "window pos:$x $y")
                        }
                    })
                    .setFilter(true,
                        StudyMainActivity::class.java,
                        StudyMusicActivity::class.java)
                    .setHeight(StudySDKPhoneUtils.dip2px(StudyCenterConfig.getInstance().application, 56.0))
                    .setWidth(StudySDKPhoneUtils.dip2px(StudyCenterConfig.getInstance().application, 56.0))
                    .setDesktopShow(true)
                    .setX(Screen.WIDTH, 0.2f)
                    .setY(Screen.HEIGHT, 0.2f)
            }

        floatView.setOnClickListener {
            Log.d("StudyMusicFragmentClick", "pos" + floatView.x.toString() + "--" + floatView.y.toString())
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            val intent = Intent(StudyCenterConfig.getInstance().application.applicationContext, StudyPlayControlActivity::class.java)
                .run {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("x", windowX)
                    putExtra("y", windowY)
                    return@run this
                }

            StudyCenterConfig.getInstance().application.applicationContext.startActivity(intent)
        }
        // The builder is configured on every onCreateView, but build runs only when no window
        // tagged "study" exists, so a recreated fragment reuses the old window.
        builder.takeIf { FloatWindow.get("study") == null } //如果有前缀的悬浮窗已经存在，则不需要创建
            ?.build()
        // The window is fetched by tag because it may have been built by an earlier instance, and
        // then it is always shown.
        FloatWindow.get("study").show()
        return retView
    }

    override fun onDestroy() {
        Log.d("销毁", "onDestroy()")
        if (serviceBound) {
            try {
                // Any exception from unbinding is swallowed, and finally clears the flag so a
                // later call never unbinds twice.
                activity!!.unbindService(musicConnection)
            } catch (e: Exception) {
                // ignore
            } finally {
                serviceBound = false
            }
        }
        // Cleared even when no bind succeeded, so the shared field holds no service after any
        // instance is destroyed.
        playerService = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.test_play).setOnClickListener(this)
    }


    //设置音频服务
    private var musicConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A nullable cast: a null binder leaves the service null, while a non-null binder of
            // another type throws ClassCastException.
            val binder = service as AudioBinder?
            playerService = binder?.getService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            playerService = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 更新播放状态
     *
     * @param playState  播放或暂停状态
     */
    fun updatePlayAnimation(playState: Int) {
        // Resolves the window through FloatWindow by tag and not through the floatView field, so
        // it works whenever a "study" window with a view exists, whichever instance built it.
        val floatView = FloatWindow.get("study")?.takeIf {
            it.view != null
        }?.view
        floatView?.let {
            // A value of 4 starts the icon animation, and any other value stops it.
            if (playState == 4) {
                val iv = floatView.findViewById<ImageView>(R.id.iv)
                // Both branches set the same frame animation, which resets the image's drawable
                // before its running state is checked.
                iv.setImageResource(R.drawable.study_sdk_floatwindow_study_music_play)
                val animationDrawable = iv.drawable as AnimationDrawable
                if (!animationDrawable.isRunning) {
                    animationDrawable.start()
                }
            } else {
                val iv = floatView.findViewById<ImageView>(R.id.iv)
                iv.setImageResource(R.drawable.study_sdk_floatwindow_study_music_play)
                val animationDrawable = iv.drawable as AnimationDrawable
                if (animationDrawable.isRunning) {
                    animationDrawable.stop()
                }
            }
        }

    }


}
