/*
 * Shows online goods in three tabs, each an OnlineGoodsListFragment filtered by its own sale
 * status, with a slide-down group picker and a batch-operation mode. The toolbar menu and its
 * more-popup lead to search, group management or enterMultiMode, and enterMultiMode and
 * exitMultiMode switch select mode on all three pages while swapping toolbar and bottom-bar
 * widgets. The shared field status holds the current tab index, and every batch button acts on
 * getPageFragment(status). A chosen group arrives as a shared-data bundle, and RxBus actions
 * either leave batch mode or sync the select-all box. initToolbar must run before anything touches
 * the lateinit mToolbar or mCancelMulti.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.bo.OnlineGoodsFilterRequest
import com.youzan.mobile.biz.retail.common.RxBus
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity
import com.youzan.mobile.biz.retail.common.base.BaseSmartTabFragment
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.ui.phone.widget.GoodsOnlineMorePopup
import com.youzan.mobile.biz.retail.utils.GoodsPermCheck
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.utils.checkGoodsPerm
import com.youzan.mobile.biz.retail.utils.toObservableV2
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO
import com.youzan.mobile.biz.wsc.utils.WSCGoodsPermCheck

import java.util.concurrent.TimeUnit

/**
 * The toolbar and the cancel text belong to the host activity, not to this fragment's layout, so
 * both are fetched from the activity in initToolbar.
 */
class OnlineGoodsTabListFragment : BaseSmartTabFragment() {

    private lateinit var mToolbar: Toolbar
    private lateinit var mCancelMulti: TextView
    /**
     * Holds the current tab index, 0 to 2, not the sale status; tab i filters by sale status i +
     * 1, so status 2 is the tab built with createFilterBundle(3).
     */
    private var status = 0
    private var morePopup: GoodsOnlineMorePopup? = null
    /**
     * Read once when the fragment is constructed. When true, the bottom bar stays hidden outside
     * batch mode, and the delete and modify-group buttons stay hidden inside it.
     */
    private var hideActions = StoreUtil.isManagerRole

