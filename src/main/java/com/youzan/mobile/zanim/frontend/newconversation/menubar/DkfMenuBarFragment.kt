/*
 * Shows the shop's self-service menu as a horizontal row of buttons. When the view is created, it
 * reads the shop id from DkfConversationArguments and hides itself if that id is empty. Otherwise
 * it fetches the menu configuration on an io thread and passes the items to a MenuBarAdapter on
 * the main thread. The view is made visible only when an enabled, non-empty menu arrives. Any
 * failure hides it, and the request is disposed in onDestroyView.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.remote.ApiServiceFactory
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationArguments
import com.youzan.mobile.zanim.imAnalysisTrack
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DkfMenuBarFragment : IMBaseFragment() {

    /**
     * Set only by newInstance and read once in onViewCreated when the adapter is built, so later
     * changes never reach the adapter.
     */
    private var itemClickListener: ((MenuBarItem) -> Unit)? = null

    /**
     * Lets onDestroyView cancel the menu request. It stays null if the shop id was empty.
     */
    private var menuDisposable: Disposable? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_dkf_menu_bar, container, false)

    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val items: RecyclerView = view.findViewById(R.id.recyclerview)
        items.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapterItems = MenuBarAdapter(itemClickListener)
        items.adapter = adapterItems
        val kdtId = DkfConversationArguments.instance.kdtId
        // With no shop id, no request is made and the whole fragment view is hidden.
        if (TextUtils.isEmpty(kdtId)) {
            view.setVisibility(View.GONE)
            return

        }
        val api = ApiServiceFactory.createService(SelfServiceMenuAPI::class.java)
        // A shop id that is not numeric falls back to 0, so "abc" requests the menu for id 0.
        menuDisposable = api.getMenuConfig(kdtId.toLongOrNull() ?: 0L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ErrorCheckerTransformer(context))
            .map { menuItem ->
                if (menuItem.response.enable && !menuItem.response.menuItems.isNullOrEmpty()) {
                    Log.e("DkfMenuBarFragment", menuItem.response.menuItems.toString())
                    menuItem.response.menuItems
                } else {
                    // Throwing sends a disabled or empty menu to the error callback, so it is
                    // hidden just like a failed request.
                    throw RuntimeException("自助菜单功能GG")
                }

            }
            .subscribe({ items ->
                imAnalysisTrack(Analysis.helpMenuPvEvent)
                view.setVisibility(View.VISIBLE)
                adapterItems.replaceItems(items ?: emptyList())
            } ,{
                view.setVisibility(View.GONE)
            })
    }

    override fun onDestroyView() {
        // Cancels a pending request so its callbacks never touch a destroyed view.
        menuDisposable?.dispose()
        menuDisposable = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Arguments come from the intent's extras, or an empty Bundle when the intent or its
         * extras are null.
         */
        @JvmStatic
        fun newInstance(intent: Intent?, function: ((MenuBarItem) -> Unit)?) = DkfMenuBarFragment().apply {
            itemClickListener = function
            arguments = intent?.extras ?: Bundle()
        }
    }
}
