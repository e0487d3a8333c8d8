/*
 * Shows a four-column grid of marketing entries, filtered by the user's permissions and the shop
 * mode, and a button that opens a page with more marketing apps. onCreateView inflates the layout,
 * finds the grid and the button, then calls setupViews. setupViews clears the shared entity list,
 * refills it through buildAppEntities and binds it to the adapter. The adapter is created once
 * over that same list, so the list is changed in place rather than replaced. setupViews needs
 * onCreateView to have found both views first.
 */
package com.dornevik.kdt.business.main.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornevik.kdt.R
import com.dornevik.kdt.business.main.adapter.MarketingFunctionGridAdapter
import com.dornevik.kdt.business.main.model.MarketingAppEntity
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.callback.ActionClickSupport
import com.dornevik.kdt.overview.util.GridItemDecoration

/**
 * desc: 应用营销界面
 */
class MarketingFragment : BaseFragment() {
    /**
     * Stays null until onCreateView finds it; setupViews uses !!, so calling it earlier throws.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Reading this before onCreateView assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var moreApps: TextView

    /**
     * Handed to the adapter when the adapter is constructed; setupViews clears and refills this
     * same instance and then notifies the adapter.
     */
    private var appEntities: MutableList<MarketingAppEntity> = arrayListOf()

    private var adapter = MarketingFunctionGridAdapter(appEntities)

    /**
     * Appends entries in a fixed order, each only for admins or holders of its permission code.
     * Example: a non-admin holding only 103102101 in a simplified shop gets one entry, the
     * full-reduction one.
     */
    private fun buildAppEntities() {
        val coupon = MarketingAppEntity()
        coupon.key = "coupon"
        coupon.icon = "res://market_coupon"
        coupon.title = "优惠券"
        coupon.url = "wsc://marketing/coupon/flutterlist"

        val fullcut = MarketingAppEntity()
        fullcut.key = "full"
        fullcut.icon = "res://market_full"
        fullcut.title = "满减满送"
        fullcut.url = "wsc://marketing/fullcut"

        // isAdmin() short-circuits the check, so the permission lookup only runs for non-admins.
        if (UserPermissionManage.getUserPermissionManage().isAdmin() || WscPermissions.hasPermission(103101101L)) {
            appEntities.add(coupon)
        }

        if (UserPermissionManage.getUserPermissionManage().isAdmin() || WscPermissions.hasPermission(103102101L)) {
            appEntities.add(fullcut)
        }

        // In a simplified shop nothing below is added, so the grid holds at most the two entries
        // above.
        if (!ShopManager.isSimplified()) {
            val present = MarketingAppEntity()
            present.key = "gift"
            present.icon = "res://market_gift"
            present.title = "我要送礼"
            present.url = "wsc://marketing/gift"

            val others = MarketingAppEntity()
            others.key = "daifu"
            others.icon = "res://market_daifu"
            others.title = "找人代付"
            others.url = "wsc://marketing/peerpay"

            val liveRankingList = MarketingAppEntity()
            liveRankingList.key = "wish"
            liveRankingList.icon = "res://market_wish"
            liveRankingList.title = "心愿单"
            liveRankingList.url = "wsc://marketing/wish"

            val v2cashier = MarketingAppEntity()
            v2cashier.key = "cashier"
            v2cashier.icon = "res://market_cashier"
            v2cashier.title = "收银台优惠"
            // The backslash stops Kotlin string templating, so the URL keeps the literal text
            // ${ACCESS_TOKEN}.
            v2cashier.url = "https://h5.shop.example/v2/kdtapp/scanreduce/index?access_token=\${ACCESS_TOKEN}"

            val brochure = MarketingAppEntity()
            brochure.key = "brochure"
            brochure.icon = "res://market_brochure"
            brochure.title = "宣传册"
            brochure.url = "wsc://marketing/brochures"

            val goods = MarketingAppEntity()
            goods.key = "find_goods"
            goods.icon = "res://market_find_goods"
            goods.title = "我要选货"
            goods.url = "wsc://fenxiao/marketing"

            val openSougouImeAuth = MarketingAppEntity()
            openSougouImeAuth.key = "ime_sogou"
            openSougouImeAuth.icon = "res://market_sougou"
            openSougouImeAuth.title = "搜狗输入法"
            openSougouImeAuth.url = "https://weex.shop.example/weex/microMall/sougouauth.html"

            //智能分销
            val intelligenceDistribution = MarketingAppEntity()
            intelligenceDistribution.key = "fenxiao"
            intelligenceDistribution.icon = "res://market_intelligence_fenxiao"
            intelligenceDistribution.title = "智能分销"
            // The page value is already percent-encoded, so its slashes and colon stay inside one
            // query parameter.
            intelligenceDistribution.url = "wsc://fenxiao/marketing" + "?page=" + "https%3a%2f%2fh5.shop.example%2ffx%2fmarket%2fpreference%2fplan"

            if (UserPermissionManage.getUserPermissionManage().isAdmin() || WscPermissions.hasPermission(103103101L)) {
                appEntities.add(present)
            }
            if (UserPermissionManage.getUserPermissionManage().isAdmin() || WscPermissions.hasPermission(103104101L)) {
                appEntities.add(others)
            }
            if (UserPermissionManage.getUserPermissionManage().isAdmin() || WscPermissions.hasPermission(103105101L)) {
                appEntities.add(liveRankingList)
            }
            if (UserPermissionManage.getUserPermissionManage().isAdmin() || WscPermissions.hasPermission(103106101L)) {
                appEntities.add(v2cashier)
            }
            // These four entries have no permission code and appear only for admins.
            if (UserPermissionManage.getUserPermissionManage().isAdmin()) {
                    appEntities.add(brochure)
                    appEntities.add(goods)
                    appEntities.add(openSougouImeAuth)
                    appEntities.add(intelligenceDistribution)
            }
        }
    }

    fun setupViews() {
        // Clearing first keeps a second call from duplicating every entry.
        appEntities.clear()
        buildAppEntities()

        // Four columns, so six entries lay out as one row of four and one of two.
        val gridLayoutManager = GridLayoutManager(context, 4)
        recyclerView!!.layoutManager = gridLayoutManager
        //添加分割线
        val builder: GridItemDecoration.Builder = GridItemDecoration.Builder(context)
        builder.setDividerWidth(R.dimen.dp_1)
        builder.setDividerHeight(R.dimen.dp_1)
        builder.setColorRes(R.color.fragment_default_background)
        builder.setIncludeEdge(false)
        recyclerView!!.addItemDecoration(builder.build())
        recyclerView!!.adapter = adapter
        // The adapter was built over the list before it was refilled, so it must be told the data
        // changed.
        adapter.notifyDataSetChanged()

        moreApps.text = "更多营销应用"
        // The click uses the button's own context to open the more-apps page through
        // ActionClickSupport.
        moreApps.setOnClickListener {
            ActionClickSupport.doAction(moreApps.getContext(), "Marketing", "https://h5.shop.example/v2/kdtapp/umpMore/index.html", false, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val mView: View = inflater.inflate(R.layout.fragment_marketing, container, false)
        recyclerView = mView.findViewById(R.id.rv_apps)
        moreApps = mView.findViewById(R.id.btn_more)

        setupViews()

        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Factory that creates the fragment without arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance(): MarketingFragment {
            return MarketingFragment()
        }
    }
}
