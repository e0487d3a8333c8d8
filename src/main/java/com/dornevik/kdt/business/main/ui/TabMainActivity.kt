package com.dornevik.kdt.business.main.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.util.Log
import java.lang.reflect.Modifier
import android.view.View
import android.widget.TextView
import com.dornevik.kdt.R
import com.dornevik.kdt.business.WSCApplicationLike
import com.dornevik.kdt.business.main.util.PrivacyPermUtil
import com.dornevik.kdt.medium.callback.TabSwitchObserverable
import com.dornevik.kdt.medium.im.IMManager
import com.dornevik.kdt.medium.remote.update.AppUpdateUtil
import com.dornevik.kdt.medium.remote.url.WapUrls
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.share.model.ShareCommonModel
import com.youzan.mobile.share.util.ShareChain
import java.util.Observable
import java.util.Observer

/**
 * The main screen (wsc://main/tab): a bottom bar of tabs, each a fragment kept alive and shown or
 * hidden as the user switches. The tab to open comes from the extra [NOTIFICATION_JUMP_TO_TAB]
 * (a TAB_CONTENT_* key) or from the link's "?tab=" (shop, trade, market, study, headline, talk,
 * more), or from another screen through TabSwitchObserverable; the bar shows the unread badges of
 * WSCApplicationLike.tabMaps.
 */
class TabMainActivity : AppCompatActivity(), Observer {

