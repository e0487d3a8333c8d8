/*
 * Shows a bottom dialog where a category is picked across three levels, with one tab and one
 * ViewPager page per level. Tabs and pages stay in sync both ways: each tab's tag holds its page
 * index, and page swipes move the tab selection. When a positive id arrives in the arguments,
 * onCreate fetches a category tree and passes the converted per-level lists to the adapter. Picks
 * come back through onCategoryPicked, which runs pickCategory and then refreshTabs. The dialog
 * moves to the next page, or hands all the adapter's selections to pickListener. The host
 * activity's window is dimmed while the dialog shows and brought back when it is dismissed.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi
import com.youzan.mobile.biz.wsc.api.convert.GoodsCategoryConvert
import com.youzan.mobile.biz.wsc.api.entity.ItemCategory
import com.youzan.mobile.biz.wsc.api.response.GetCategoryTreeResponse
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import io.reactivex.disposables.Disposable

class ItemCategoryPicker : DialogFragment(), View.OnClickListener, OnCategoryPickedListener {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: CategoryFragmentPagerAdapter? = null

    private var closeButton: ImageView? = null
    private var tabTitles: ArrayList<String>? = null
    var pickListener: OnPickCategoryListener? = null
    private var remoteApi: WscItemRemoteApi? = null
    /**
     * Zero when no id was passed. A positive value starts the tree fetch and also sets the
     * adapter's flag.
     */
    private var selectCategoryId: Long = 0
    /**
     * Held so that onDestroy can cancel a request that is still running.
     */
    private var treeDisposable: Disposable? = null

    private val tabCount = 3

    /**
     * One inner list per level, appended in order by the fetch's onNext. The shown code never
     * clears it.
     */
    private var categoryLists: ArrayList<ArrayList<CategoryModel>> = ArrayList()

    /**
     * Read again from the activity's display on every access, so it needs an attached activity.
     */
    private val screenHeight: Int
        get() {
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            return dm.heightPixels
        }

    /**
     * Registered only on the close button, so any click dismisses the dialog.
     */
    override fun onClick(v: View?) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both a missing key and null arguments give 0, which skips the fetch.
        selectCategoryId = arguments?.getLong("selectCategoryId") ?: 0
        if (selectCategoryId > 0) {
            getCategoryTreeById(selectCategoryId)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.item_sdk_bottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.item_sdk_dialog_choose_category)
        dialog.setCanceledOnTouchOutside(true)

        val window = dialog.window!!
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM // 紧贴底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度持平
        // For example, a 1920 px tall screen gives a 1280 px tall dialog.
        lp.height = screenHeight * 2 / 3
        window.attributes = lp
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                       savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.item_sdk_dialog_choose_category, null, false)
        tabLayout = view.findViewById(R.id.category_tablayout) as TabLayout
        viewPager = view.findViewById(R.id.category_viewpager) as ViewPager
        closeButton = view.findViewById(R.id.button_area_choose_close) as ImageView
        closeButton?.setOnClickListener(this)
        tabTitles = ArrayList(tabCount)
        tabTitles!!.add(getString(R.string.item_sdk_goods_category_first))
        tabTitles!!.add(getString(R.string.item_sdk_goods_category_sec))
        tabTitles!!.add(getString(R.string.item_sdk_goods_category_third))
        // The tag is the tab's index, which onTabSelected casts back to Int to pick the page.
        for (i in 0 until tabCount) {
            tabLayout!!.addTab(tabLayout!!.newTab().setTag(i))
        }
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.setCurrentItem(tab.tag as Int, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // The last argument tells the adapter whether a preselected category tree is being loaded.
        pagerAdapter = CategoryFragmentPagerAdapter(childFragmentManager, tabTitles, selectCategoryId > 0)
        pagerAdapter!!.setOnCategoryPickedListener(this)
        viewPager!!.adapter = pagerAdapter
        // Swiping pages updates the selected tab. The tab listener above covers the other
        // direction.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        viewPager!!.currentItem = 0
        // Marks the adapter as changed so that refreshTabs(-1, null) resets every tab from index 0
        // to its default title and recomputes which tabs are enabled.
        pagerAdapter!!.setChanged(true)
        refreshTabs(-1, null)
        val separator = view.findViewById<View>(R.id.separator)
        // The separator shows only below API 21.
        separator.visibility = if (Build.VERSION.SDK_INT >= 21) View.GONE else View.VISIBLE

        val window = dialog.window!!
        window.setWindowAnimations(R.style.item_sdk_category_anim)
        // Fades the activity window from full alpha to half over 500 ms. onDismiss runs the
        // reverse.
        dimBackground(activity!!, 1.0f, 0.5f)
        return view
    }

    override fun onDestroy() {
        treeDisposable?.dispose()
        treeDisposable = null
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        dimBackground(activity!!, 0.5f, 1f)
        super.onDismiss(dialog)
    }

    private fun getCategoryTreeById(categoryId: Long) {
        remoteApi = CarmenServiceFactory.createService(WscItemRemoteApi::class.java)
        // The response passes through RemoteTransformer and is mapped to its per-level lists.
        // doOnSubscribe stores the disposable before any result arrives.
        remoteApi!!.getCategoryTree(categoryId)
                .compose(RemoteTransformer<GetCategoryTreeResponse>(context))
                .map { it.categoryLists }
                .doOnSubscribe { treeDisposable = it }
                .subscribe(object : ToastSubscriber<List<List<ItemCategory>>>(context) {
                    override fun onNext(t: List<List<ItemCategory>>) {
                        // Each outer element is one level. Its items are converted to
                        // CategoryModel before the level is appended.
                        t.forEach {
                            val tempList = ArrayList<CategoryModel>()
                            it.forEach {
                                tempList.add(GoodsCategoryConvert().convert(it))
                            }
                            categoryLists.add(tempList)
                        }
                        pagerAdapter!!.setCategoryLists(categoryLists)
                    }
                })
    }

    interface OnPickCategoryListener {
        fun onCategoriesPicked(categories: List<CategoryModel>)
    }

    override fun onCategoryPicked(depth: Int, model: CategoryModel?, last: Boolean?) {
        // last must be non-null, or the !! throws.
        pickCategory(depth, model, last!!)
    }

    fun pickCategory(depth: Int, model: CategoryModel?, last: Boolean) {
        refreshTabs(depth, model)
        // With three pages, a pick at depth 0 or 1 moves to the next page. Only a pick at depth 2
        // reports the selections.
        if (depth + 1 < pagerAdapter!!.count) {
            viewPager!!.setCurrentItem(depth + 1, true)
        } else {
            if (pickListener != null) {
                pickListener!!.onCategoriesPicked(pagerAdapter!!.selections.toList())
            }
            // The listener is called even when last is false, and in that case the dialog stays
            // open.
            if (last) {
                dismiss()
            }
        }
    }

    private fun dimBackground(activity:Activity, from: Float, to: Float) {
        val window = activity.window
        val animator = ValueAnimator.ofFloat(from, to)
        animator.duration = 500

        animator.addUpdateListener { animation ->
            val params = window.attributes
            params.alpha = animation.animatedValue as Float
            window.attributes = params
        }
        animator.start()
    }

    fun refreshTabs(depth: Int, model: CategoryModel?) {
        // A depth of -1 or a null model skips retitling the picked tab.
        if (null != model && depth >= 0) {
            val tab = tabLayout!!.getTabAt(depth)!!
            val tv = getTabTextView(tab)
            tv.text = model.name
        }

        if (pagerAdapter!!.isChanged) {
            val selections = pagerAdapter!!.selections
            // After a pick at depth 0, tabs 1 to selections.size-1 get their default titles back.
            for (i in depth + 1 until selections.size) {
                val tab = tabLayout!!.getTabAt(i)!!
                val tv = getTabTextView(tab)
                tv.text = tabTitles!![i]
            }
        }
        // The TabLayout's first child is the strip that holds one view per tab, indexed like the
        // tabs.
        val layout = tabLayout!!.getChildAt(0) as LinearLayout
        val selections = pagerAdapter!!.selections
        // tabs up to and including the first unselected level stay enabled
        var enableIndex = selections.size
        for (i in selections.indices) {
            setTabEnabled(layout, i, true)
            if (selections[i] == null) {
                enableIndex = i
                break
            }
        }
        // For selections [A, null, null], enableIndex is 1, so only tab 2 is disabled. With no
        // null entry, enableIndex equals the size and nothing is disabled.
        for (i in enableIndex + 1 until selections.size) {
            setTabEnabled(layout, i, false)
        }
    }

    private fun setTabEnabled(layout: LinearLayout, i: Int, enable: Boolean) {
        val tabLinearLayout = layout.getChildAt(i)
        // A disabled tab view ignores taps, and its text switches to the unselected colour.
        tabLinearLayout.isEnabled = enable
        val tab = tabLayout!!.getTabAt(i)
        val tv = getTabTextView(tab!!)
        val color: Int
        if (enable) {
            color = ContextCompat.getColor(context!!, R.color.item_sdk_tab_selected_text_color)
        } else {
            color = ContextCompat.getColor(context!!, R.color.item_sdk_tab_unselected_text_color)
        }
        tv.setTextColor(color)
    }

    private fun getTabTextView(tab: TabLayout.Tab): TextView {
        // The custom view is inflated on first access and reused after that. The cast below needs
        // the layout's root to be a TextView.
        if (tab.customView == null) {
            tab.setCustomView(R.layout.item_sdk_category_picker_custom_tab)
        }
        return tab.customView as TextView
    }
}
