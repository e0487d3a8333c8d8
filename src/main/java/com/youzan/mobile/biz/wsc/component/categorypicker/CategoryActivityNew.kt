package com.youzan.mobile.biz.wsc.component.categorypicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.wsc.api.entity.ItemCategory
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity

/**
 * Picks a goods category level by level, starting under "pid" (0 for the top level). A category
 * with children opens its own level; picking one without children returns RESULT_OK with a
 * CategoryResult under "data", its path the names picked on the way joined by ">".
 */
class CategoryActivityNew : BackableActivity() {

    /** Names of the categories opened so far, one entry per level shown after the first. */
    private val pickedNames = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getStringArrayList("picked_names")?.let { pickedNames.addAll(it) }
        setContentView(R.layout.item_sdk_common_activity)
        setTitle(R.string.item_sdk_goods_category_title)
        if (savedInstanceState == null) {
            showLevel(intent.getLongExtra("pid", 0L), false)
        }
    }

    private fun showLevel(parentId: Long, addToBackStack: Boolean) {
        val fragment = CategoryItemFragment.newInstance(parentId)
        val transaction = supportFragmentManager.beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    /** Levels restored after a recreation get the listener here too, not only new ones. */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is CategoryItemFragment) {
            fragment.setOnItemClickListener(object : CategoryItemFragment.OnItemClickListener {
                override fun onItemClick(item: ItemCategory) {
                    onCategoryPicked(item, fragment.expandedName())
                }
            })
        }
    }

    /** A child picked inside an open top-level row has that row's name in front of its own. */
    private fun onCategoryPicked(item: ItemCategory, expandedName: String?) {
        val name = listOfNotNull(expandedName, item.name).joinToString(">")
        if (item.hasChildren) {
            pickedNames.add(name)
            showLevel(item.id, true)
            return
        }
        val path = (pickedNames + name).joinToString(">")
        setResult(Activity.RESULT_OK, Intent().putExtra("data", CategoryResult(item.id, path)))
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("picked_names", pickedNames)
    }

    override fun onBackPressed() {
        // Going back one level forgets the name picked to open it.
        if (supportFragmentManager.backStackEntryCount > 0 && pickedNames.isNotEmpty()) {
            pickedNames.removeAt(pickedNames.size - 1)
        }
        super.onBackPressed()
    }
}
