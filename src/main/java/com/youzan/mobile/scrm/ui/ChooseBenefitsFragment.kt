/*
 * Lets the user choose benefits for a benefit card and hands the chosen list back to the calling
 * activity as a result. onCreate reads the card from the arguments and keeps a JSON deep copy to
 * edit. onViewCreated wires the adapter, load-more and save button, then calls loadBenefits(1).
 * Local page 1 shows the card's current rights, already selected, followed by the built-in
 * defaults that are not among them. Remote pages are appended without duplicates, and every
 * selection change is written into the copy and reported to ChooseBenefitsActivity together with
 * the untouched original.
 */
package com.youzan.mobile.scrm.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.scrm.PermissionMgr
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.base.BaseFragment
import com.youzan.mobile.scrm.entity.Benefit
import com.youzan.mobile.scrm.entity.BenefitCard
import com.youzan.mobile.scrm.entity.BenefitListData
import com.youzan.mobile.scrm.entity.BenefitTemplate
import com.youzan.mobile.scrm.repository.BenefitCardService
import com.youzan.titan.TitanRecyclerView
import com.youzan.wantui.widget.LoadingButton
import com.youzan.wantui.widget.YzRefreshLayout

class ChooseBenefitsFragment : BaseFragment() {
    companion object {
        /**
         * Stores the card under "benefitCard", the key onCreate reads it back from.
         */
        fun newInstance(benefitCard: BenefitCard): ChooseBenefitsFragment {
            val fragment = ChooseBenefitsFragment()
            val bundle = Bundle()
            bundle.putSerializable("benefitCard", benefitCard)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var benefitChooseAdapter: BenefitChooseAdapter
    private lateinit var benefitCardService: BenefitCardService
    private lateinit var oldBenefitCard: BenefitCard
    private lateinit var newBenefitCard: BenefitCard
    /**
     * Local page counter: page 1 is the list built on the device, so local page N is fetched from
     * the server as page N - 1.
     */
    private var page = 1
    /**
     * Cache behind buildDefaultTemplates, so the four defaults are created only once per fragment.
     */
    private val templates = arrayListOf<BenefitTemplate>()

    /**
     * Fills the cache only while it is empty and returns the same list every time. It reads
     * newBenefitCard.leftTime, so it must not run before onCreate has set newBenefitCard.
     */
    private fun buildDefaultTemplates(): ArrayList<BenefitTemplate> {
        if (templates.isEmpty()) {
            templates.add(BenefitTemplate(groupType = 1, id = 1, name = "包邮"))
            templates.add(BenefitTemplate(groupType = 1, id = 2, name = "消费折扣"))
            templates.add(BenefitTemplate(groupType = 1, id = 3, name = "积分回馈倍率"))
            templates.add(BenefitTemplate(groupType = 1, id = 4, name = "获得好友体验卡",
                    subBenefit = BenefitTemplate(groupType = 1, id = 5, name = "赠卡得积分")).also {
                it.cardPeriod = newBenefitCard.leftTime
            })
        }
        return templates
    }

    fun submitSelection() {
        // When the adapter reports an invalid selection, the page stays open and no result is set.
        if (!benefitChooseAdapter.isSelectionValid()) return
        val benefits = benefitChooseAdapter.getSelectedBenefits()
        val intent = Intent()
        intent.putExtra("benefits", benefits)
        // If the fragment has no activity, setResult is skipped but finishPage still runs.
        activity?.setResult(Activity.RESULT_OK, intent)
        finishPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        benefitCardService = CarmenServiceFactory.createService(BenefitCardService::class.java)
        // A missing argument falls back to an empty BenefitCard, so oldBenefitCard is never null.
        oldBenefitCard = (arguments?.getSerializable("benefitCard") as BenefitCard?) ?: BenefitCard()
        // Deep copy through JSON so edits don't touch the original card
        val gson = Gson()
        newBenefitCard = gson.fromJson(gson.toJson(oldBenefitCard), BenefitCard::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.scrm_layout_choose_benefits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        benefitChooseAdapter = BenefitChooseAdapter(newBenefitCard.hasBeenTaken)
        benefitChooseAdapter.setOnBenefitListChangeListener(object : BenefitChooseAdapter.OnBenefitListChangeListener {
            override fun onBenefitListChange(oldBenefitList: java.util.ArrayList<Benefit>,
                                             newBenefitList: java.util.ArrayList<Benefit>) {
                activity?.run {
                    // Only a ChooseBenefitsActivity host gets the copy updated and the change
                    // reported; with any other host the edit is dropped.
                    if (this is ChooseBenefitsActivity) {
                        newBenefitCard.rights = newBenefitList
                        (this as ChooseBenefitsActivity).onChange(oldBenefitCard, newBenefitCard)
                    }
                }
            }
        })
        requireView().findViewById<TitanRecyclerView>(R.id.benefitsView).adapter = benefitChooseAdapter
        requireView().findViewById<TitanRecyclerView>(R.id.benefitsView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<YzRefreshLayout>(R.id.refreshLayout).apply {
            setEnableRefresh(false)
            // page moves forward only after a successful load, so a failed load-more asks for the
            // same page again next time.
            setOnLoadMoreListener(OnLoadMoreListener { loadBenefits(page + 1) })
        }
        requireView().findViewById<LoadingButton>(R.id.save).apply {
            // Without edit permission the save button is hidden, so submitSelection cannot be
            // triggered from the UI.
            visibility = if (PermissionMgr.canEditBenefit) View.VISIBLE else View.GONE
            setOnClickListener { submitSelection() }
        }
        loadBenefits(1)
    }

    @SuppressLint("CheckResult")
    private fun loadBenefits(targetPage: Int) {
        if (targetPage == 1) {
            page = targetPage
            val defaultTemplates = buildDefaultTemplates()
            val customTemplate = arrayListOf<BenefitTemplate>()
            // Each existing right becomes a template marked selected, sharing the card's remaining
            // period with the defaults.
            newBenefitCard.rights?.let {
                it.forEach { item ->
                    val template = item.convertToBenefitTemplate()
                    template.cardPeriod = newBenefitCard.leftTime
                    template.isSelected = true
                    customTemplate.add(template)
                }
            }
            val newDefaultTemplates = arrayListOf<BenefitTemplate>()
            newDefaultTemplates.addAll(customTemplate)
            // A default is skipped when a card right has the same groupType, id and customID. For
            // example, a right with groupType 1 and id 1 replaces the first default, so that entry
            // appears once, already selected.
            defaultTemplates.forEach { l ->
                var isNeedFilter = false
                customTemplate.forEach { r ->
                    if (l.groupType == r.groupType && l.id == r.id && l.customID == r.customID) {
                        isNeedFilter = true
                    }
                }
                if (!isNeedFilter) {
                    newDefaultTemplates.add(l)
                }
            }

            benefitChooseAdapter.resetData(newDefaultTemplates)
            // Once the local page is shown, the first server page is requested straight away.
            loadBenefits(2)
        } else {
            // targetPage 2 requests server page 1, matching the page counter rule above.
            benefitCardService.getBenefitList(targetPage - 1)
                    .compose(RemoteTransformer(context))
                    .doOnSubscribe {
                        if (targetPage == 1) {
                            showLoading()
                        }
                    }
                    .doOnNext {
                        if (targetPage == 1) {
                            hideLoading()
                        }
                    }
                    .doOnTerminate {
                        if (targetPage == 1) {
                            hideLoading()
                        }
                    }
                    .map { it.response }
                    .subscribe(object : ToastSubscriber<BenefitListData>(context) {
                        override fun onNext(t: BenefitListData) {
                            val totalCount = t.totalCount
                            // When the response has no rights, customBenefitList is null and that
                            // null is what appendData receives.
                            val customBenefitList = t.rights?.run {
                                val newList = arrayListOf<BenefitTemplate>()
                                newList.addAll(this)
                                newList.iterator().run {
                                    while (hasNext()) {
                                        val next = next()
                                        // Server items are forced into group 1 before they are
                                        // compared, so they match the adapter's entries by id and
                                        // customID within that group.
                                        next.groupType = 1
                                        var isSelected = false
                                        for (dItem in benefitChooseAdapter.data) {
                                            if (next.groupType == dItem.groupType &&
                                                    next.id == dItem.id &&
                                                    next.customID == dItem.customID) {
                                                isSelected = true
                                            }
                                        }
                                        if (isSelected) {
                                            // Drops items the adapter already holds, whether they
                                            // came from the card's rights, the defaults or an
                                            // earlier page.
                                            remove()
                                        }
                                    }
                                }
                                newList
                            }
                            view?.findViewById<YzRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                            page = targetPage
                            benefitChooseAdapter.appendData(customBenefitList)
                            // Load-more stays on while the adapter holds fewer items than the
                            // server total plus the defaults. For example, with a total of 10 and
                            // 4 defaults, it turns off once 14 items are shown.
                            view?.findViewById<YzRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(benefitChooseAdapter.itemCount < totalCount + buildDefaultTemplates().size)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // Ends the load-more animation after an error; page keeps its previous
                            // value.
                            view?.findViewById<YzRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        }
                    })
        }
    }
}
