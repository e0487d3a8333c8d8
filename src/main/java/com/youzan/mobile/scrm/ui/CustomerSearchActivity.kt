/*
 * Searches customers by typed keyword plus optional tags taken from the launch intent, shows the
 * results in a paged list, and keeps a saved search history shown as tappable chips. `onCreate`
 * builds the adapter, service and listeners, then requests the first page and loads the history.
 * Every search path sets `searchKeyword` and `currentPage`, then calls `getCustomerList`. That
 * method records the keyword in the history, requests the page, merges the items into `mList`
 * (which it hands to the adapter), and reports success or failure to `refresh_layout`. The adapter
 * highlights the keyword in each row and opens the customer detail when a row is tapped.
 */
package com.youzan.mobile.scrm.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.base.BaseActivity
import com.youzan.mobile.scrm.entity.CustomerInfo
import com.youzan.mobile.scrm.entity.user.fans.FansInfo
import com.youzan.mobile.scrm.repository.CustomerService
import com.youzan.mobile.scrm.util.CornersTransform
import com.youzan.mobile.scrm.util.CustomerUtils
import com.youzan.mobile.scrm.weex.WeexUtils
import com.youzan.wantui.emptyview.YzAdapter
import com.youzan.wantui.widget.SearchBarView
import kotlinx.android.synthetic.main.scrm_activity_customer_search.*

class CustomerSearchActivity : BaseActivity() {

    companion object {
        const val TAG = "CustomerSearchActivity"
    }

    private lateinit var mAdapter: CusSearchAdapter
    // Current result set: a first-page load replaces it, and later pages are appended to it
    // through an `ArrayList` cast.
    private lateinit var mList: List<CustomerInfo>
    // Distinct keywords in the order they were first searched, saved through `CustomerUtils` after
    // each change.
    private lateinit var mHistoryList: MutableList<String>
    // Set to the negation of the focus flag passed to the search bar's focus listener; when true,
    // the history panel is shown instead of the results.
    private var searchFocused = false
    private lateinit var mService: CustomerService
    // Passed unchanged with every request; null when the intent has no "tags" extra.
    private var tags: String? = null
    // Updated on every text change, so any search trigger uses whatever is currently typed.
    private var searchKeyword = ""
    // A page returning fewer items than this tells `refresh_layout` there is no more data.
    private var pageSize = 15
    // One-based number of the last page that loaded successfully.
    private var currentPage = 1

    // When the stored history is null, the empty list created in `onCreate` is kept, and the chips
    // are still rebuilt from it.
    @SuppressLint("CheckResult")
    private fun loadHistory() {
        val history = CustomerUtils.loadCustomerHistory()
        if (history != null) {
            mHistoryList = history as MutableList<String>
        }
        renderHistory()
    }

    // Rebuilds every chip from scratch on each call, so old views must be removed first; an empty
    // history leaves the layout empty.
    private fun renderHistory() {
        if (mHistoryList.isEmpty()) {
            flow_layout.removeAllViews()
            return
        } else {
            flow_layout.removeAllViews()
            val size = mHistoryList.size
            // Each chip captures its index `b` and reads `mHistoryList[b]` only when clicked.
            for (b in 0.until(size)) {
                val view = TextView(this)
                view.setPadding(resources.getDimension(R.dimen.dp_12).toInt(), resources.getDimension(R.dimen.dp_3).toInt(),
                        resources.getDimension(R.dimen.dp_12).toInt(), resources.getDimension(R.dimen.dp_4).toInt())
                view.setBackgroundResource(R.drawable.scrm_sh_tag)
                view.setSingleLine(true)
                view.setMaxEms(7)
                view.setEllipsize(TextUtils.TruncateAt.END)
                view.text = mHistoryList!![b]
                view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Tapping a chip searches that keyword from page 1 with the progress bar shown,
                // mirroring the text into the search bar.
                view.setOnClickListener {
                    searchKeyword = mHistoryList!![b]
                    currentPage = 1
                    search_view.setSearchText(searchKeyword)
                    getCustomerList(currentPage, true, false)
                }
                flow_layout.addView(view)
            }
        }
    }

