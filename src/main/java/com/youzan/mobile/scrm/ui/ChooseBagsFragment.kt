/*
 * Lets the user edit the benefit bag of a BenefitCard passed in through the arguments. onCreate
 * keeps the card as given and deep-copies it into newBenefitCard, so onCreate must run before
 * onViewCreated. Three templates (points, coupons, presents) are filled from the bag, with coupon
 * and present details fetched remotely by id, and handed to BenefitChooseAdapter. Choosing the
 * coupon or present template opens a picker for a result, and onActivityResult turns that result
 * back into GiftTemplate items for the adapter. Adapter changes are written into newBenefitCard
 * and reported to ChooseBagsActivity, and saving returns the adapter's selection as the "bags"
 * extra.
 */
package com.youzan.mobile.scrm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.scrm.BizType
import com.youzan.mobile.scrm.PermissionMgr
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.scrm.base.BaseFragment
import com.youzan.mobile.scrm.entity.Benefit
import com.youzan.mobile.scrm.entity.BenefitCard
import com.youzan.mobile.scrm.entity.BenefitTemplate
import com.youzan.mobile.scrm.entity.CouponListData
import com.youzan.mobile.scrm.entity.Gift
import com.youzan.mobile.scrm.entity.GiftTemplate
import com.youzan.mobile.scrm.entity.Present
import com.youzan.mobile.scrm.entity.PresentListData
import com.youzan.mobile.scrm.entity.coupon.CouponItem
import com.youzan.mobile.scrm.repository.BenefitCardService
import com.youzan.mobile.scrm.weex.WeexUtils
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.titan.TitanRecyclerView
import com.youzan.wantui.widget.LoadingButton
import com.youzan.wantui.widget.YzRefreshLayout

class ChooseBagsFragment() : BaseFragment() {

    /**
     * Created in onCreate and used by the coupon and present loaders.
     */
    private lateinit var benefitCardService: BenefitCardService

    private lateinit var benefitChooseAdapter: BenefitChooseAdapter

    /**
     * The card as received; it is only passed on to ChooseBagsActivity.onChange next to the edited
     * copy.
     */
    private lateinit var oldBenefitCard: BenefitCard

    /**
     * Edited copy whose benefitBag is replaced on every adapter change and read by the load
     * methods.
     */
    private lateinit var newBenefitCard: BenefitCard

    private val gson = Gson()


    /**
     * The ids 1, 2 and 3 of these templates match the Benefit ids the load methods look for and
     * the ids onSelectGift dispatches on.
     */
    private val pointsTemplate = BenefitTemplate(
        groupType = 2,
        id = 1,
        name = "送积分"
    )

    /**
     * Starts with an empty list, so the non-null assertion in loadCouponBenefits holds; fetched
     * coupons are appended to it.
     */
    val couponTemplate = BenefitTemplate(
        groupType = 2,
        id = 2,
        name = "送优惠券",
        items = arrayListOf()
    )

    val presentTemplate = BenefitTemplate(
        groupType = 2,
        id = 3,
        name = "送赠品",
        items = arrayListOf()
    )

    /**
     * Retail shops always get false; other shops use the isBoss flag, and bizData!! throws if
     * bizData is null.
     */
    private fun isCreateCouponEnabled(): Boolean {
        return if (SDKConfig.getInstance().bizType == BizType.RETAIL) {
            // 零售
            false
        } else {
            SDKConfig.getInstance().bizData!!.isBoss
        }
    }

