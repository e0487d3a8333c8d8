/*
 * Binds one dashboard card in an overview list. The card has a renewal notice whose text and
 * layout depend on the shop lifecycle state and plan version, and a grid of up to six title/value
 * metric cells. setData drives the whole bind: it configures the notice, background and edit-label
 * margin, then passes the overview data to renderFromEnity, which wires the alert bubble and hands
 * the item list to bindItems. bindItems sizes the card, toggles separators by item count and fills
 * cells in order. Each cell's click listener comes from addAction, which logs an analytics event
 * and may route to a data page chosen by item type.
 */
package com.dornevik.kdt.overview.adapter

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dornevik.kdt.core.utils.PhoneUtils
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.DashBoardEnity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.response.OverviewDataItem
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.widget.BubbleLayout
import java.text.SimpleDateFormat
import java.util.Date

class DashBoardViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {
    // 续费提醒的布局
    private val contentLayout: RelativeLayout = itemView.findViewById(R.id.content)
    // 显示续费提醒
    private val renewText: TextView = itemView.findViewById(R.id.tv_renew)
    /**
     * Label whose left margin is moved by setData: 108dp when the renewal notice is shown and
     * 280dp when it is hidden.
     */
    private val edit1Text: TextView = itemView.findViewById(R.id.edit_1)

    /**
     * Returns s unchanged unless StringUtils.isEmpty reports it empty, in which case it returns
     * "", so the text views get a non-null string.
     */
    private fun blankToEmpty(s: String?): String {
        return if (StringUtils.isEmpty(s)) "" else s!!
    }


    /**
     * Six title/value pairs forming the metric grid; pair n shows list item n-1, and items past
     * the sixth are never displayed.
     */
    private val title1: AppCompatTextView = itemView.findViewById(R.id.title_1)
    private val value1: AppCompatTextView = itemView.findViewById(R.id.value_1)

    private val title2: AppCompatTextView = itemView.findViewById(R.id.title_2)
    private val value2: AppCompatTextView = itemView.findViewById(R.id.value_2)

    private val title3: AppCompatTextView = itemView.findViewById(R.id.title_3)
    private val value3: AppCompatTextView = itemView.findViewById(R.id.value_3)

    private val title4: AppCompatTextView = itemView.findViewById(R.id.title_4)
    private val value4: AppCompatTextView = itemView.findViewById(R.id.value_4)

    private val title5: AppCompatTextView = itemView.findViewById(R.id.title_5)
    private val value5: AppCompatTextView = itemView.findViewById(R.id.value_5)

    private val title6: AppCompatTextView = itemView.findViewById(R.id.title_6)
    private val value6: AppCompatTextView = itemView.findViewById(R.id.value_6)

    /**
     * Tapping this icon opens alertContainer; the container is hidden again only when a bind has
     * clearAlert set.
     */
    private val alertIcon: ImageView = itemView.findViewById(R.id.alert)
    private val alertContainer: BubbleLayout = itemView.findViewById<BubbleLayout>(R.id.alert_container)

    /**
     * Five separators whose visibility bindItems sets from the item count.
     */
    private val separateLine: ImageView = itemView.findViewById(R.id.separate_line)
    private val separateLine1: ImageView = itemView.findViewById(R.id.separate_line_1)
    private val separateLine2: ImageView = itemView.findViewById(R.id.separate_line_2)
    private val separateLine3: ImageView = itemView.findViewById(R.id.separate_line_3)
    private val separateLine4: ImageView = itemView.findViewById(R.id.separate_line_4)

    /**
     * Shop lifecycle states compared against shopLifecycleState in setData: 1 free trial, 2 paid,
     * 3 to 5 expired.
     */
    private val code1 = 1
    private val code2 = 2
    private val code3 = 3
    private val code4 = 4
    private val code5 = 5


    /**
     * Version 0 means no service is active; it is matched only in the paid-state branch.
     */
    private val codeNone = 0
    //10基础 20 专业 25 进阶 30 vip 31 旗舰 40 大客户
    private val code10 = 10
    private val code20 = 20
    private val code25 = 25
    private val code30 = 30
    private val code31 = 31
    private val code40 = 40

    /**
     * Exposes the label for callers; nothing in this holder sets a listener on it.
     */
    fun getEdit1Text(): TextView {
        return edit1Text
    }

    /**
     * Exposes the renewal notice view for callers.
     */
    fun getRenewText(): TextView {
        return renewText
    }

