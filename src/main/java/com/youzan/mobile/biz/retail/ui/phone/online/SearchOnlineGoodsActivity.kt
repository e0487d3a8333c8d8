/*
 * The activity registers itself as the search bar's listener in onCreate, and only a submit does
 * any work. The first submit builds the list fragment with a filter that holds the keyword. Every
 * later submit passes only the new keyword to that same fragment, which listFragment keeps.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.os.Bundle
import android.view.View
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.bo.OnlineGoodsFilterRequest
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity
import com.youzan.mobile.biz.retail.ui.phone.widget.GoodsSearchBar

/**
 * Searches online goods by name: each submitted keyword is shown in an OnlineGoodsListFragment
 * over every sale status; closing the search bar closes the screen.
 */
class SearchOnlineGoodsActivity : AbsBaseActivity(), GoodsSearchBar.OnSearchBarClickListener {

    /**
     * Null until the first submit. It is a plain field, so it is null again when the activity is
     * recreated, and the next submit then builds and swaps in a new fragment.
     */
    private var listFragment: OnlineGoodsListFragment? = null

    override fun onBeforeSetContent(): Int = R.layout.item_sdk_retail_goods_online_search_activity

    override fun hasToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val searchBar = findViewById<GoodsSearchBar>(R.id.search_bar)
        searchBar.setSearchTextHint(R.string.item_sdk_retail_goods_online_search_hint)
        searchBar.setSearchBarClickListener(this)
    }

    override fun searchSubmit(view: View, text: String) {
        val fragment = listFragment
        if (fragment == null) {
            // the list is made with the first keyword, so it never loads unfiltered
            val created = OnlineGoodsListFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_ONLINE_GOODS_FILTER",
                    OnlineGoodsFilterRequest.Maker().setSaleStatus(0).setKeyword(text).build())
            created.arguments = args
            listFragment = created
            // commitAllowingStateLoss lets the replace run even after the state has been saved,
            // where commit() would throw. Such a change may then be lost on restore.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.goods_list_content, created)
                    .commitAllowingStateLoss()
        } else {
            // Later keywords go to the fragment already shown, not to a new one, so the list is
            // filtered again in place.
            val changed = Bundle()
            changed.putString("EXTRA_KEYWORD", text)
            fragment.onSharedBundleChanged(changed)
        }
    }

    override fun searchScanner(view: View) {
    }

    override fun onTextChange(view: View, text: String) {
    }

    override fun searchClose(view: View) {
        finish()
    }
}
