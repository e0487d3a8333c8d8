package com.youzan.mobile.studycentersdk.ui

import android.os.Bundle
import android.support.v4.view.PagerTabStrip
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.youzan.mobile.studycentersdk.adapter.MyStudyPagerAdapter
import com.youzan.mobile.studycentersdk.adapter.SolutionPagerAdapter

/**
 * The study centre as a screen of its own. Opened by youzan://study/solution/list (the recommend
 * menu's solution entry) it shows the solutions by industry and by scene; by studyapp://study/mine
 * (the study tab's my-study item) the favourites and the followed service accounts; by youzan://study/topic
 * the courses or topics of the "type" extra (1 or 2); by youzan://study/activity the activities;
 * otherwise it holds the study tab's recommend list. The floating audio player of
 * StudyMusicFragment stays shown over it.
 */
class StudyMainActivity : AppCompatActivity() {

    private var contentId = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("content_id", contentId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentId = savedInstanceState?.getInt("content_id", View.NO_ID)
                ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        val pagerAdapter = when (intent?.data?.path) {
            "/solution/list" -> SolutionPagerAdapter(supportFragmentManager)
            "/mine" -> MyStudyPagerAdapter(supportFragmentManager)
            else -> null
        }
        if (pagerAdapter != null) {
            val pager = ViewPager(this)
            pager.id = contentId
            val tabs = PagerTabStrip(this)
            pager.addView(tabs, ViewPager.LayoutParams().apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.TOP
            })
            setContentView(pager)
            pager.adapter = pagerAdapter
            return
        }
        val container = FrameLayout(this)
        container.id = contentId
        setContentView(container)
        if (savedInstanceState == null) {
            val fragment = when (intent?.data?.path) {
                "/topic" -> StudyTopicListFragment().apply {
                    arguments = Bundle().apply { putInt("type", intent.getIntExtra("type", 1)) }
                }
                "/activity" -> StudyActivityListFragment()
                else -> StudyMainRecommendListFragment.create()
            }
            supportFragmentManager.beginTransaction()
                    .add(container.id, fragment)
                    .commit()
        }
    }
}