    /**
     * Fills every cell with "---". This differs from bindItems, which blanks unused cells with "".
     */
    private fun resetPlaceholders() {
        title1.setText("---");value1.setText("---")
        title2.setText("---");value2.setText("---")
        title3.setText("---");value3.setText("---")
        title4.setText("---");value4.setText("---")
        title5.setText("---");value5.setText("---")
        title6.setText("---");value6.setText("---")
    }

    /**
     * Entry point for each bind. A null entity or null params hides the item and returns before
     * any view is touched.
     */
    fun setData(entity: WorkBenchEntity?) {
        val dash = (entity?.params) ?: run { setItemVisible(false); return }
        setItemVisible(true)
        // The params object must be a DashBoardEnity; any other type throws ClassCastException
        // here.
        val enity = dash as DashBoardEnity
        val renewalDetailResponse = enity.renewalDetailResponse
        val overviewDataBean = enity.overviewDataBean
        // A non-null lifecycle state switches the card to the notice layout; without one, the else
        // branch removes the notice.
        if (renewalDetailResponse?.shopLifecycleState != null) {
            renewText.visibility = View.VISIBLE
            contentLayout.background = ContextCompat.getDrawable(itemView.context, R.drawable.dashboard_with_notify)
            contentLayout.setPadding(0, 0, 0, 0)
            // The cast requires edit1Text's parent to be a RelativeLayout. marginStart is set as
            // well on API 17+, where start margins exist.
            val lp = edit1Text.layoutParams as RelativeLayout.LayoutParams
            lp.leftMargin = PhoneUtils.dp2px(itemView.context, 108.0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.marginStart = PhoneUtils.dp2px(itemView.context, 108.0)
            }
            edit1Text.layoutParams = lp
            val state = renewalDetailResponse.shopLifecycleState

            //店铺状态：1免费试用期内，2付费用户，3、4、5服务已到期
            when (state) {
                code1 -> {
                    // A null expireTime returns from setData here, so the overview grid below is
                    // not rendered on this bind.
                    val et = renewalDetailResponse.expireTime ?: return
                    val now = System.currentTimeMillis()
                    // 86400000 ms is one day. A remaining time under a day, or a negative one once
                    // expired, shows the under-24-hours text.
                    if (et - now < 86400000) {
                        renewText.text = "免费试用期不足24小时"
                    } else {
                        // Integer division floors the days left; for example, 2.7 days remaining
                        // shows 2 days.
                        val result = (et - now) / 86400000L
                        renewText.text = "免费试用期剩余" + result + "天"
                    }
                }
                code2 -> {
                    val et = renewalDetailResponse.expireTime ?: return
                    val now = System.currentTimeMillis()
                    // Floored days left: 31.5 days gives 31 and hides the notice, while 30.9 days
                    // gives 30 and keeps it.
                    val result = (et - now) / 86400000L
                    //超过30天 隐藏续费提醒
                    if (result > 30) {
                        renewText.visibility = View.GONE
                        contentLayout.background = ContextCompat.getDrawable(itemView.context, R.drawable.dashboard_without_notify)
                        contentLayout.setPadding(0, 0, 0, 0)
                        val save = edit1Text.layoutParams as RelativeLayout.LayoutParams
                        save.leftMargin = PhoneUtils.dp2px(itemView.context, 280.0)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            save.marginStart = PhoneUtils.dp2px(itemView.context, 280.0)
                        }
                        edit1Text.layoutParams = save
                    } else {
                        // Uses the default locale and time zone, so the shown expiry date follows
                        // the device settings.
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        val endString = sdf.format(Date(et))
                        // The version picks the plan name placed before the expiry date, giving
                        // text such as the plan name, then yyyy-MM-dd, then the expiry word.
                        when (renewalDetailResponse.version) {
                            codeNone -> {
                                //未开通服务
                                renewText.text = "未开通服务"
                            }
                            code10 -> {
                                //基础版到期
                                renewText.text = "基础版" + endString + "到期"
                            }
                            code20 -> {
                                //专业版到期
                                renewText.text = "专业版" + endString + "到期"
                            }
                            code25 -> {
                                //进阶版到期
                                renewText.text = "进阶版" + endString + "到期"
                            }
                            code31 -> {
                                //旗舰版到期
                                renewText.text = "旗舰版" + endString + "到期"
                            }
                            code30 -> {
                                //vip版到期
                                renewText.text = "vip 版" + endString + "到期"
                            }
                            code40 -> {
                                //大客户套餐
                                renewText.text = "大客户套餐" + endString + "到期"
                            }
                        }
                    }
                }
                // Expired states ignore expireTime and version and always show the renew prompt.
                code3, code4, code5 -> {
                    //服务已到期
                    renewText.text = "服务已到期，请续订"
                }
            }
        } else {
            // With no lifecycle state, the notice is hidden, the plain background is used and the
            // label moves to 280dp.
            renewText.visibility = View.GONE
            contentLayout.background = ContextCompat.getDrawable(itemView.context, R.drawable.dashboard_without_notify)
            contentLayout.setPadding(0, 0, 0, 0)
            val save = edit1Text.layoutParams as RelativeLayout.LayoutParams
            save.leftMargin = PhoneUtils.dp2px(itemView.context, 280.0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                save.marginStart = PhoneUtils.dp2px(itemView.context, 280.0)
            }
            edit1Text.layoutParams = save
        }


