/*
 * Shows one fan's interest profile: a short list of goods, a radar chart of behaviour scores and a
 * tabbed pager of behaviour details. The ids come from the arguments in onCreate, and
 * onViewCreated wires the views and then starts a single fetch. The radar and the pager are kept
 * in step through page titles, which double as radar labels: picking a radar point turns the
 * pager, and turning the pager selects the radar point. mBehavior is lateinit and is set only in
 * onNext, so renderBehaviorData must run after the fetch succeeds.
 */
package com.dornevik.kdt.business.user.ui.interest

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornevik.kdt.business.user.R
import com.dornevik.kdt.business.user.remote.FansService
import com.dornevik.kdt.business.user.remote.response.FansBehaviorData
import com.dornevik.kdt.business.user.widget.Radar
import com.dornevik.kdt.business.user.widget.RadarView
import com.dornevik.kdt.core.utils.PhoneUtils
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.titan.divider.HorizontalDivider
import kotlinx.android.synthetic.main.fragment_interested_goods.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.jetbrains.anko.withAlpha

class InterestedGoodsFragment : BaseFragment() {
    private var yzUid: Long = 0
    private var kdtId: Long = 0
    private var storeId: Long = 0
    private lateinit var interestedGoodsAdapter: InterestedGoodsAdapter
    private lateinit var behaviorDetailAdapter: BehaviorDetailAdapter
    private lateinit var mBehavior: FansBehaviorData
    private val fansService = CarmenServiceFactory.createService(FansService::class.java)

