/*
 * A search screen: each keyboard search action replaces the container with a new
 * ItemListInnerFragment whose filter holds only the trimmed keyword, and the cancel view closes
 * the activity.
 */
package com.youzan.mobile.biz.common.ui.list

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.api.request.ItemFilterRequest
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity

/**
 * Goods search from ItemListFragment: the keyword typed in the box lists the matching goods in an
 * ItemListInnerFragment.
 */
class ItemSearchActivity : AbsBaseActivity() {

    override fun onBeforeSetContent(): Int = R.layout.item_sdk_activity_item_search

    override fun hasToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = findViewById<EditText>(R.id.search_input)
        // Only the search IME action is consumed; returning false for any other action leaves it
        // to the default handling.
        input.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty box still searches, with an empty keyword.
                search(v.text.toString().trim())
                true
            } else {
                false
            }
        }
        findViewById<android.view.View>(R.id.search_cancel).setOnClickListener { finish() }
    }

    private fun search(keyword: String) {
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_ONLINE_GOODS_FILTER", ItemFilterRequest.Maker().setKeyword(keyword).build())
        val fragment = ItemListInnerFragment()
        fragment.arguments = bundle
        // Each search starts a fresh fragment, so earlier checks and paging are dropped; allowing
        // state loss means a search after state was saved still swaps the list instead of
        // throwing, though that swap can be lost on recreation.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
    }
}
