/*
 * Builds the "mine" tab screen from a role flag read in onCreate from the "is_wsc" argument, and
 * every later choice of items, icons and backgrounds goes by that flag through isShopOwner().
 * onViewCreated sets up the static parts of the screen, then calls refreshData, shows a locally
 * built item group and calls loadShopInfo. The show* callbacks look up their target views by id on
 * each call and silently do nothing when the fragment has no view. A static listener in
 * YzBizTabMineSDK is set here for non-owners and cleared in onDestroy.
 */
package com.youzan.mobile.tabmine

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.youzan.mobile.tabmine.utils.TabMineStatusBarUtil
import com.youzan.mobile.tabmine.utils.TrackUtils
import com.youzan.mobile.tabmine.utils.dpToPx
import com.youzan.mobile.tabmine.widgets.YzMineAccountInfoView
import com.youzan.mobile.tabmine.widgets.YzMineGridGroupLayout
import com.youzan.mobile.tabmine.widgets.YzMineLinearGroupLayout
import com.youzan.mobile.tabmine.widgets.YzMineShopInfoView
import com.youzan.mobile.tabmine.widgets.entity.YzMineAccountInfoData
import com.youzan.mobile.tabmine.widgets.entity.YzMineItemData
import com.youzan.mobile.tabmine.widgets.entity.YzMineItemGroupData
import com.youzan.mobile.tabmine.widgets.entity.YzMineShopInfoData

class YzBizTabMineFragment : BaseMineFragment() {

    /**
     * Non-owners get three items built with itemEnable = false (types shopping_guide_my_card,
     * shopping_guide_dynamic, business_bbs), while owners get business_growth instead. Both roles
     * then get my_customer, which is enabled only for owners, and app_settings. If every item
     * passes isItemVisible, a non-owner sees 5 items and an owner sees 3.
     */
    override fun createEmptyGroup(): YzMineItemGroupData {
        val groupList: MutableList<YzMineItemData> = mutableListOf()

        if (!isShopOwner()) {

            // 我的名片
            groupList.add(
                YzMineItemData(
                    "我的名片",
                    R.mipmap.yz_biz_mine_my_card_offline,
                    null,
                    actionUrl = "youzan://shopping_guide/my_inner_card",
                    type = "shopping_guide_my_card",
                    itemEnable = false
                )
            )

            // 空间动态
            groupList.add(
                YzMineItemData(
                    "空间动态",
                    R.mipmap.yz_biz_mine_my_dynamic_offline,
                    null,
                    actionUrl = "youzan://shopping_guide/dynamic",
                    type = "shopping_guide_dynamic",
                    itemEnable = false
                )
            )

            // 商家社区
            groupList.add(
                YzMineItemData(
                    "商家社区",
                    R.mipmap.yz_biz_mine_business_bbs_disable,
                    null,
                    actionUrl = "https://bbs.shopvendor.example/forum.php?mod=guide&view=hot&mobile=2",
                    type = "business_bbs",
                    itemEnable = false
                )
            )
        } else {
            //商家成长
            groupList.add(
                YzMineItemData("商家成长",
                    R.mipmap.yz_biz_mine_wsc_growth_plan,
                    null,
                    actionUrl = "https://weex.shopvendor.example/mobile/ebiz-weex/growth-plan.html",
                    type = "business_growth"
                )
            )
        }

        //我的客服
        groupList.add(
            YzMineItemData("我的客服",
                 if (isShopOwner()) R.mipmap.yz_biz_mine_my_customer_wsc_icon else R.mipmap.yz_biz_mine_my_customer_disable,
                null,
                actionUrl = "https://weex.shopvendor.example/mobile/service-center-weex/my-customer.html",
                type = "my_customer",
                itemEnable = isShopOwner())
        )

        //设置
        groupList.add(
            YzMineItemData("设置",
                if (isShopOwner()) R.mipmap.yz_biz_mine_wsc_settings_icon else R.mipmap.yz_biz_mine_retail_settings_icon,
                null,
                actionUrl = "youzan://settings",
                type = "app_settings")
        )

        // The filter runs after all adds, so isItemVisible can drop any item, the shared ones
        // included; an empty result still yields a group with no items.
        return YzMineItemGroupData(
            title = "",
            items = groupList.filter {
                isItemVisible(it)
            })
    }

