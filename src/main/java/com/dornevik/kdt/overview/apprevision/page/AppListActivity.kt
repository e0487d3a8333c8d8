/*
 * Hosts the all-apps fragment and keeps the title bar in step with the fragment's edit mode. The
 * fragment reports mode changes through onPageChange, which rebuilds the options menu.
 * onCreateOptionsMenu adds the done item only while the fragment is editing, and tapping done asks
 * the fragment to save the common apps.
 */
package com.dornevik.kdt.overview.apprevision.page

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.overview.R

/**
 * The workbench's "全部" entry (wsc://application/list): hosts [AppListFragment], the common apps
 * above and every module's apps below. While the list is in edit mode (long press or "添加应用")
 * the title bar offers "完成", which saves the common apps.
 */
class AppListActivity : BackableActivity(), OnPageChangeListener {

    private var appListFragment: AppListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity)
        setTitle(R.string.app_revision_all_apps_title)
        // After recreation the fragment manager restores the old fragment, so it is reused. It
        // still holds the destroyed activity as its listener, so it is handed this one.
        val existing = supportFragmentManager.findFragmentById(R.id.common_fragment_container) as? AppListFragment
        if (existing != null) {
            existing.setPageChangeListener(this)
            appListFragment = existing
        } else {
            val fragment = AppListFragment.newInstance(this)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.common_fragment_container, fragment)
                    .commit()
            appListFragment = fragment
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No done item is added while the fragment is null or not in edit mode.
        if (appListFragment?.isEditMode() == true) {
            menu.add(Menu.NONE, MENU_DONE, Menu.NONE, R.string.app_revision_edit_done)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_DONE) {
            appListFragment?.saveCommonAppList()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPageChange() {
        // Makes the framework run onCreateOptionsMenu again, so the done item appears or
        // disappears with the new mode.
        invalidateOptionsMenu()
    }

    companion object {
        private const val MENU_DONE = 1
    }
}