    override fun getLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_online_tab_list_fragment
    }

    override fun getDefaultTabLayoutId(): Int {
        // Modes one and two use the retail tab layout; every other mode uses the WSC one.
        return if (MobileItemModule.isModeOneOrTwo()) {
            R.layout.item_sdk_retail_goods_tablayout
        } else {
            R.layout.item_sdk_wsc_goods_tablayout
        }
    }

    override fun onBackPressed(): Boolean {
        // The cancel text is visible only in batch mode, so back first leaves batch mode through
        // the cancel click subscription and consumes the event; otherwise returns false.
        if (mCancelMulti.isShown) {
            mCancelMulti.performClick()
            return true
        }
        return false

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Chooses the tab to open on; a missing argument or missing bundle gives tab 0. It is
        // applied later by setCurrentTab in onViewCreated.
        status = arguments?.getInt("status", 0) ?: 0
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.goods_menu_online_goods_tab_list, menu)
        if (MobileItemModule.isModeZero()) {
            // Mode zero uses a light toolbar (see initToolbar), so the more and search icons are
            // swapped for black versions; this reads mToolbar, which initToolbar sets.
            mToolbar.menu.findItem(R.id.goods_action_more).icon = resources.getDrawable(R.mipmap.item_sdk_wsc_more_black_icon)
            mToolbar.menu.findItem(R.id.goods_search).icon = resources.getDrawable(R.mipmap.item_sdk_wsc_search_black_icon)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.goods_search -> {
                startActivity(Intent(context, SearchOnlineGoodsActivity::class.java))
            }
            R.id.goods_action_more -> {
                if (morePopup != null) {
                    // The popup is anchored below the toolbar; it exists only after onViewCreated
                    // has created it.
                    morePopup?.showAsDropDown(mToolbar)
                }
            }
        }
        // Any menu choice first closes the group picker, so it is not left open behind the search
        // screen or the popup. hideGroupsPanel always animates from translation 0, whatever the
        // panel's current position.
        view!!.findViewById<AppCompatTextView>(R.id.goods_group).isSelected = false
        hideGroupsPanel()
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initToolbar runs first so that mToolbar and mCancelMulti exist before the listeners
        // below use them. The three tabs that follow share one fragment class and differ only in
        // their filter bundles (sale status 1, 2 and 3), and the group picker fragment is placed
        // into goods_groups_container.
        initToolbar()
        // Add children fragments
        addTabs(
                mutableListOf<Class<out Fragment>>(
                        OnlineGoodsListFragment::class.java,
                        OnlineGoodsListFragment::class.java,
                        OnlineGoodsListFragment::class.java),
                resources.getStringArray(R.array.item_sdk_retail_goods_online_status),
                mutableListOf(
                        createFilterBundle(1),
                        createFilterBundle(2),
                        createFilterBundle(3)
                )
        )
        // Register groups fragment
        childFragmentManager.beginTransaction()
                .replace(R.id.goods_groups_container, OnlineGoodsGroupSelectFragment()).commit()
        setPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // Switching tabs closes the picker mask without animation, clears selection on the
            // newly shown page and unchecks select-all. The cast is nullable here because the page
            // may not exist yet.
            override fun onPageSelected(position: Int) {
                status = position
                view!!.findViewById<AppCompatTextView>(R.id.goods_group).isSelected = false
                view!!.findViewById<FrameLayout>(R.id.goods_groups_mask).visibility =
                        View.GONE
                (getPageFragment(status) as OnlineGoodsListFragment?)?.clearSelection()
                view!!.findViewById<CheckBox>(R.id.goods_all_select).isChecked = false
                // Only the third tab (index 2) offers on-shelf; the other two offer off-shelf.
                // enterMultiMode applies the same rule.
                if (status == 2) {
                    view!!.findViewById<AppCompatTextView>(R.id.goods_on_shelf).visibility =
                            View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.goods_off_shelf).visibility =
                            View.GONE
                } else {
                    view!!.findViewById<AppCompatTextView>(R.id.goods_on_shelf).visibility =
                            View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.goods_off_shelf).visibility =
                            View.VISIBLE
                }

            }

        })
        // Without the publish permission, the publish button background is lightened with the theme colour
        // rather than hidden.
        if (!GoodsPermCheck.canPublishOnlineGoods()) {
            view!!.findViewById<TextView>(R.id.goods_publish).background.setColorFilter(
                    ContextCompat.getColor(context!!, R.color.item_sdk_retail_theme_base),
                    PorterDuff.Mode.LIGHTEN
            )
        }
        registerEvents()
        // A new popup is built on each view creation. Its listener returns early on a failed
        // permission check, and in that case it skips the dismiss at the end.
        morePopup = GoodsOnlineMorePopup(context)
        morePopup?.setPopupClickListener(object : GoodsOnlineMorePopup.OnPopupClickListener {
            override fun onPopupItemClick(view: View) {
                when (view.id) {
                    R.id.goods_category_manage -> {
                        if (MobileItemModule.isModeOneOrTwo()) {
                            // In modes one and two, the context extension checkGoodsPerm decides;
                            // a false result stops the navigation without a toast from this code.
                            if (!context!!.checkGoodsPerm()) {
                                return
                            }
                        }
                        // Mode zero needs WSC permission D to open group management, and shows a
                        // no-permission toast otherwise.
                        if (MobileItemModule.isModeZero() && !WSCGoodsPermCheck.hasWscPermD()) {
                            ToastUtil.showToast(
                                    context,
                                    R.string.item_sdk_no_biz_permission
                            )
                            return
                        }
                        val onlineGoodsGroupListIntent = Intent(
                                context,
                                OnlineGoodsGroupListActivity::class.java
                        )
                        startActivity(onlineGoodsGroupListIntent)
                    }
                    R.id.goods_batch_handle -> {
                        enterMultiMode()
                    }
                }
                if (morePopup != null) {
                    morePopup?.dismiss()
                }
            }

        })

        // Sets the bottom bar's starting state; exitMultiMode restores the same rule.
        view!!.findViewById<FrameLayout>(R.id.online_bottom_container).visibility = if (hideActions) View.GONE else View.VISIBLE
        // WSC mode styling for the group selector and the select-all checkbox
        if (MobileItemModule.isModeZero()) {
            val drawable = resources.getDrawable(R.drawable.item_sdk_wsc_selection_triangle_select)
            // setCompoundDrawables draws nothing without bounds, so the triangle is given its
            // intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view!!.findViewById<AppCompatTextView>(R.id.goods_group).setCompoundDrawables(null, null, drawable, null)

            // Mode zero also swaps the select-all checkbox's button drawable.
            view!!.findViewById<CheckBox>(R.id.goods_all_select).buttonDrawable = resources.getDrawable(R.drawable.item_sdk_wsc_multi_checkbox)


        }
        // 点击遮罩可消失
        RxView.clicks(view!!.findViewById<FrameLayout>(R.id.goods_groups_mask))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Tapping the mask deselects the group button too, so the next tap on that
                    // button opens the panel again instead of toggling it closed.
                    view!!.findViewById<AppCompatTextView>(R.id.goods_group).isSelected =
                            false
                    hideGroupsPanel()
                }
                .addToDestroyView(this)
        // throttleFirst keeps only the first tap in each 500 ms window, which stops double taps
        // from reopening the panel mid-animation. addToDestroyView disposes each subscription when
        // the view is destroyed.
        RxView.clicks(
                view!!.findViewById<AppCompatTextView>(R.id.goods_group)
        )
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    val view = view!!.findViewById<AppCompatTextView>(R.id.goods_group)
                    toggleGroupButton(view)
                }
                .addToDestroyView(this)
        // This one is not throttled. By the time the click is delivered, the CheckBox has already
        // flipped its checked state, and toggleSelectAll relies on reading that new state.
        RxView.clicks(
                view!!.findViewById<CheckBox>(R.id.goods_all_select)
        )
                .subscribe {
                    toggleSelectAll()
                }
                .addToDestroyView(this)
        // Each batch button acts on the page of the current tab only, chosen by status; the
        // non-null cast expects that page to exist.
        RxView.clicks(
                view!!.findViewById<AppCompatTextView>(R.id.goods_off_shelf)
        )
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    (getPageFragment(status) as OnlineGoodsListFragment).batchOffShelf()
                }
                .addToDestroyView(this)
        RxView.clicks(
                view!!.findViewById<AppCompatTextView>(R.id.goods_delete)
        )
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    (getPageFragment(status) as OnlineGoodsListFragment).batchDelete()
                }
                .addToDestroyView(this)
        RxView.clicks(
                view!!.findViewById<AppCompatTextView>(R.id.goods_on_shelf)
        )
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    (getPageFragment(status) as OnlineGoodsListFragment).batchOnShelf()
                }
                .addToDestroyView(this)
        RxView.clicks(
                view!!.findViewById<AppCompatTextView>(R.id.goods_modify_group)
        )
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    (getPageFragment(status) as OnlineGoodsListFragment).batchModifyGroup()
                }
                .addToDestroyView(this)
        RxView.clicks(
                view!!.findViewById<TextView>(R.id.goods_publish)
        )
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    (getPageFragment(status) as OnlineGoodsListFragment).createGoods()
                }
                .addToDestroyView(this)
        // Opens the tab given by the fragment arguments, so an argument of 2 opens the
        // sale-status-3 tab.
        setCurrentTab(status)
        // 需要修改文案的地方
        if (MobileItemModule.isModeZero()) {
            // In mode zero, the group selector label is replaced with the WSC wording.
            view!!.findViewById<AppCompatTextView>(R.id.goods_group).text = resources.getString(R.string.item_sdk_wsc_group_all)
        }
    }

    private fun enterMultiMode() {
        // In modes one and two, any one of the update, publish or display-change permissions is enough to enter batch mode.
        // Mode zero instead requires the WSC batch permission (G).
        if (MobileItemModule.isModeOneOrTwo() && !GoodsPermCheck.canUpdateOnlineGoods() && !GoodsPermCheck.canPublishOnlineGoods() && !GoodsPermCheck.canChangeDisplay()) {
            ToastUtil.showToast(
                    context,
                    R.string.item_sdk_retail_common_permission_not_grant
            )
            return
        }
        if (MobileItemModule.isModeZero() && !WSCGoodsPermCheck.hasWscPermG()) {
            ToastUtil.showToast(
                    context,
                    R.string.item_sdk_retail_common_permission_not_grant
            )
            return
        }
        // Once the permission checks pass, the bottom bar is forced visible even when hideActions
        // is set; hideActions then hides only delete and modify-group, so the shelf buttons and
        // select-all remain. All three pages enter select mode, not just the current one, so
        // swiping tabs stays in batch mode.
        view!!.findViewById<ConstraintLayout>(R.id.goods_multi_buttons).visibility =
                View.VISIBLE
        view!!.findViewById<FrameLayout>(R.id.online_bottom_container).visibility = View.VISIBLE
        view!!.findViewById<AppCompatTextView>(R.id.goods_delete).visibility = if (hideActions) View.GONE else View.VISIBLE
        view!!.findViewById<AppCompatTextView>(R.id.goods_modify_group).visibility = if (hideActions) View.GONE else View.VISIBLE
        (getPageFragment(0) as OnlineGoodsListFragment).setSelectMode(true)
        (getPageFragment(1) as OnlineGoodsListFragment).setSelectMode(true)
        (getPageFragment(2) as OnlineGoodsListFragment).setSelectMode(true)
        // Search and more are hidden so that the only exit is the cancel text, back, or an
        // ONLINE_GOODS_LIST_REFRESH event.
        mToolbar.menu.findItem(R.id.goods_action_more).isVisible = false
        mToolbar.menu.findItem(R.id.goods_search).isVisible = false
        // Replaces the back arrow with the theme colour resource, so the cancel text takes its
        // place; mode zero overrides this below.
        mToolbar.setNavigationIcon(R.color.item_sdk_retail_theme_base)
        mCancelMulti.visibility = View.VISIBLE
        // WSC mode styling
        if (MobileItemModule.isModeZero()) {
            mCancelMulti.setTextColor(resources.getColor(R.color.item_sdk_retail_black_333333))
            mToolbar.setNavigationIcon(R.drawable.item_sdk_wsc_nav_bg)

            // 修改下方样式
            val drawable1 = resources.getDrawable(R.drawable.item_sdk_toolbar_delete)
            // The delete icon keeps its intrinsic size, while the next three icons get fixed 72 by
            // 72 pixel bounds.
            drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
            view!!.findViewById<AppCompatTextView>(R.id.goods_delete).setCompoundDrawables(null, drawable1, null, null)

            val drawable2 = resources.getDrawable(R.drawable.item_sdk_icon_tab_packet)
            drawable2.setBounds(0, 0, 72, 72)
            view!!.findViewById<AppCompatTextView>(R.id.goods_modify_group).setCompoundDrawables(null, drawable2, null, null)

            val drawable3 = resources.getDrawable(R.drawable.item_sdk_toolbar_upshelf)
            drawable3.setBounds(0, 0, 72, 72)
            view!!.findViewById<AppCompatTextView>(R.id.goods_on_shelf).setCompoundDrawables(null, drawable3, null, null)

            val drawable4 = resources.getDrawable(R.drawable.item_sdk_toolbar_downshelf)
            drawable4.setBounds(0, 0, 72, 72)
            view!!.findViewById<AppCompatTextView>(R.id.goods_off_shelf).setCompoundDrawables(null, drawable4, null, null)

            view!!.findViewById<AppCompatTextView>(R.id.goods_delete).setTextColor(resources.getColor(R.color.item_sdk_retail_black_333333))
            view!!.findViewById<AppCompatTextView>(R.id.goods_modify_group).setTextColor(resources.getColor(R.color.item_sdk_retail_black_333333))
            view!!.findViewById<AppCompatTextView>(R.id.goods_on_shelf).setTextColor(resources.getColor(R.color.item_sdk_retail_black_333333))
            view!!.findViewById<AppCompatTextView>(R.id.goods_off_shelf).setTextColor(resources.getColor(R.color.item_sdk_retail_black_333333))

        }

        // Publish is hidden for the whole of batch mode, and exitMultiMode shows it again.
        view!!.findViewById<TextView>(R.id.goods_publish).visibility = View.GONE
        if (status == 2) {
            view!!.findViewById<AppCompatTextView>(R.id.goods_on_shelf).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.goods_off_shelf).visibility = View.GONE
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.goods_on_shelf).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.goods_off_shelf).visibility = View.VISIBLE
        }
    }

    /**
     * Reverses enterMultiMode: all pages leave select mode and the toolbar gets back its arrow and
     * menu items. The publish button and the bottom bar follow the same rules as on view creation.
     */
    private fun exitMultiMode() {
        (getPageFragment(0) as OnlineGoodsListFragment).setSelectMode(false)
        (getPageFragment(1) as OnlineGoodsListFragment).setSelectMode(false)
        (getPageFragment(2) as OnlineGoodsListFragment).setSelectMode(false)
        mToolbar.setNavigationIcon(R.mipmap.item_sdk_retail_base_ic_phone_back)
        if (MobileItemModule.isModeZero()) {
            // Mode zero overrides the retail arrow just set with the black one, matching
            // initToolbar.
            mToolbar.setNavigationIcon(R.drawable.item_sdk_ic_action_back_black)
        }
        mCancelMulti.visibility = View.GONE
        mToolbar.menu.findItem(R.id.goods_action_more).isVisible = true
        mToolbar.menu.findItem(R.id.goods_search).isVisible = true
        view!!.findViewById<ConstraintLayout>(R.id.goods_multi_buttons).visibility =
                View.GONE
        view!!.findViewById<TextView>(R.id.goods_publish).visibility = View.VISIBLE
        view!!.findViewById<FrameLayout>(R.id.online_bottom_container).visibility = if (hideActions) View.GONE else View.VISIBLE
    }

    /**
     * Each RxBus subscription passes an empty error handler, so an error ends that subscription
     * silently instead of crashing.
     */
    private fun registerEvents() {
        // Register receiver
        RxBus.getInstance().observe()
                .toObservableV2()
                .subscribe({
                    val action = it.action
                    if (!TextUtils.isEmpty(action)) {
                        if (action == "ONLINE_GOODS_LIST_REFRESH") {
                            // A list refresh leaves batch mode by clicking the cancel text, which
                            // goes through its throttled subscription in initToolbar.
                            mCancelMulti.performClick()
                        }
                    }
                }, {})
                .addToDestroyView(this)
        RxBus.getInstance().observe()
                .toObservableV2()
                .subscribe({
                    val action = it.action
                    if (!TextUtils.isEmpty(action)) {
                        if (action == "ONLINE_GOODS_LIST_SELECT_ALL") {
                            val selectAll = it.getBooleanExtra("selectAll", false)
                            // Setting isChecked in code fires no click, so toggleSelectAll does
                            // not run again and selection is not changed a second time.
                            view!!.findViewById<CheckBox>(R.id.goods_all_select).isChecked =
                                    selectAll
                        }
                    }
                }, {})
                .addToDestroyView(this)
        // Group choices from the picker arrive as a shared-data bundle; null is ignored, and the
        // EXTRA_GROUP_VALUE value must be an OnlineGoodsGroupVO or the cast throws.
        observeSharedData(this, Observer {
            if (it == null) {
                return@Observer
            }
            val bundle = it
            if (bundle.containsKey("EXTRA_GROUP_VALUE")) {
                selectGroup(
                        bundle.get(
                                "EXTRA_GROUP_VALUE"
                        ) as OnlineGoodsGroupVO
                )
            }
        })
    }

    /**
     * The parameter shadows the status field and is a sale status (1 to 3), not a tab index.
     */
    private fun createFilterBundle(status: Int): Bundle {
        val bundle = Bundle()
        bundle.putParcelable(
                "EXTRA_ONLINE_GOODS_FILTER",
                OnlineGoodsFilterRequest.Maker().setSaleStatus(status).build()
        )
        return bundle
    }

    private fun initToolbar() {
        // With no activity attached, this returns before either lateinit field is set, and any
        // later use of them would throw.
        activity ?: return
        // The toolbar is the host activity's; the cast assumes the host is an AbsBaseActivity.
        mToolbar = activity!!.findViewById(R.id.activity_abs_back_toolbar)
        (activity as AbsBaseActivity).setSupportActionBar(mToolbar)
        // Modes one and two get a theme-coloured bar with white title; other modes get the WSC
        // background with dark title and a black arrow.
        if (MobileItemModule.isModeOneOrTwo()) {
            mToolbar.setNavigationIcon(R.mipmap.item_sdk_retail_base_ic_phone_back)
            mToolbar.setBackgroundColor(
                    ContextCompat.getColor(
                            context!!,
                            R.color.item_sdk_retail_theme_base
                    )
            )
            mToolbar.setTitleTextColor(
                    ContextCompat.getColor(
                            context!!,
                            R.color.item_sdk_retail_white
                    )
            )
        } else {
            mToolbar.setNavigationIcon(R.drawable.item_sdk_ic_action_back_black)
            mToolbar.setBackgroundDrawable(resources.getDrawable(R.drawable.item_sdk_wsc_nav_bg))
            mToolbar.setTitleTextColor(
                    ContextCompat.getColor(
                            context!!,
                            R.color.item_sdk_retail_black_333333
                    )
            )
        }
        // Outside batch mode, navigation finishes the whole activity rather than popping this
        // fragment.
        mToolbar.setNavigationOnClickListener { activity!!.finish() }
        mCancelMulti = activity!!.findViewById(R.id.toolbar_navigation_text)
        mCancelMulti.visibility = View.GONE
        // The cancel text is hidden until enterMultiMode shows it; its throttled click is the
        // single path into exitMultiMode.
        RxView.clicks(mCancelMulti)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    exitMultiMode()
                }
                .addToDestroyView(this)
    }

    /**
     * 选择分组菜单
     *
     * @param view
     */
    fun toggleGroupButton(view: View) {
        // The view's selected flag doubles as the panel's open state, so other code that closes
        // the panel also resets isSelected to keep the two in step.
        view.isSelected = !view.isSelected
        if (view.isSelected) {
            showGroupsPanel()
        } else {
            hideGroupsPanel()
        }
    }

    /**
     * 展示分组面板
     */
    private fun showGroupsPanel() {
        // The mask is shown before the slide starts. The panel moves from minus its layout-param
        // height (fully above its slot) down to 0.
        view!!.findViewById<FrameLayout>(R.id.goods_groups_mask).visibility = View.VISIBLE
        val translateAnim = ObjectAnimator.ofFloat(
                view!!.findViewById<FrameLayout>(R.id.goods_groups_container),
                "translationY",
                -view!!.findViewById<FrameLayout>(R.id.goods_groups_container).layoutParams.height.toFloat(),
                0f
        )
        translateAnim.start()
    }

    /**
     * 隐藏分组面板
     */
    private fun hideGroupsPanel() {
        // Slides from 0 up to minus the measured height, so a 400 px panel ends at translationY
        // -400.
        val translateAnim = ObjectAnimator.ofFloat(
                view!!.findViewById<FrameLayout>(R.id.goods_groups_container),
                "translationY",
                0F,
                -view!!.findViewById<FrameLayout>(R.id.goods_groups_container).getMeasuredHeight()
                        .toFloat()
        )
        translateAnim.start()
        // Adding the listener right after start still catches the end, because the end is
        // delivered on a later frame.
        translateAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The mask is hidden only once the slide ends, so it keeps covering the list
                // during the animation.
                view!!.findViewById<FrameLayout>(R.id.goods_groups_mask).visibility = View.GONE
            }
        })
    }

    /**
     * 选择分组
     */
    fun selectGroup(groupVO: OnlineGoodsGroupVO) {
        (getPageFragment(0) as OnlineGoodsListFragment).clearSelection()
        (getPageFragment(1) as OnlineGoodsListFragment).clearSelection()
        (getPageFragment(2) as OnlineGoodsListFragment).clearSelection()
        (getPageFragment(0) as OnlineGoodsListFragment).filterByStore(groupVO.groupId)
        (getPageFragment(1) as OnlineGoodsListFragment).filterByStore(groupVO.groupId)
        (getPageFragment(2) as OnlineGoodsListFragment).filterByStore(groupVO.groupId)
        // At this point every page has cleared its selection and been filtered by the group's
        // groupId. The picker is closed by hiding the mask directly, without the slide animation,
        // and the label shows the group's title.
        view!!.findViewById<AppCompatTextView>(R.id.goods_group).isSelected = false
        view!!.findViewById<FrameLayout>(R.id.goods_groups_mask).visibility = View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.goods_group).text = groupVO.title
    }

    /**
     * 全选/全不选
     */
    fun toggleSelectAll() {
        // Acts only on the current tab's page; the checked state read here is the one after the
        // click has toggled it.
        if (view!!.findViewById<CheckBox>(R.id.goods_all_select).isChecked) {
            (getPageFragment(status) as OnlineGoodsListFragment).selectAllGoods()
        } else {
            (getPageFragment(status) as OnlineGoodsListFragment).clearSelection()
        }
    }
}