        // Runs after the notice setup, so the notice layout is already applied even when the item
        // is then hidden for lack of data.
        if (overviewDataBean == null) {
            // 没有数据时也要清空 placeholders
            resetPlaceholders()
            setItemVisible(false)
        } else {
            renderFromEnity(enity, overviewDataBean)
        }
    }

    /**
     * Wires the alert bubble and then binds the metric list. A null or empty list resets the
     * placeholders and hides the item.
     */
    private fun renderFromEnity(enity: DashBoardEnity, overviewDataBean: com.dornevik.kdt.overview.remote.response.OverviewDataBean) {
        // When clearAlert is false, the bubble keeps whatever visibility the holder had before.
        if (enity.clearAlert) {
            alertContainer.visibility = View.GONE
        }

        // Each bind replaces the icon's listener. A tap styles the bubble's triangle and color and
        // then shows the bubble.
        alertIcon.setOnClickListener { v ->
            AutoTrackHelper.trackViewOnClick(v)
            alertContainer.setTriangleHeight(v.context.resources.getDimension(R.dimen.dp_4).toInt())
            alertContainer.setBubbleColor(ContextCompat.getColor(v.context, R.color.yzwidget_base_n8))
            alertContainer.visibility = View.VISIBLE
        }

        // A tap on the bubble opens the dashboard settings route; REORDER_TO_FRONT brings an
        // existing instance of that activity forward instead of creating a new one.
        alertContainer.setOnClickListener { v ->
            AutoTrackHelper.trackViewOnClick(v)
            ZanURLRouter
                    .from(v.context)
                    .withAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .withUrl("wsc://dashboard/setting")
                    .navigate()
        }

        val items: List<OverviewDataItem>? = overviewDataBean.items
        if (items == null || items.isEmpty()) {
            resetPlaceholders()
            setItemVisible(false)
        } else {
            this.bindItems(items)
        }
    }

    /**
     * Expects a non-empty list, as guaranteed by renderFromEnity.
     */
    private fun bindItems(list: List<OverviewDataItem>) {
        // 改变背景大小
        val lp = contentLayout.layoutParams as FrameLayout.LayoutParams
        // The cast requires contentLayout's parent to be a FrameLayout. One to three items fit one
        // row at 120dp; more items need a second row at 185dp.
        if (list.size <= 3) {
            lp.height = PhoneUtils.dp2px(contentLayout.context, 120.0)
            contentLayout.layoutParams = lp
        } else {
            lp.height = PhoneUtils.dp2px(contentLayout.context, 185.0)
            contentLayout.layoutParams = lp
        }
        // 横向竖线渲染
        when (list.size) {
            // Item count decides each separator. For four items, separateLine, separateLine1 and
            // separateLine2 are visible, and separateLine3 and separateLine4 are invisible.
            1, 2, 3 -> separateLine.visibility = View.INVISIBLE
            4, 5, 6 -> separateLine.visibility = View.VISIBLE
        }
        when (list.size) {
            1 -> separateLine1.visibility = View.INVISIBLE
            2, 3, 4, 5, 6 -> separateLine1.visibility = View.VISIBLE
        }
        when (list.size) {
            1, 2 -> separateLine2.visibility = View.INVISIBLE
            3, 4, 5, 6 -> separateLine2.visibility = View.VISIBLE
        }
        when (list.size) {
            1, 2, 3, 4 -> separateLine3.visibility = View.INVISIBLE
            5, 6 -> separateLine3.visibility = View.VISIBLE
        }
        when (list.size) {
            1, 2, 3, 4, 5 -> separateLine4.visibility = View.INVISIBLE
            6 -> separateLine4.visibility = View.VISIBLE
        }
        // 数据渲染
        var i = 0
        val size = list.size
        // Fills cells in list order. Indexes above 5 match no branch, so a seventh or later item
        // is skipped.
        while (i < size) {
            val item = list[i]
            when (i) {
                0 -> {
                    title1.text = blankToEmpty(item.title)
                    value1.text = blankToEmpty(item.value)
                    // Called for each filled cell so that both the title and the value respond to
                    // clicks for this item's type.
                    addAction(item.type, item.title, title1, value1)
                }
                1 -> {
                    title2.text = blankToEmpty(item.title)
                    value2.text = blankToEmpty(item.value)
                    addAction(item.type, item.title, title2, value2)

                }
                2 -> {
                    title3.text = blankToEmpty(item.title)
                    value3.text = blankToEmpty(item.value)
                    addAction(item.type, item.title, title3, value3)
                }
                3 -> {
                    title4.text = blankToEmpty(item.title)
                    value4.text = blankToEmpty(item.value)
                    addAction(item.type, item.title, title4, value4)
                }
                4 -> {
                    title5.text = blankToEmpty(item.title)
                    value5.text = blankToEmpty(item.value)
                    addAction(item.type, item.title, title5, value5)
                }
                5 -> {
                    title6.text = blankToEmpty(item.title)
                    value6.text = blankToEmpty(item.value)
                    addAction(item.type, item.title, title6, value6)
                }
            }
            i++
        }
        // Blanks the cells after the last item. For a list of 4, j runs 4 and 5, clearing cells 5
        // and 6.
        if (list.size < 6) {
            var j = list.size
            while (j < 6) {
                when (j) {
                    0 -> {
                        title1.text = ""
                        value1.text = ""
                        // An empty type keeps the cell clickable for analytics, but it matches no
                        // route, so no navigation follows.
                        addAction("", "", title1, value1)
                    }
                    1 -> {
                        title2.text = ""
                        value2.text = ""
                        addAction("", "", title2, value2)
                    }
                    2 -> {
                        title3.text = ""
                        value3.text = ""
                        addAction("", "", title3, value3)
                    }
                    3 -> {
                        title4.text = ""
                        value4.text = ""
                        addAction("", "", title4, value4)
                    }
                    4 -> {
                        title5.text = ""
                        value5.text = ""
                        addAction("", "", title5, value5)
                    }
                    5 -> {
                        title6.text = ""
                        value6.text = ""
                        addAction("", "", title6, value6)
                    }
                }
                j++
            }

        }
    }

    // 事件增加
    private fun addAction(type: String?, title: String?, vararg views: View?) {
        // When ShopManager.isSimplified() returns true, no listeners are attached, and any
        // listener from an earlier bind stays in place.
        if (ShopManager.isSimplified()) {
            return
        }
        // A null type leaves the views' existing listeners untouched. Otherwise setOnClickListener
        // replaces the listener on each view.
        if (type != null) {
            for (i in views.indices) {
                views[i]?.setOnClickListener { v ->
                    AutoTrackHelper.trackViewOnClick(v)
                    // Each click logs the same event id whatever the item type, before a route is
                    // chosen.
                    AnalyticsAPI
                            .instance(views[i]!!.context)
                            .eventId("summary_index_hit")
                            .desc("实时概况-数据指标")
                            .pageType("workbench")
                            .eventType("click")
                            .track()
                    // Payment, order and visitor types route to a data-center tab, or to the sales
                    // network statistics page when UserPermissionManage reports a sales network
                    // user; other types yield an empty url.
                    val url: String
                    when (type) {
                        "dash_ov_order_pay_amount" -> url = if (UserPermissionManage.getUserPermissionManage().isSalesNetwork()) "wsc://data/salesNetwork/statistics" else "wsc://data/center?type=payment"
                        "dash_ov_order_pay_num", "dash_ov_order_pay_uv" -> url = if (UserPermissionManage.getUserPermissionManage().isSalesNetwork()) "wsc://data/salesNetwork/statistics" else "wsc://data/center?type=orders"
                        "dash_ov_pv" -> url = if (UserPermissionManage.getUserPermissionManage().isSalesNetwork()) "wsc://data/salesNetwork/statistics" else "wsc://data/center?type=uv"
                        else -> url = ""
                    }
                    // An empty url skips navigation, so unknown types only record the analytics
                    // event.
                    if (StringUtils.isNotEmpty(url)) {
                        val uri = Uri.parse(url)
                        ZanURLRouter.from(views[i]!!.context).withAction(Intent.ACTION_VIEW).setUri(uri).navigate()
                    }
                }
            }
        }

    }

}