    /**
     * Does nothing if called before onCreateView or after the view is destroyed.
     */
    override fun showAccountInfo(data: YzMineAccountInfoData) {
        view?.findViewById<YzMineAccountInfoView>(R.id.yz_biz_tab_mine_account_info)?.run {
            setData(data)
        }
    }

    /**
     * Un-hides the grid container that onViewCreated starts as GONE; a null list leaves it visible
     * but empty.
     */
    override fun showGridGroups(list: List<YzMineItemGroupData>?) {
        view?.findViewById<LinearLayout>(R.id.yz_biz_tab_mine_grid_layout)?.run {
            visibility = View.VISIBLE
        }

        // Clearing first makes repeated calls replace the groups instead of appending duplicates.
        view?.findViewById<LinearLayout>(R.id.yz_biz_tab_mine_grid_layout)?.removeAllViews()

        list?.forEach { group ->
            view?.findViewById<LinearLayout>(R.id.yz_biz_tab_mine_grid_layout)?.run {

                // Adds one grid layout per group, in list order.
                val groupLayout = YzMineGridGroupLayout(this@YzBizTabMineFragment.context)
                groupLayout.setData(group)
                addView(groupLayout)
            }
        }
    }

    /**
     * Clears the container, adds one linear group layout per item, then appends a 1x1 transparent
     * spacer with a 5dp top margin. The spacer is added even for a null or empty list, so the
     * container never ends up fully empty.
     */
    override fun showLinearGroups(list: List<YzMineItemGroupData>?) {
        view?.findViewById<LinearLayout>(R.id.yz_biz_tab_mine_linear_layout)?.run {

            view?.findViewById<LinearLayout>(R.id.yz_biz_tab_mine_linear_layout)?.removeAllViews()

            list?.forEachIndexed { index, item ->
                view?.findViewById<LinearLayout>(R.id.yz_biz_tab_mine_linear_layout)?.run {
                    // Only index 0 is flagged as first, so only the first group has no top margin.
                    addView(createLinearGroupLayout(index == 0, item))
                }
            }

            view?.findViewById<LinearLayout>(R.id.yz_biz_tab_mine_linear_layout)?.run {
                val view = View(this@YzBizTabMineFragment.context).apply {
                    val layoutParams = LinearLayout.LayoutParams(1, 1)
                    layoutParams.setMargins(0, dpToPx(5), 0, 0)
                    setBackgroundColor(Color.TRANSPARENT)
                    setLayoutParams(layoutParams)
                }

                addView(view)
            }
        }
    }

