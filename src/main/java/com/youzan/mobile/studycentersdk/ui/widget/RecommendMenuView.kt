/*
 * Shows one shortcut entry with a title and icon. On click it records an analytics event and then
 * opens a destination chosen by the bound menu type. Callers fill it through bind, which stores
 * the values in fields that onClick reads later. The layout is inflated once in the constructor,
 * and the click listener is attached to its menu_item child. When the shared StudyCenterConfig
 * data reports enabled, clicks show a hint toast instead of navigating.
 */
package com.youzan.mobile.studycentersdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.enum_.RecommendMenuTypeEnum
import com.youzan.mobile.studycentersdk.utils.StudySDKToastUtils
import com.youzan.mobile.studycentersdk.utils.StudyUtils
import kotlinx.android.synthetic.main.study_sdk_view_recommend_menu.view.*

class RecommendMenuView : LinearLayout, View.OnClickListener {

    // Compared against RecommendMenuTypeEnum type values in onClick; the default 0, or any value
    // matching none of them, leaves a click with only the analytics event.
    private var menuType: Int = 0
    private var title: String = ""
    private var url: String = ""
    private var icon: String = ""

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflation must come before setupClickListener, because menu_item is one of the inflated
        // children.
        View.inflate(context, R.layout.study_sdk_view_recommend_menu, this)
        setupClickListener()
    }

    private fun setupClickListener() {
        menu_item.setOnClickListener(this)
    }

    private fun updateViews() {
        menu_title.text = title
        menu_icon.load(icon)
    }


    // Can be called repeatedly, as in a reused list item; each call overwrites all four fields and
    // redraws the title and icon.
    fun bind(title: String, url: String, icon: String, menuType: Int) {
        this.title = title
        this.url = url
        this.icon = icon
        this.menuType = menuType
        updateViews()
    }


    @AutoTrackInstrumented
    override fun onClick(v: View?) {
        AutoTrackHelper.trackViewOnClick(v)
        when (v) {
            menu_item -> {
                // The event is sent before the config check below, so clicks that are then blocked
                // are still counted.
                val dataMap = LinkedHashMap<String, String>()
                dataMap["name"] = title
                AnalyticsAPI.with(context)
                        .buildEvent("cmsfeeds_function_click")
                        .desc("点击功能入口")
                        .params(dataMap)
                        .pageType("cmsfeeds")
                        .eventType("click")
                        .track()

                val configData = StudyCenterConfig.Companion.getInstance().configData
                if (configData != null && configData.isEnabled()) {
                    StudySDKToastUtils.showToastWithResId(context ,R.string.study_sdk_offline_mode_click_hint)
                    return
                }
                // Only the URL type uses the bound url; the other types open fixed destinations.
                when (menuType) {
                    RecommendMenuTypeEnum.URL.type -> {
                        StudyUtils.openWebView(context, url)
                    }
                    RecommendMenuTypeEnum.CLASS.type -> {
                        StudyUtils.openTopicType1(context)
                    }
                    RecommendMenuTypeEnum.TOPIC.type -> {
                        StudyUtils.openTopicType2(context)
                    }
                    RecommendMenuTypeEnum.ACTIVITY.type -> {
                        StudyUtils.openUri(context, "youzan://study/activity")
                    }
                    RecommendMenuTypeEnum.SOLUTION.type -> {
                        StudyUtils.openUri(context, "youzan://study/solution/list")
                    }
                }
            }
        }
    }
}
