/*
 * Lets the user pick an admin, and optionally a site, to hand the conversation named by the
 * "conversationId" extra to, and on success returns RESULT_OK to the caller. onCreate reads the
 * channel, user_type and conversationId extras, builds the AdminPresenter, wires the views and
 * starts the first search. The presenter's LiveData fill the list and show error toasts. The
 * search text and siteEntity together decide each reload: with no site, refreshAdmins searches by
 * text; with a site, applySite reloads by that site.
 */
package com.youzan.mobile.zanim.frontend.transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.ChainStoreManager
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity
import com.youzan.mobile.zanim.frontend.transfer.site.SiteEntity
import com.youzan.mobile.zanim.frontend.transfer.site.SiteListPop
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider
import com.youzan.mobile.zanim.frontend.view.LoadMoreDelegate
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.frontend.view.want.IMYZNavigationBar
import com.youzan.mobile.zanim.model.isWeixin
import com.youzan.mobile.zanim.state.AdminIdStore
import com.youzan.wantui.widget.YZNavigationBar

class TransferCustomerActivity: IMBaseActivity() {

    private lateinit var toolbar: IMYZNavigationBar
    private lateinit var conversationId: String
    private lateinit var channel: String
    private lateinit var userType: String
    private lateinit var adapter: TransferCustomerAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var searchEdit: EditText
    /**
     * Null means no site filter. Only applySite sets it, and it clears it again when the default
     * entry is picked.
     */
    private var siteEntity: SiteEntity? = null
    private lateinit var pop: SiteListPop
    private lateinit var arrow: ImageView
    private lateinit var siteName: TextView
    private lateinit var blur: View
    private lateinit var adminPresenter: AdminPresenter
    /**
     * Each value posted here updates the site label and reloads the list through applySite.
     */
    val siteLiveData = MutableLiveData<SiteEntity>()
    /**
     * Any value emitted here opens the popup built by the latest click on siteName.
     */
    val siteNumLiveData = MutableLiveData<Int>()

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = intent.getStringExtra("channel")
        userType = intent.getStringExtra("user_type")
        conversationId = intent.getStringExtra("conversationId")
        // The presenter comes from a factory keyed on channel. It must exist before the init calls
        // below, since each of them uses it.
        adminPresenter = ViewModelProviders.of(this, AdminPresenter.create(application, channel))
            .get(AdminPresenter::class.java)
        setContentView(R.layout.zanim_activity_transfer_customer)
        toolbar = findViewById(R.id.nav_bar)
        searchEdit = findViewById(R.id.et_search)
        arrow = findViewById(R.id.arrow)
        siteName = findViewById(R.id.site_name)
        blur = findViewById(R.id.blur)
        initToolbar()
        initSearchBar()
        // initRecyclerView has to run before refreshAdmins, because it assigns the lateinit
        // refreshLayout that refreshAdmins touches.
        initRecyclerView()
        refreshAdmins()
        adminPresenter.adminListLiveData.observe(this, Observer {
            // Every list result stops the spinner. A null list would throw at it!!.
            refreshLayout.isRefreshing = false
            adapter.updateItems(it!!)
        })
        adminPresenter.errorLiveData.observe(this, Observer {
            Toast.makeText(this, "错误: ${it?.message}", Toast.LENGTH_LONG).show()
        })
        siteLiveData.observe(this, Observer {
            siteName.text = it?.name
            applySite(it)
        })
    }

    private fun refreshAdmins() {
        // The spinner turns on before the request; the adminListLiveData observer turns it off.
        refreshLayout.isRefreshing = true
        adminPresenter.searchAdmins(
                searchEdit.text.toString()
        )
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        refreshLayout = findViewById(R.id.refresh_layout)
        // The adapter starts empty, and every selection change in it is forwarded to the
        // presenter's onAdminChanged.
        adapter = TransferCustomerAdapter(listOf(), adminPresenter::onAdminChanged)
        refreshLayout.setOnRefreshListener {
            // While a site is chosen, a pull-to-refresh keeps it and reloads by site;
            // applySite(null) leaves siteEntity unchanged.
            if (siteEntity == null) {
                refreshAdmins()
            } else {
                applySite(null)
            }
        }
        recyclerView.itemAnimator = NoAlphaItemAnimator()
        recyclerView.addItemDecoration(
                HorizontalDivider.Builder(this)
                        .size(2)
                        .colorResId(R.color.zanim_line)
                        .build()
        )
        recyclerView.layoutManager = SmoothScrollLayoutManager(this)
        recyclerView.adapter = adapter
        LoadMoreDelegate(object : LoadMoreDelegate.LoadMoreSubject {
            override fun isLoading(): Boolean {
                // The presenter's loading flag stops the delegate from asking for a second page
                // while one is already in flight.
                return adminPresenter.isLoading
            }

            override fun onLoadMore() {
                // On chain shops, paging passes the site, which may be null. Elsewhere, paging
                // only happens without a site, so a site-filtered list gets no further pages.
                if (ChainStoreManager.isWscChain()) {
                    adminPresenter.loadMore(searchEdit.text.toString(), siteEntity)
                } else {
                    if (siteEntity == null) {
                        adminPresenter.loadMore(searchEdit.text.toString())
                    }
                }
            }

        }).attach(recyclerView)
    }

    @SuppressLint("CheckResult")
    private fun initSearchBar() {
        val hideBlock = {
            siteName.visibility = View.GONE
            arrow.visibility = View.GONE
        }
        when {
            // Weixin users never see the site selector. Non-chain shops hide it when the shop
            // setting response is false; chain shops hide it unless isTransferShop is true.
            isWeixin(userType) -> {
                hideBlock()
            }
            !ChainStoreManager.isWscChain() -> {
                // This throws if adminId is null. A failed request is ignored, so the selector
                // stays visible.
                adminPresenter.getShopSetting(AdminIdStore.adminId!!)
                    .compose(RemoteTransformer(this))
                    .subscribe({
                        if (!it.response) {
                            hideBlock()
                        }
                    }, {})
            }
            else -> {
                if (!ChainStoreManager.isTransferShop()) {
                    hideBlock()
                }
            }
        }
        // The search key or IME_NULL, such as a hardware Enter, reruns the query with the current
        // filter. Returning true consumes the event.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_NULL)
            {
                if (siteEntity == null) {
                    refreshAdmins()
                } else {
                    applySite(null)
                }
                true
            } else {
                false
            }
        }
        // This default label is the same name that applySite treats as "no site filter".
        siteName.text = if (ChainStoreManager.isWscChain()) {
            "总店"
        } else {
            "全部"
        }
        // Each click builds a new popup and replaces the previous observer; the popup only shows
        // once siteNumLiveData emits a value.
        siteName.setOnClickListener {
            pop = SiteListPop(this)
            // Removing the old observers first stops earlier popups from also opening when
            // siteNumLiveData emits.
            siteNumLiveData.removeObservers(this)
            siteNumLiveData.observe(this, Observer {
                pop.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Set before showAsDropDown, so focusability applies to this showing.
                pop.isFocusable = true
                pop.showAsDropDown(findViewById(R.id.container))
                arrow.setImageResource(R.drawable.zanim_ic_up_arrow)
                blur.visibility = View.VISIBLE
                pop.setOnDismissListener {
                    blur.visibility = View.GONE
                    arrow.setImageResource(R.drawable.zanim_ic_down_arrow)
                }
            })
        }
    }

    private fun initToolbar() {
        val item = toolbar.createItem()
                .setTitle(getString(R.string.zanim_confirm))
        adminPresenter.hasSelectedData.observe(this, Observer {
            // The confirm item is visible only while an admin is selected. A null value would
            // throw at it!!.
            item.getView()?.visibility = if (it!!) View.VISIBLE else View.GONE
        })
        toolbar.addItem(item)
        toolbar.listener = (object : YZNavigationBar.IOnItemClickListener {
            override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
                val dialog = ProgressDialog(this@TransferCustomerActivity)
                dialog.setMessage("转接中...")
                dialog.show()
                // The callback gets a Boolean. On false, only the dialog closes and the screen
                // stays open; on true, the caller receives RESULT_OK with "result" set to true.
                adminPresenter.transferCustomer(conversationId, siteEntity) {
                    dialog.dismiss()
                    if (it) {
                        setResult(Activity.RESULT_OK, Intent().putExtra("result", it))
                        finish()
                    }
                }
            }

            override fun onBackPress(navBar: YZNavigationBar) {
                finish()
            }
        })
    }

    /**
     * Callers pass null only when siteEntity is already set, as the refresh and search handlers
     * check; otherwise siteEntity!! below would throw.
     */
    private fun applySite(site: SiteEntity? = null) {
        // Picking the default entry removes the site filter
        if (site?.name == if (ChainStoreManager.isWscChain()) "总店" else "全部") {
            siteEntity = null
            refreshAdmins()
            return
        }
        // A real site replaces the current filter, while null keeps the existing one.
        site?.let {
            siteEntity = site
        }
        refreshLayout.isRefreshing = true
        adminPresenter.refreshListBySite(
                searchEdit.text.toString(),
                siteEntity!!
        )
    }
}