    /**
     * The same flag drives both calls, so false disables shop choosing and also hides the shop
     * expiry time.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        view?.findViewById<YzMineShopInfoView>(R.id.yz_biz_tab_mine_shop_info)?.run {
            setChooseShopEnable(isRefreshing)
        }
        view?.findViewById<YzMineShopInfoView>(R.id.yz_biz_tab_mine_shop_info)?.run {
            setShopExpiredTimeVisible(isRefreshing)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to non-owner when there are no arguments; this must run before onViewCreated,
        // which reads isShopOwner().
        setShopOwner(arguments?.getBoolean("is_wsc") ?: false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.yz_biz_mine_tab_fragment_v2, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static listener registered in onViewCreated, so it does not outlive this
        // fragment.
        YzBizTabMineSDK.networkStatusListener = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-applies the status-bar layout adjustment each time the tab is shown again; hiding
        // does no work.
        if (!isHidden) {
            (context as? Activity)?.run {
                TabMineStatusBarUtil.adjustLayout(this,
                    view?.findViewById<NestedScrollView>(R.id.yz_biz_tab_mine_scroll_layout))
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The grid stays hidden until showGridGroups is called.
        view.findViewById<LinearLayout>(R.id.yz_biz_tab_mine_grid_layout)?.run {
            visibility = View.GONE
        }

        if (isShopOwner()) {
            view.findViewById<ImageView>(R.id.yz_biz_tab_mine_top_bg_img)
                .setImageResource(R.mipmap.yz_biz_mine_tab_fragment_wsc_top_bg)
        } else {
            view.findViewById<ImageView>(R.id.yz_biz_tab_mine_top_bg_img)
                .setImageResource(R.mipmap.yz_biz_mine_tab_fragment_retail_top_bg)
        }

        // Navigation goes through the registered router and is skipped when none is registered;
        // the click is tracked either way.
        view.findViewById<YzMineAccountInfoView>(R.id.yz_biz_tab_mine_account_info).setOnClickListener {
            YzBizTabMineSDK.router?.navigate(context, "youzan://account/manage")
            TrackUtils.trackItemClick(context, "youzan://account/manage", "账号设置")
        }

        (context as? Activity)?.run {
            TabMineStatusBarUtil.adjustLayout(this,
                view.findViewById<NestedScrollView>(R.id.yz_biz_tab_mine_scroll_layout))

            val scrollBg = view.findViewById<View>(R.id.yz_biz_tab_mine_scroll_layout_bg_view)

            if (scrollBg != null) {
                val params: View = scrollBg
                // Places the background view 172dp below the top, minus the status bar height. For
                // example, at density 2 with a 48px status bar: 344 - 48 = 296px.
                val topMargin: Int =   dpToPx(172) - TabMineStatusBarUtil.getStatusBarHeight(this)
                val layoutParams = params.layoutParams
                // Margins are only set when the parent is a RelativeLayout; any other params type
                // leaves the view where it is.
                if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.setMargins(0, topMargin, 0, 0)
                }
            }
        }

        // 具备阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById<YzMineAccountInfoView>(R.id.yz_biz_tab_mine_account_info).elevation =
                6f
            view.findViewById<YzMineShopInfoView>(R.id.yz_biz_tab_mine_shop_info)
                .elevation = 6f
            view.findViewById<LinearLayout>(R.id.yz_biz_tab_mine_grid_layout).elevation = 6f
        }

        // Order: data refresh first, then the locally built group shown right away, then the shop
        // info load.
        refreshData()

        val groups = mutableListOf<YzMineItemGroupData>()
        groups.add(createEmptyGroup())

        showLinearGroups(groups)

        loadShopInfo()

        // Non-owners start with shop choosing disabled and the expiry time hidden, and get an
        // empty listener object registered.
        if (!isShopOwner()) {
            setRefreshing(false)

            YzBizTabMineSDK.networkStatusListener = object : YzBizTabMineSDK.NetworkStatusChangeListener {}
        }
    }

    override fun showRoleName(roleName: String?) {
        view?.findViewById<YzMineAccountInfoView>(R.id.yz_biz_tab_mine_account_info)?.run {
            setRoleName(roleName)
        }
    }

    override fun showShopInfo(data: YzMineShopInfoData) {
        view?.findViewById<YzMineShopInfoView>(R.id.yz_biz_tab_mine_shop_info)?.run {
            setData(data)
        }
        // The lower shop-info background follows the role flag.
        val resId = if (isShopOwner()) R.drawable.yz_biz_mine_shop_layout_down_wsc_bg else R.drawable.yz_biz_mine_shop_layout_down_retail_bg
        view?.findViewById<YzMineShopInfoView>(R.id.yz_biz_tab_mine_shop_info)?.run {
            setDownLayoutBackground(resId)
        }
    }

    /**
     * Builds a linear group with 15dp side margins and a 15dp top margin unless it is the first
     * group. The margins apply only if the widget already holds LinearLayout.LayoutParams;
     * otherwise it keeps whatever params it has.
     */
    private fun createLinearGroupLayout(isFirst: Boolean, data: YzMineItemGroupData): YzMineLinearGroupLayout {
        val layout = YzMineLinearGroupLayout(context)
        layout.setData(data)

        val marginTop = if (isFirst) 0 else dpToPx(15)

        val layoutParams = layout.layoutParams
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.setMargins(dpToPx(15), marginTop, dpToPx(15), 0)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout.elevation = 6f
        }

        return layout
    }

    companion object {
        /**
         * Stores the flag in arguments, which Android restores when the fragment is recreated;
         * onCreate reads it back.
         */
        fun newInstance(isWsc: Boolean): YzBizTabMineFragment {
            val bundle = Bundle()
            bundle.putBoolean("is_wsc", isWsc)

            val tabMineFragment = YzBizTabMineFragment()
            tabMineFragment.arguments = bundle

            return tabMineFragment
        }
    }
}