    // Loads one page and updates list, empty view and refresh indicator; `progress` shows the
    // progress bar, and `isRefresh` picks which `refresh_layout` call reports completion.
    @SuppressLint("CheckResult")
    fun getCustomerList(page: Int, progress: Boolean, isRefresh: Boolean) {
        if (searchKeyword.isNotEmpty()) {
            // Duplicates are skipped, so each keyword keeps its first-use position.
            if (!mHistoryList.contains(searchKeyword)) {
                mHistoryList.add(searchKeyword)
                CustomerUtils.saveCustomerHistory(mHistoryList)
            }
            renderHistory()
        }
        mService.searchCustomers(page, pageSize, searchKeyword, tags)
                .compose(RemoteTransformer(this))
                .map {
                    it.response
                }.doOnSubscribe {
                    if (progress)
                        showProgressBar()
                }.doOnError {
                    hideProgressBar()
                    if (mList.isEmpty()) {
                        empty_view.showNetError()
                    }
                    if (isRefresh) {
                        refresh_layout.finishRefresh(false)
                    } else {
                        refresh_layout.finishLoadMore(false)
                    }
                }.doOnComplete {
                    hideProgressBar()
                }.subscribe({
                    // A null response or null items returns early, leaving the list unchanged.
                    it ?: return@subscribe
                    val items = it.items ?: return@subscribe

                    search_view.clearFocus()
                    // The page number advances only here, after success, so a failed load-more
                    // requests the same page again.
                    currentPage = page
                    if (page > 1) {
                        (mList as ArrayList<CustomerInfo>).addAll(items)
                    } else {
                        mList = items
                    }
                    mAdapter.mList = mList
                    if (mList.isEmpty()) {
                        // With a keyword, the empty view's button text is cleared; when all
                        // customers are listed, the default text is restored.
                        if (searchKeyword.isNotEmpty()) {
                            empty_view.emptyBtnText = ""
                        } else {
                            empty_view.emptyBtnText = "去提升客户访问数"
                        }
                        if (isRefresh) {
                            refresh_layout.finishRefresh(true)
                        }
                        empty_view.showEmpty()
                    } else {
                        if (isRefresh) {
                            refresh_layout.finishRefresh(true)
                        } else {
                            // Example: with a page size of 15, a page of 9 items finishes
                            // load-more with no more data, while a full page of 15 allows another
                            // load.
                            if (items.size < pageSize) {
                                refresh_layout.finishLoadMore(0, true, true)
                            } else {
                                refresh_layout.finishLoadMore(0, true, false)
                            }
                        }
                        empty_view.hide()
                    }
                    mAdapter.notifyDataSetChanged()

                }, {

                })
    }

