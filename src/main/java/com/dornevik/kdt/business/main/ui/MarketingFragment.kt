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
    private var recyclerView: RecyclerView? = null

    private lateinit var moreApps: TextView

    /**
     * The adapter holds this list, so entries added in buildAppEntities show up without building a
     * new adapter.
     */
    private var appEntities: MutableList<MarketingAppEntity> = arrayListOf()

    /**
     * Built at construction with the still-empty list; it fills later, which is why setupViews
     * calls notifyDataSetChanged.
     */
    private var adapter = MarketingFunctionGridAdapter(appEntities)

    /**
     * Appends to appEntities on every call and never clears it, so calling it twice lists each
     * allowed entry twice.
     */
    private fun buildAppEntities() {
        val coupon = MarketingAppEntity()
        coupon.setKey("coupon")
        coupon.setIconUrl("res://market_coupon")
        coupon.setTitle("优惠券")
        coupon.setLinkUrl("wsc://marketing/coupon/flutterlist")

        val fullcut = MarketingAppEntity()
        fullcut.setKey("full")
        fullcut.setIconUrl("res://market_full")
        fullcut.setTitle("满减满送")
        fullcut.setLinkUrl("wsc://marketing/fullcut")

        // Admins see every entry; other users need the matching permission code, one code per
        // entry.
        if (UserPermissionManage.getUserPermissionManage().isAdmin() || WscPermissions.hasPermission(103101101L)) {
            appEntities.add(coupon)
        }

        if (UserPermissionManage.getUserPermissionManage().isAdmin() || WscPermissions.hasPermission(103102101L)) {
            appEntities.add(fullcut)
        }

        // In a simplified shop only coupon and full-reduction can appear; the rest are never
        // built.
        if (!ShopManager.isSimplified()) {
            val present = MarketingAppEntity()
            present.setKey("gift")
            present.setIconUrl("res://market_gift")
            present.setTitle("我要送礼")
            present.setLinkUrl("wsc://marketing/gift")

            val others = MarketingAppEntity()
            others.setKey("daifu")
            others.setIconUrl("res://market_daifu")
            others.setTitle("找人代付")
            others.setLinkUrl("wsc://marketing/peerpay")

            val liveRankingList = MarketingAppEntity()
            liveRankingList.setKey("wish")
            liveRankingList.setIconUrl("res://market_wish")
            liveRankingList.setTitle("心愿单")
            liveRankingList.setLinkUrl("wsc://marketing/wish")

            val v2cashier = MarketingAppEntity()
            v2cashier.setKey("cashier")
            v2cashier.setIconUrl("res://market_cashier")
            v2cashier.setTitle("收银台优惠")
            // The access-token placeholder is left escaped in the string, so it is handed on
            // literally rather than filled in here.
            v2cashier.setLinkUrl("https://h5.shop.example/v2/kdtapp/scanreduce/index?access_token=\${ACCESS_TOKEN}")

            val brochure = MarketingAppEntity()
            brochure.setKey("brochure")
            brochure.setIconUrl("res://market_brochure")
            brochure.setTitle("宣传册")
            brochure.setLinkUrl("wsc://marketing/brochures")

            val goods = MarketingAppEntity()
            goods.setKey("find_goods")
            goods.setIconUrl("res://market_find_goods")
            goods.setTitle("我要选货")
            goods.setLinkUrl("wsc://fenxiao/marketing")

            val openSougouImeAuth = MarketingAppEntity()
            openSougouImeAuth.setKey("ime_sogou")
            openSougouImeAuth.setIconUrl("res://market_sougou")
            openSougouImeAuth.setTitle("搜狗输入法")
            openSougouImeAuth.setLinkUrl("https://weex.shop.example/weex/microMall/sougouauth.html")

            //智能分销
            val intelligenceDistribution = MarketingAppEntity()
            intelligenceDistribution.setKey("fenxiao")
            intelligenceDistribution.setIconUrl("res://market_intelligence_fenxiao")
            intelligenceDistribution.setTitle("智能分销")
            // The page parameter is already percent-encoded, so it travels as one query value
            // inside the route.
            intelligenceDistribution.setLinkUrl("wsc://fenxiao/marketing" + "?page=" + "https%3a%2f%2fh5.shop.example%2ffx%2fmarket%2fpreference%2fplan")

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
            // These four have no permission code, so only admins get them.
            if (UserPermissionManage.getUserPermissionManage().isAdmin()) {
                    appEntities.add(brochure)
                    appEntities.add(goods)
                    appEntities.add(openSougouImeAuth)
                    appEntities.add(intelligenceDistribution)
            }
        }
    }

    /**
     * Runs from onCreateView after both views are bound; recyclerView and moreApps must not be
     * null here.
     */
    fun setupViews() {
        buildAppEntities()

        // Four columns, so eight permitted entries make two full rows.
        val gridLayoutManager = GridLayoutManager(context, 4)
        recyclerView!!.layoutManager = gridLayoutManager
        //添加分割线
        val builder: GridItemDecoration.Builder = GridItemDecoration.Builder(context)
        builder.setDividerWidth(R.dimen.dp_1)
        builder.setDividerHeight(R.dimen.dp_1)
        builder.setColorRes(R.color.fragment_default_background)
        // Dividers go only between cells, not around the grid's outer edge.
        builder.setIncludeEdge(false)
        recyclerView!!.addItemDecoration(builder.build())
        recyclerView!!.adapter = adapter
        // Redraws the grid after the entries were appended to the list the adapter already holds.
        adapter.notifyDataSetChanged()

        moreApps.text = "更多营销应用"
        moreApps.setOnClickListener {
            ActionClickSupport.doAction(moreApps.getContext(), "Marketing", "https://h5.shop.example/v2/kdtapp/umpMore/index.html", false, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The parent's view is ignored; this fragment inflates and returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState)
        val mView: View = inflater.inflate(R.layout.fragment_marketing, container, false)
        recyclerView = mView.findViewById(R.id.rv_apps)
        moreApps = mView.findViewById(R.id.btn_more)

        setupViews()

        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): MarketingFragment {
            return MarketingFragment()
        }
    }
}