    companion object {
        // storeId is put in the bundle only when it is non-null, so onCreate reads an absent
        // storeId as 0.
        fun newInstance(yzUid: Long, kdtId: Long, storeId: Long?) = InterestedGoodsFragment().apply {
            arguments = Bundle().apply {
                putLong("yzUid", yzUid)
                putLong("kdtId", kdtId)
                storeId?.let { putLong("storeId", it) }
            }
        }

        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5px.
        fun dpToPx(context: Context, dp: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requires arguments as built by newInstance, and throws if the fragment was created
        // without them.
        arguments!!.let {
            yzUid = it.getLong("yzUid", 0L)
            kdtId = it.getLong("kdtId", 0L)
            storeId = it.getLong("storeId", 0L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_interested_goods, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        interestedGoodsAdapter = InterestedGoodsAdapter()
        interestedGoodsListView.adapter = interestedGoodsAdapter
        // The divider is inset 16dp on its leading side and 0 on its trailing side.
        interestedGoodsListView.addItemDecoration(HorizontalDivider.Builder(context)
                .margin(dpToPx(context!!, 16f), 0)
                .colorResId(R.color.fans_divider_gray)
                .build())
        interestedGoodsListView.layoutManager = LinearLayoutManager(context)

        // Sets the radar's scale to top out at 1, so a value of 1 reaches the outer edge.
        behaviorScoreView.setMaxValue(1f)
        val labelColor = context!!.resources.getColor(R.color.blue_155bd4)
        behaviorScoreView.setSelectedTextColor(labelColor)
        behaviorScoreView.setRegionBorderColor(labelColor)
        // An alpha of 102 out of 255 (about 40%) lets the filled region show through while the
        // border stays opaque.
        behaviorScoreView.setRegionColor(labelColor.withAlpha(102))
        behaviorScoreView.setOnSelectChangedListener(object : RadarView.OnSelectChangedListener {
            override fun onItemSelected(index: Int, data: Radar) {
                val title = data.label
                // Labels that match no page title return -1, and the tap then changes nothing.
                val pageIndex = behaviorDetailAdapter.indexOfTitle(title)
                if (pageIndex < 0) {
                    return
                }
                behaviorDetailView.currentItem = pageIndex

                // scroll parent
                val indicatorFullTop = behaviorCategoryIndicator.top + behaviorCategoryIndicator.height - scrollView.scrollY > scrollView.height
                val categoryTop = behaviorScoreLayout.top - scrollView.scrollY
                if (indicatorFullTop && categoryTop > 0) {
                    scrollView.smoothScrollBy(0, categoryTop)
                }
            }
        })

        // Created after the radar listener is registered, because the listener reads this field
        // only when a selection happens.
        behaviorDetailAdapter = BehaviorDetailAdapter(childFragmentManager, yzUid, kdtId, storeId)
        val commonNavigator = CommonNavigator(context)
        behaviorCategoryIndicator.navigator = commonNavigator
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return behaviorDetailAdapter.count
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    setColors(Color.parseColor("#FF4444"),
                            Color.parseColor("#FF4444"),
                            Color.parseColor("#FF4444"),
                            Color.parseColor("#FF4444"),
                            Color.parseColor("#FF4444"),
                            Color.parseColor("#FF4444"))
                    mode = 1
                }
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val view = ColorTransitionPagerTitleView(context)
                view.normalColor = Color.rgb(0x66, 0x66, 0x66)
                view.selectedColor = Color.rgb(0x33, 0x33, 0x33)
                view.text = behaviorDetailAdapter.getPageTitle(index)
                val padding = PhoneUtils.dpToPx(context, 20.0)
                view.setPadding(padding, 0, padding, 0)
                view.setOnClickListener {
                    behaviorDetailView.currentItem = index
                }
                return view
            }
        }
        // Couples the indicator to the pager, so swipes move the underline and the title colours.
        ViewPagerHelper.bind(behaviorCategoryIndicator, behaviorDetailView)


        behaviorDetailView.adapter = behaviorDetailAdapter
        // Keeps up to six pages on each side of the current one alive, so switching tabs does not
        // recreate the detail fragments.
        behaviorDetailView.offscreenPageLimit = 6
        behaviorDetailView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // This is the pager-to-radar half of the sync, and it relies on page titles
                // matching radar labels.
                behaviorScoreView.selectByLabel(behaviorDetailAdapter.getPageTitle(position))
            }
        })

        // Posted so that it runs after layout, when the heights are known; the pager gets the
        // viewport height minus the indicator plus 1px, e.g. 1600 - 120 + 1 = 1481, so the
        // indicator and pager together fill the screen once scrolled to.
        scrollView.post {
            val layoutParams = behaviorDetailView.layoutParams
            layoutParams.height = scrollView.height - behaviorCategoryIndicator.height + 1
            behaviorDetailView.layoutParams = layoutParams
        }
        // The scroll view's tag holds a Boolean, which is true once the scroll offset has reached
        // the indicator's top.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val touchedIndicator = scrollY >= behaviorCategoryIndicator.top
            scrollView.tag = touchedIndicator
        })
        scrollView.scrollTo(0, 0)
        fetchBehaviorData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun fetchBehaviorData() {
        // A progress indicator is shown on subscribe and hidden on terminate, and each successful
        // response is unwrapped and handed to onNext.
        fansService.getInterestedInfo(yzUid, kdtId, storeId)
                .compose(RemoteTransformerRx2(context))
                .map { it.response }
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .subscribe(object : ToastObserver<FansBehaviorData>(context) {
                    override fun onNext(behavior: FansBehaviorData) {
                        // Resets the scroll to the top before rendering new data.
                        scrollView.scrollTo(0, 0)
                        mBehavior = behavior
                        renderBehaviorData()
                    }
                })
    }

    private fun renderBehaviorData() {
        // A null or empty goods list hides the section; otherwise at most the first three are
        // shown, e.g. 5 goods become subList(0, 3).
        mBehavior.goodsList?.takeIf {
            it.isNotEmpty()
        }?.apply {
            interestedGoodsLayout.visibility = View.VISIBLE
            interestedGoodsAdapter.data = if (this.size > 3) this.subList(0, 3) else this
        } ?: run {
            interestedGoodsLayout.visibility = View.GONE
        }

        val fansBehaviorList = mBehavior.getFansBehaviorList()

        totalScore.text = mBehavior.totalScore.toString()

        behaviorScoreView.setData(fansBehaviorList)
        // Selects the radar point for page 0, which matches the pager's initial page.
        behaviorScoreView.selectByLabel(behaviorDetailAdapter.getPageTitle(0))
    }
}
