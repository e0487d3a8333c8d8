/*
 * The activity decides in onCreate whether the guide is needed. If it is not, it forwards at once
 * and never sets a layout. Otherwise it shows five guide fragments in a pager. The enter button
 * appears only on the last page, while skip is available on every page. Either one records that
 * the guide was shown before leaving, so it is not shown again.
 */
package com.dornevik.kdt.business.main.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.dornevik.kdt.R
import com.dornevik.kdt.business.main.adapter.GuidePagerAdapter
import com.dornevik.kdt.business.main.helper.MainTabLauncher
import com.dornevik.kdt.business.main.util.NewFeaturesUtil

/**
 * After the splash: the guide pages, once per app version, then on to the home (main tabs, shop
 * chooser or sign-in). The push message the app was opened with is passed on.
 */
class GuidePagerActivity : AppCompatActivity() {

    private lateinit var pager: ViewPager
    private lateinit var enterButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before setContentView, so the lateinit views are never set on this path, and
        // nothing else reads them.
        if (!NewFeaturesUtil.shouldShowGuide()) {
            goOn()
            return
        }
        setContentView(R.layout.activity_guide_pager)
        pager = findViewById(R.id.guide_pager)!!
        enterButton = findViewById(R.id.guide_enter)!!
        val pages: MutableList<Fragment> = mutableListOf(GuidePagerFragment2(), GuidePagerFragment3(),
                GuidePagerFragment4(), GuidePagerFragment5(), GuidePagerFragment6())
        pager.adapter = GuidePagerAdapter(supportFragmentManager, pages)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Keeps the enter button in step with the page the user swipes to.
                updateEnterButton(position, pages.size)
            }
        })
        // The listener does not fire for the first page, so the button state is set here for page
        // 0.
        updateEnterButton(0, pages.size)
        enterButton.setOnClickListener {
            NewFeaturesUtil.markGuideShown()
            goOn()
        }
        findViewById<View>(R.id.guide_skip)!!.setOnClickListener {
            NewFeaturesUtil.markGuideShown()
            goOn()
        }
    }

    private fun updateEnterButton(position: Int, count: Int) {
        // Visible only on the last page. With five pages, that is position 4.
        enterButton.visibility = if (position == count - 1) View.VISIBLE else View.GONE
    }

    private fun goOn() {
        // Passes this activity's own intent, so the push extras it was opened with reach the home
        // screen. finish() then removes the guide from the back stack.
        MainTabLauncher.launch(this, intent)
        finish()
    }
}