    companion object {

        /**
         * The card is stored under "benefitCard", the key onCreate reads back.
         */
        fun newInstance(benefitCard: BenefitCard): ChooseBagsFragment {
            val args = Bundle()
            args.putSerializable("benefitCard", benefitCard)
            val fragment = ChooseBagsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        benefitCardService = CarmenServiceFactory.createService(BenefitCardService::class.java)
        // A missing argument falls back to an empty BenefitCard.
        oldBenefitCard = arguments?.getSerializable("benefitCard") as BenefitCard? ?: BenefitCard()
        // A JSON round trip builds a separate object graph, so edits to newBenefitCard's fields do
        // not alter oldBenefitCard.
        newBenefitCard = gson.fromJson(gson.toJson(oldBenefitCard), BenefitCard::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.scrm_layout_choose_benefits,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        benefitChooseAdapter = BenefitChooseAdapter(newBenefitCard.hasBeenTaken)
        benefitChooseAdapter.setOnBenefitListChangeListener(object : BenefitChooseAdapter.OnBenefitListChangeListener {
            override fun onBenefitListChange(
                oldBenefitList: ArrayList<Benefit>,
                newBenefitList: ArrayList<Benefit>
            ) {
                // Outside ChooseBagsActivity the change is dropped and newBenefitCard's bag is not
                // updated.
                if (activity is ChooseBagsActivity) {
                    newBenefitCard.benefitBag = newBenefitList
                    (activity as ChooseBagsActivity).onChange(oldBenefitCard, newBenefitCard)
                }
            }
        })

        // Refresh and load-more are both turned off because the list is filled once by
        // loadBenefits.
        view.findViewById<YzRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        view.findViewById<YzRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        view.findViewById<TitanRecyclerView>(R.id.benefitsView)
            .adapter = benefitChooseAdapter

        benefitChooseAdapter.setOnSelectGiftListener(object : BenefitChooseAdapter.OnSelectGiftListener {
            override fun onSelectGift(item: BenefitTemplate) {
                // Only groupType 2 is handled: id 2 opens the coupon picker and id 3 the present
                // picker, while id 1 (points) opens nothing.
                if (item.groupType == 2) {
                    if (item.id == 2) {
                        // Converts the selected coupons to CouponItem so the picker starts with
                        // the current selection; a non-numeric stock string becomes a null
                        // sendStockQty, and count becomes selectNumber. If items is null, itemList
                        // is null and Gson serialises it as "null".
                        val itemList = item.items?.let { items ->
                            arrayListOf<CouponItem>().apply {
                                items.forEach {
                                    add(
                                        CouponItem(
                                            alias = "",
                                            couponId = it.id.toString(),
                                            formatContent = it.threshold,
                                            kdtId = SDKConfig.getInstance().bizData!!.shopId.toString(),
                                            takenQty = 0,
                                            useQty = 0,
                                            sendStockQty = it.stock.toIntOrNull(),
                                            budgetSendTotalQty = 0,
                                            preferentialMode = 0,
                                            timeTips = it.period,
                                            title = it.title,
                                            valueUnit = "",
                                            valueText = it.value.toString(),
                                            shareUrl = "",
                                            shareContent = "",
                                            weixinStatus = 0,
                                            selectNumber = it.count,
                                            applicableGoodsCopywriting = it.useLimit
                                        )
                                    )

                                }

                            }
                        }


                        // Request code 1 is matched by the first branch of onActivityResult.
                        ZanURLRouter.from(this@ChooseBagsFragment)
                            .putExtra("coupon_mode", 2)
                            .putExtra("access_token", SDKConfig.getInstance().bizData!!.token())
                            .putExtra("coupon_list", gson.toJson(itemList))
                            .putExtra("create_coupon_enable", isCreateCouponEnabled())
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .setUri("wsc://marketing/coupon/flutterlist")
                            .setRequestCode(1)
                            .navigate()
                    } else if (item.id == 3) {
                        // 取最后一个已选赠品的 id 作为初始选中项
                        val originSelectedId: Long = if (item.items != null) {
                            // The loop keeps the last id it sees: items with ids 5 and 9 give 9,
                            // and an empty list gives 0.
                            var tmpId = 0L
                            item.items!!.forEach {
                                tmpId = it.id
                            }
                            tmpId
                        } else {
                            0L
                        }
                        val param = JSONObject()
                        param.put("originSelectedId", originSelectedId)
                        // Request code 2 is matched by the second branch of onActivityResult.
                        WeexUtils.openWeexPageForResult(
                            this@ChooseBagsFragment,
                            "https://weex.store.example/mobile/ebiz-weex/customer-choose-gift.html",
                            param,
                            2
                        )
                    }
                }
            }
        })
        // The adapter starts empty and each loader appends its template when ready.
        benefitChooseAdapter.setData(arrayListOf())

        view.findViewById<TitanRecyclerView>(R.id.benefitsView).layoutManager =
            LinearLayoutManager(context)

        // The save button is shown only when PermissionMgr allows editing benefits.
        view.findViewById<LoadingButton>(R.id.save).visibility =
            if (PermissionMgr.canEditBenefit) View.VISIBLE else View.GONE
        view.findViewById<LoadingButton>(R.id.save).setOnClickListener {
            saveBenefits()
        }

        // Runs after the adapter exists, since every loader calls addBenefitTemplate.
        loadBenefits()
    }

    /**
     * Points are added at once. The coupon and present templates are also added at once when the
     * bag has no such benefit; otherwise each is added when its request answers, so their order
     * depends on which answers first.
     */
    private fun loadBenefits() {
        loadPointsBenefits()
        loadCouponBenefits()
        loadPresentBenefits()
    }

    private fun loadCouponBenefits() {
        // Maps coupon id to the chosen count so fetched coupons keep their counts; if the bag
        // holds several id 2 benefits, the map merges all of them while giftIdsJson keeps only the
        // last one's ids.
        val giftMap = hashMapOf<Long, Int>()
        var giftIdsJson: String? = null

        newBenefitCard.benefitBag?.forEach {
            if (it.id == 2) {
                giftIdsJson = toGiftIdsJson(it.items)
                it.items?.forEach { gift ->
                    giftMap[gift.id] = gift.count
                }
            }
        }
        // With no coupon benefit the template is added unselected and empty, without a request.
        if (giftIdsJson != null) {
            benefitCardService
                .getCoupons(giftIdsJson!!)
                .compose(RemoteTransformer(context))
                .map { it.response }
                .subscribe(object : ToastSubscriber<CouponListData>(context) {
                    override fun onNext(response: CouponListData) {
                        val coupons = response.coupons

                        // An empty response still adds the template, but leaves it unselected.
                        if (!coupons.isEmpty()) {
                            couponTemplate.isSelected = true

                            coupons.forEach {
                                couponTemplate.items!!.add(
                                    GiftTemplate(
                                        type = 1,
                                        id = it.couponId,
                                        count = giftMap[it.couponId] ?: 0,
                                        title = it.title,
                                        stock = it.getStockString(),
                                        value = it.getValueString(),
                                        period = it.getValidityString(),
                                        threshold = it.thresholdString,
                                        useLimit = it.getUseRuleString()
                                    )
                                )
                            }
                        }

                        benefitChooseAdapter.addBenefitTemplate(couponTemplate)
                    }
                })
        } else {
            benefitChooseAdapter.addBenefitTemplate(couponTemplate)
        }
    }

    private fun loadPointsBenefits() {
        newBenefitCard.benefitBag?.forEach {
            if (it.id == 1) {
                pointsTemplate.isSelected = true
                // A null benefit value becomes an empty string.
                pointsTemplate.value = it.value?.toString() ?: ""
            }
        }

        benefitChooseAdapter.addBenefitTemplate(pointsTemplate)
    }

    private fun loadPresentBenefits() {
        val chosenGiftMap = hashMapOf<Long, Int>()
        var giftIdsJson: String? = null

        newBenefitCard.benefitBag?.forEach {
            if (it.id == 3) {
                giftIdsJson = toGiftIdsJson(it.items)
                it.items?.forEach { gift ->
                    chosenGiftMap[gift.id] = gift.count
                }
            }
        }
        if (giftIdsJson != null) {
            benefitCardService
                .getPresents(giftIdsJson!!)
                .compose(RemoteTransformer(context))
                .map { it.response }
                .subscribe(object : ToastSubscriber<PresentListData>(context) {
                    override fun onNext(response: PresentListData) {
                        // Unlike coupons, the present template is marked selected whenever a
                        // response arrives, even an empty one, and its items are replaced by a
                        // fresh list.
                        presentTemplate.isSelected = true
                        presentTemplate.items = arrayListOf()

                        val presents = response.presents

                        if (!presents.isEmpty()) {
                            presents.forEach {
                                presentTemplate.items!!.add(it.converToGiftTemplate())
                            }
                        }

                        benefitChooseAdapter.addBenefitTemplate(presentTemplate)
                    }
                })
        } else {
            benefitChooseAdapter.addBenefitTemplate(presentTemplate)
        }
    }

    /**
     * Builds the request body from the gift ids, for example ids 11 and 12 give {"IDs":[11,12]}. A
     * null list gives null, which makes the loaders skip the request, and an empty list gives
     * {"IDs":[]}.
     */
    private fun toGiftIdsJson(giftList: ArrayList<Gift>?): String? {
        return giftList?.let {
            val json = JSONObject()
            val array = JSONArray()

            giftList.forEach {
                array.add(it.id)
            }

            json["IDs"] = array
            json.toJSONString()
        }
    }

    fun saveBenefits() {
        // If the adapter rejects the selection, nothing is returned and the activity stays open.
        if (!benefitChooseAdapter.isSelectionValid()) {
            return
        }

        val selectedBenefits = benefitChooseAdapter.getSelectedBenefits()

        val result = Intent().apply {
            // The selection goes back to the caller under "bags" together with RESULT_OK.
            putExtra("bags", selectedBenefits as java.io.Serializable)
        }

        activity?.setResult(
            Activity.RESULT_OK,
            result
        )

        activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == 1 && resultCode == Activity.RESULT_OK -> {
                // 返回选定优惠券信息
                try {
                    // A missing "coupon_list" extra ends handling.
                    val couponListString = data?.getStringExtra("coupon_list") ?: return
                    val couponItemList: ArrayList<CouponItem> = gson.fromJson(
                        couponListString, object : com.google.gson.reflect.TypeToken<ArrayList<CouponItem>>() {}.type
                    )

                    // An empty list keeps the coupons already selected.
                    if (couponItemList.isEmpty()) {     // 返回空则什么都不做
                        return
                    }

                    // Maps picker items back to GiftTemplate: a non-numeric couponId becomes 0,
                    // and the value joins text and unit, for example valueText "5" and valueUnit
                    // "元" give "5元".
                    val itemList = arrayListOf<GiftTemplate>().apply {
                        couponItemList.forEach {
                            add(
                                GiftTemplate(
                                    type = 1,
                                    id = it.couponId?.toLongOrNull() ?: 0,
                                    count = it.selectNumber,
                                    title = it.title ?: "",
                                    value = "${it.valueText}${it.valueUnit}",
                                    useLimit = "适用商品：${it.applicableGoodsCopywriting ?: ""}",
                                    stock = "剩余库存：${it.sendStockQty}张",
                                    period = it.timeTips ?: "",
                                    threshold = it.formatContent ?: ""
                                )
                            )
                        }
                    }

                    benefitChooseAdapter.setSelectedCoupons(itemList)
                } catch (e: Exception) {
                    return
                }
            }
            requestCode == 2 && resultCode == Activity.RESULT_OK -> {
                // 返回选择的礼物信息
                try {
                    // The chosen present arrives as JSON in the "gift" extra and replaces the
                    // adapter's present selection.
                    val giftJson = data?.getStringExtra("gift") ?: return
                    val present = gson.fromJson(giftJson, Present::class.java)

                    benefitChooseAdapter.setSelectedPresent(present.converToGiftTemplate())
                } catch (e: Exception) {
                    return
                }
            }
        }
    }
}