    // The lists and adapter must be created before any listener or `getCustomerList` runs, because
    // both read these lateinit fields.
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.scrm_activity_customer_search)
        super.onCreate(savedInstanceState)

        mAdapter = CusSearchAdapter()
        mList = ArrayList()
        mHistoryList = ArrayList()
        mAdapter.mList = mList

        tags = intent.getStringExtra("tags")

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
        val decoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.scrm_listview_divider)!!)
        recycler_view.addItemDecoration(decoration)

        mService = CarmenServiceFactory.create(CustomerService::class.java) as CustomerService

        flow_layout.setHorizontalSpacing(20)
        flow_layout.setVerticalSpacing(20)

        // Swaps the history panel and the results area; the history panel is shown only when there
        // is saved history.
        search_view.setOnFocusChangeListener { view, focused ->
            searchFocused = !focused
            if (searchFocused) {
                if (!mHistoryList.isEmpty()) {
                    ll_history.setVisibility(View.VISIBLE)
                }
                rl_datas.visibility = View.GONE
            } else {
                ll_history.setVisibility(View.GONE)
                rl_datas.visibility = View.VISIBLE
            }
        }
        search_view.onTextChangeListener = object : SearchBarView.OnTextChangeListener {
            override fun afterTextChanged(editable: Editable?) {
                editable ?: return
                searchKeyword = editable.toString()
            }
        }

        // Empties the history, hides the panel and saves the empty list.
        iv_clear.setOnClickListener {
            mHistoryList!!.clear()
            ll_history.setVisibility(View.GONE)
            CustomerUtils.saveCustomerHistory(mHistoryList)
        }

        // The search bar's cancel option is enabled only while the bar has focus (see
        // `focusChanged`).
        search_view.setCancelable(false, true)
        search_view.onSearchBarCallback = object : SearchBarView.OnSearchBarCallbackExpand {
            override fun searchScanner(v: View) {
            }

            // Closing drops the keyword and reloads all customers from page 1; resetting the
            // no-more-data flag lets load-more work again.
            override fun onClickClose(v: View) {
                search_view.clearFocus()
                searchKeyword = ""
                currentPage = 1
                refresh_layout.setNoMoreData(false)
                getCustomerList(currentPage, true, false)
            }

            override fun searchCleanContent(v: View) {
                searchKeyword = ""
                currentPage = 1
                refresh_layout.setNoMoreData(false)
                getCustomerList(currentPage, true, false)
            }

            override fun focusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    search_view.setCancelable(true, true)
                } else {
                    search_view.setCancelable(false, true)
                }
            }

            // `searchValue` is not read; the keyword comes from `searchKeyword`, which the text
            // listener has already updated.
            override fun searchSubmit(v: View, searchValue: CharSequence) {
                currentPage = 1
                getCustomerList(currentPage, true, false)
            }
        }

        refresh_layout.setOnLoadMoreListener {
            // The next page is requested, and the page number moves ahead only once that page
            // loads.
            getCustomerList(currentPage + 1, false, false)
        }
        // Restarts from page 1 and finishes through `finishRefresh` instead of the load-more
        // calls.
        refresh_layout.setOnRefreshListener {
            currentPage = 1
            getCustomerList(currentPage, false, true)
        }
        refresh_layout.setEnableRefresh(true)

        // Retries page 1 using the current keyword, without the progress bar.
        empty_view.setOnReloadClickListener {
            getCustomerList(1, false, false)
        }
        empty_view.emptyBtnText = "去提升客户访问数"
        empty_view.setOnEmptyClickListener {
            WeexUtils.openWeexPage(this@CustomerSearchActivity, "https://weex.store.example/mobile/ebiz-weex/growth-plan.html", null, null)
        }

        // The first load runs with an empty keyword, so no history entry is written; `loadHistory`
        // then fills the chips.
        getCustomerList(1, true, false)
        loadHistory()

    }

    // Binds rows from the list the activity assigns to this adapter, and reads the activity's
    // `searchKeyword` for highlighting.
    inner class CusSearchAdapter : YzAdapter<CustomerInfo>(this@CustomerSearchActivity) {
        override fun getLayoutId() = R.layout.scrm_item_customer_search

        override fun getViewHolder(view: View, viewType: Int) = CusViewHolder(view)

        @SuppressLint("SetTextI18n")
        override fun onBindVH(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as CusViewHolder
            val name = mList!![position].showName
            val mobile = mList!![position].showMobile
            val span = ForegroundColorSpan(Color.parseColor("#E70000"))
            if (name != null) {
                val sString = SpannableString(name)
                if (name.contains(searchKeyword)) {
                    sString.setSpan(span, sString.indexOf(searchKeyword), sString.indexOf(searchKeyword) + searchKeyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                holder.nameView.text = sString
            }
            // The phone text is reset first because rows are reused, and an earlier row's number
            // would otherwise remain.
            viewHolder.phoneView.text = ""
            if (mobile != null) {
                val sString = SpannableString(mobile)
                if (mobile.contains(searchKeyword)) {
                    sString.setSpan(span, sString.indexOf(searchKeyword), sString.indexOf(searchKeyword) + searchKeyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                viewHolder.phoneView.text = sString
            }
            val info = mList!![position]

            // A level of 3 shows "VIP3"; without a level, only "VIP" is shown.
            if (info.vipLevel == null){
                holder.vipView.text = "VIP"
            } else {
                holder.vipView.text = "VIP" + info.vipLevel!!
            }

            holder.vipView.visibility = if (mList!![position].isMember) View.VISIBLE else View.GONE
            holder.fansView.visibility = if (mList!![position].weixinFans) View.VISIBLE else View.GONE
            holder.blackView.visibility = if (mList!![position].blackList) View.VISIBLE else View.GONE
            // The unauthenticated tag shows when `isMobileAuth` is false.
            holder.unAuthView.visibility = if (!mList!![position].isMobileAuth) View.VISIBLE else View.GONE

            val options = RequestOptions().transform(CornersTransform(4)).placeholder(R.drawable.ic_head_default)
            Glide.with(this@CustomerSearchActivity).load(mList!![position].imgUrl).apply(options).into(holder.avatarView)

            // Reads the item again at click time and builds a `FansInfo` for the detail screen.
            holder.containerView.setOnClickListener {
                val customerInfo = mList!![position]
                val fansInfo = FansInfo()

                // Account type 1 maps the account id to a buyer id with a fixed register type. Any
                // other type maps it to a fans id and copies the item's fans and register types.
                if (customerInfo.accountType == 1) {
                    fansInfo.buyerId = customerInfo.accountId!!.toLong()
                    fansInfo.registerType = "youzan"
                } else {
                    fansInfo.fansId = customerInfo.accountId!!.toLong()
                    fansInfo.fansType = customerInfo.fansType
                    fansInfo.registerType = customerInfo.regiterType
                }
                fansInfo.phone = mList!![position].mobile

                CustomerUtils.openCustomerDetail(this@CustomerSearchActivity, fansInfo)
            }
        }
    }

    // Looks up each row's child views once when the row is inflated, so binding does not repeat
    // `findViewById`.
    class CusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView: ImageView = view.findViewById(R.id.iv_img)
        val nameView: TextView = view.findViewById(R.id.tv_name)
        val vipView: TextView = view.findViewById(R.id.tag_vip)
        val fansView: TextView = view.findViewById(R.id.tag_fans)
        val blackView: TextView = view.findViewById(R.id.tag_black)
        val unAuthView: TextView = view.findViewById(R.id.tag_un_auth)
        val phoneView: TextView = view.findViewById(R.id.tv_phone)
        val containerView: LinearLayout = view.findViewById(R.id.ll_container)
    }
}