    private var currentTab: String? = null
    private val tabViews = LinkedHashMap<String, TextView>()
    private val badgeViews = LinkedHashMap<String, TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_main)

        bindTab(TAB_CONTENT_SHOP, R.id.tab_shop, R.id.tab_shop_badge)
        bindTab(TAB_CONTENT_TRADE, R.id.tab_trade, R.id.tab_trade_badge)
        bindTab(TAB_CONTENT_MARKET, R.id.tab_market, R.id.tab_market_badge)
        bindTab(TAB_CONTENT_STUDY, R.id.tab_study, R.id.tab_study_badge)
        bindTab(TAB_CONTENT_HEADLINE, R.id.tab_headline, R.id.tab_headline_badge)
        bindTab(TAB_CONTENT_TALK, R.id.tab_talk, R.id.tab_talk_badge)
        bindTab(TAB_CONTENT_MORE, R.id.tab_more, R.id.tab_more_badge)

        val restored = savedInstanceState?.getString(KEY_CURRENT_TAB)
        switchTab(restored ?: tabFromIntent(intent) ?: TAB_CONTENT_SHOP)

        PrivacyPermUtil.checkPrivacyPolicy(this)
        // A newer published version is offered at most once a day.
        AppUpdateUtil.checkAndShowUpdate(this, false)
        resumeImAfterShopChoice(intent)
        TabSwitchObserverable.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        TabSwitchObserverable.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    /**
     * Another screen asks for a tab by name ("headline", "im", or a "?tab=" name); the switch is
     * made on the main thread.
     */
    override fun update(o: Observable?, arg: Any?) {
        val key = (arg as? String)?.let { tabOfQuery(it) } ?: return
        runOnUiThread { switchTab(key) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        tabFromIntent(intent)?.let { switchTab(it) }
        resumeImAfterShopChoice(intent)
    }

    /** A shop was just chosen ("key_is_choose_team"): the IM signs in again, now to that shop. */
    private fun resumeImAfterShopChoice(intent: Intent?) {
        if (intent?.getBooleanExtra("key_is_choose_team", false) == true) IMManager.resume()
    }

    override fun onResume() {
        super.onResume()
        refreshBadges()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CURRENT_TAB, currentTab)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PRIVACY_PERMISSION_REQUEST &&
                grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            PrivacyPermUtil.showRefuseAndNoInquire(this)
        }
    }

    private fun bindTab(key: String, tabId: Int, badgeId: Int) {
        val tab = findViewById<TextView>(tabId)!!
        tab.setOnClickListener { switchTab(key) }
        tabViews[key] = tab
        badgeViews[key] = findViewById<TextView>(badgeId)!!
    }

    /**
     * Shows the tab's fragment (created on first use) and hides the others.
     */
    fun switchTab(key: String) {
        val tabKey = if (tabViews.containsKey(key)) key else TAB_CONTENT_SHOP
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        for (other in tabViews.keys) {
            if (other != tabKey) {
                fm.findFragmentByTag(other)?.let { transaction.hide(it) }
            }
        }
        val existing = fm.findFragmentByTag(tabKey)
        if (existing == null) {
            transaction.add(R.id.tab_content, createTabFragment(tabKey), tabKey)
        } else {
            transaction.show(existing)
        }
        transaction.commitAllowingStateLoss()
        currentTab = tabKey
        for ((k, view) in tabViews) {
            view.isSelected = k == tabKey
        }
    }

    /**
     * The tab's own screen; the other tabs' screens are found by class name, and a tab whose
     * screen's class can't be loaded shows its placeholder.
     */
    private fun createTabFragment(key: String): Fragment {
        if (key == TAB_CONTENT_MARKET) {
            return MarketingFragment.newInstance()
        }
        val screen = TAB_SCREENS[key] ?: TAB_SCREENS.getValue(TAB_CONTENT_SHOP)
        return tabScreen(screen) ?: TabPlaceholderFragment.newInstance(getString(tabTitle(key)))
    }

    /**
     * Creates the screen through its factory (static, or on its Kotlin companion), else its
     * no-argument constructor; null when the class can't be loaded.
     */
    private fun tabScreen(screen: TabScreen): Fragment? {
        val cls = try {
            Class.forName(screen.className)
        } catch (e: ClassNotFoundException) {
            Log.w(TAG, "tab screen class not found: ${screen.className}")
            return null
        }
        val factory = screen.factory ?: return cls.newInstance() as Fragment
        val types = screen.args.map { if (it is Boolean) java.lang.Boolean.TYPE else it.javaClass }.toTypedArray()
        val static = cls.methods.firstOrNull {
            it.name == factory && Modifier.isStatic(it.modifiers) && it.parameterTypes.contentEquals(types)
        }
        if (static != null) {
            return static.invoke(null, *screen.args) as Fragment
        }
        val companion = cls.getField("Companion").get(null)
        return companion.javaClass.getMethod(factory, *types).invoke(companion, *screen.args) as Fragment
    }

    private fun tabTitle(key: String): Int = when (key) {
        TAB_CONTENT_TRADE -> R.string.tab_main_trade
        TAB_CONTENT_MARKET -> R.string.tab_main_market
        TAB_CONTENT_STUDY -> R.string.tab_main_study
        TAB_CONTENT_HEADLINE -> R.string.tab_main_headline
        TAB_CONTENT_TALK -> R.string.tab_main_talk
        TAB_CONTENT_MORE -> R.string.tab_main_more
        else -> R.string.tab_main_shop
    }

    /**
     * A tab's screen: its class, and the factory method with its arguments (none: the
     * constructor).
     */
    private class TabScreen(val className: String, val factory: String?, vararg val args: Any)

    /**
     * The unread count (or a dot) of each tab that has a visible sign.
     */
    fun refreshBadges() {
        val signs = WSCApplicationLike.getInstance().tabMaps
        for ((key, badge) in badgeViews) {
            val sign = signs[key]
            if (sign != null && sign.visible) {
                badge.text = if (sign.count > 0) (if (sign.count > 99) "99+" else sign.count.toString()) else ""
                badge.visibility = View.VISIBLE
            } else {
                badge.visibility = View.GONE
            }
        }
    }

    /**
     * Shares the shop's home page (WeChat, Moments, QQ, Qzone, link, Weibo).
     */
    fun shareShop() {
        val title = getString(R.string.tab_main_share_shop_title, ShopManager.getDisplayTeamName())
        val model = ShareCommonModel(getString(R.string.tab_main_share_shop_content), title,
                WapUrls.getHomepageUrl(), ShopManager.getTeamLogo())
        ShareChain.Builder()
                .setCommonModel(model)
                .setWeiboText(title)
                .setSmsText(title)
                .setQrTitle(ShopManager.getDisplayTeamName())
                .build(this)
                .addWechat()
                .addWechatMoment()
                .addQq()
                .addQzone()
                .addCopyUrl()
                .addWeibo()
                .startShareActivity()
    }

    private fun tabFromIntent(intent: Intent?): String? {
        if (intent == null) return null
        intent.getStringExtra(NOTIFICATION_JUMP_TO_TAB)?.let { return it }
        intent.getStringExtra("tab")?.let { tabOfQuery(it)?.let { key -> return key } }
        val query = intent.data?.getQueryParameter("tab") ?: return null
        return tabOfQuery(query)
    }

    private fun tabOfQuery(value: String): String? = when (value.toLowerCase()) {
        "shop", "home", "workbench" -> TAB_CONTENT_SHOP
        "trade", "order" -> TAB_CONTENT_TRADE
        "market", "marketing" -> TAB_CONTENT_MARKET
        "study" -> TAB_CONTENT_STUDY
        "headline" -> TAB_CONTENT_HEADLINE
        "talk", "message", "im" -> TAB_CONTENT_TALK
        "more", "mine" -> TAB_CONTENT_MORE
        else -> if (value.startsWith("TAB_CONTENT_")) value else null
    }

    companion object {
        const val NOTIFICATION_JUMP_TO_TAB = "com.dornevik.kdt.activity.main.ui.TabMainActivity.NOTIFICATION_JUMP_TO_TAB"

        const val TAB_CONTENT_SHOP = "TAB_CONTENT_SHOP"
        const val TAB_CONTENT_TRADE = "TAB_CONTENT_TRADE"
        const val TAB_CONTENT_MARKET = "TAB_CONTENT_MARKET"
        const val TAB_CONTENT_STUDY = "TAB_CONTENT_STUDY"
        const val TAB_CONTENT_HEADLINE = "TAB_CONTENT_HEADLINE"
        const val TAB_CONTENT_TALK = "TAB_CONTENT_TALK"
        const val TAB_CONTENT_MORE = "TAB_CONTENT_MORE"

        private const val KEY_CURRENT_TAB = "current_tab"

        private const val TAG = "TabMainActivity"

        private val TAB_SCREENS = mapOf(
                TAB_CONTENT_SHOP to TabScreen("com.dornevik.kdt.overview.ui.WorkBenchFragment", "getInstance"),
                TAB_CONTENT_TRADE to TabScreen("com.dornevik.kdt.business.trade.ui.TradesListPagerContainerFragment", "newInstance", false),
                TAB_CONTENT_STUDY to TabScreen("com.youzan.mobile.studycentersdk.ui.StudyMainRecommendListFragment", "create"),
                TAB_CONTENT_HEADLINE to TabScreen("com.dornevik.kdt.business.headline.ui.HeadlinePagerFragment", "newInstance", true),
                TAB_CONTENT_TALK to TabScreen("com.youzan.mobile.zanim.frontend.msglist.tab.IMMessageFragment", null),
                TAB_CONTENT_MORE to TabScreen("com.youzan.mobile.tabmine.YzBizTabMineFragment", "newInstance", true))

        /**
         * Request code of PrivacyPermUtil's permission request.
         */
        private const val PRIVACY_PERMISSION_REQUEST = 7
    }
}
