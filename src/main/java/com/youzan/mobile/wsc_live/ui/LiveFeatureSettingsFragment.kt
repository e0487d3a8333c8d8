package com.youzan.mobile.wsc_live.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.youzan.mobile.wsc_live.R
import com.youzan.mobile.wsc_live.remote.LiveTask
import com.youzan.mobile.wsc_live.remote.response.VideoItem
import com.youzan.mobile.wsc_live.ui.adapter.LiveFeatureSettingsAdapter
import io.reactivex.Observable

/**
 * The live room's on/off features (settings of group "0"), each with its demonstration video.
 * In the settings tab ("isFromTabActivity") a switch is saved on the server at once; opened on its
 * own (the novice-task guide) the switches are collected and saved together by the footer button.
 */
open class LiveFeatureSettingsFragment : BaseFragment() {

    protected var adapter: LiveFeatureSettingsAdapter? = null

    /** The settings group this page lists. */
    protected open val group: String = "0"

    private val isFromTabActivity: Boolean
        get() = arguments?.getBoolean("isFromTabActivity", false) ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_feature_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.live_settings_list)
        list.layoutManager = LinearLayoutManager(activity)
        val localUpdate = !isFromTabActivity
        adapter = LiveFeatureSettingsAdapter(requireActivity(), localUpdate, this)
        list.adapter = adapter
        if (localUpdate) {
            val save = inflater(view).inflate(R.layout.live_feature_settings_footer, list, false)
            save.findViewById<Button>(R.id.live_settings_save).setOnClickListener { saveConfigs() }
            adapter?.setFooterView(save)
        }
        load()
    }

    private fun inflater(view: View) = LayoutInflater.from(view.context)

    private fun load() {
        LiveTask().getLiveConfigs().subscribe({ items ->
            adapter?.setDataList(ArrayList(items.filter { TextUtils.equals(group, it.group) }))
        }, { e -> ToastUtils.showTextToast(activity, e.message ?: "") })
    }

    /** Saves every switch changed on this page, then closes the guide. */
    private fun saveConfigs() {
        val configs = adapter?.getConfigs().orEmpty()
        if (configs.isEmpty()) {
            activity?.finish()
            return
        }
        val nickName = AccountsManager.getNickname()
        val adminId = AccountsManager.getAdminId()
        val task = LiveTask()
        Observable.concat(configs.map { task.updateLiveConfig(activity, it.key, it.value, adminId, nickName) })
                .toList()
                .subscribe({ results ->
                    if (results.all { it }) activity?.finish()
                    else ToastUtils.showTextToast(activity, getString(R.string.live_settings_save_failed))
                }, { e -> ToastUtils.showTextToast(activity, e.message ?: "") })
    }

    /**
     * The player's result (request 1 of the adapter): the settings it shows and the switches
     * changed in it, taken when they are this page's.
     */
    fun onPlayerResult(data: Intent?) {
        val videos = data?.getParcelableArrayListExtra<VideoItem>("videoList") ?: return
        if (videos.isEmpty() || videos.any { !TextUtils.equals(group, it.group) }) return
        adapter?.setDataList(videos)
        @Suppress("UNCHECKED_CAST")
        (data.getSerializableExtra("configs") as? HashMap<String, String>)?.let { adapter?.setConfigs(it) }
    }
}
