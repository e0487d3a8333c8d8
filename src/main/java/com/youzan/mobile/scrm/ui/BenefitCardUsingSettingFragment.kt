/*
 * Lets the user edit a benefit card's usage settings: its phone number, usage notes and the card
 * it changes into once it expires. Then it creates or updates the card through BenefitCardService.
 * onCreate copies the card passed in arguments into originalCard and a separate editingCard.
 * onViewCreated wires every input so that it writes into editingCard, and the activity's onChange
 * receives both copies. The expiry choice comes from a paged list in a bottom action sheet that
 * shares cardAdapter. save() validates the input and then calls the create or update endpoint,
 * depending on whether the original card's id was zero.
 */
package com.youzan.mobile.scrm.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.scrm.PermissionMgr
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.scrm.base.BaseFragment
import com.youzan.mobile.scrm.entity.BenefitCard
import com.youzan.mobile.scrm.entity.BenefitCardAvailableListData
import com.youzan.mobile.scrm.entity.Success
import com.youzan.mobile.scrm.repository.BenefitCardService
import com.youzan.mobile.scrm.util.ToastUtils
import com.youzan.titan.QuickAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.wantui.util.toast
import com.youzan.wantui.widget.CheckBoxView
import com.youzan.wantui.widget.CommonActionSheet
import com.youzan.wantui.widget.YzRefreshLayout

/**
 * Depends on fields set up in a fixed lifecycle order: arguments are read in onCreate, and
 * cardAdapter is assigned in onViewCreated before any list or sheet code can run.
 */
class BenefitCardUsingSettingFragment : BaseFragment() {

    /**
     * Set only when the expiry sheet is first inflated. Until then it is null, so the ?. calls in
     * fetchAvailableCards do nothing.
     */
    private var refreshLayout: YzRefreshLayout? = null
    /**
     * Assigned near the end of onViewCreated. initAvailableCards and showAvailableCards read it,
     * so they must only run from click handlers created after that point.
     */
    private lateinit var cardAdapter: QuickAdapter<BenefitCard>

    /**
     * True when the card passed in has id 0L. It selects the create branch in save() and shows
     * stepLayout.
     */
    private var isNewCard: Boolean = false
    /**
     * A single sheet instance is reused for every opening. A click on a list item dismisses it
     * through this same reference.
     */
    private var actionSheet = CommonActionSheet.newInstance()

    private var cardService: BenefitCardService = CarmenServiceFactory.createService(BenefitCardService::class.java)

    /**
     * The unchanged card from the arguments. It is passed to onChange alongside editingCard so the
     * activity can compare the two.
     */
    private var originalCard = BenefitCard()
    /**
     * A separate object built by a Gson round trip in onCreate. Edits made through the text
     * watchers and list clicks therefore land here and not on originalCard.
     */
    private var editingCard = BenefitCard()
    /**
     * The last page that loaded successfully. Load-more asks for currentPage + 1, and the value
     * only moves forward in onNext, so a failed page is requested again on the next load-more.
     */
    private var currentPage = 1


    companion object {
        /**
         * Stores the card under the key "benefitCard", and onCreate reads it back from that same
         * key.
         */
        fun newInstance(benefitCard: BenefitCard): BenefitCardUsingSettingFragment {
            val instance = BenefitCardUsingSettingFragment()
            val bundle = Bundle()
            bundle.putSerializable("benefitCard", benefitCard)
            instance.arguments = bundle
            return instance
        }
    }

    @SuppressLint("InflateParams")
    private fun showAvailableCards() {
        // Inflated without a parent because the view is attached by the action sheet, not by this
        // fragment's layout.
        val addView = layoutInflater.inflate(R.layout.scrm_layout_available_benefit_card, null)
        refreshLayout = addView.findViewById(R.id.refreshLayout)
        // Each load-more gesture asks for the page after currentPage. For example, after pages 1
        // and 2 have loaded it asks for page 3.
        refreshLayout?.setOnLoadMoreListener {
            fetchAvailableCards(currentPage + 1)
        }
        val titanRecyclerView = addView.findViewById<TitanRecyclerView>(R.id.availableCardsView)
        titanRecyclerView.layoutManager = LinearLayoutManager(context)
        // Reuses the fragment-wide adapter, so cards loaded on earlier openings stay visible
        // without another request.
        titanRecyclerView.adapter = cardAdapter

        actionSheet.setTitle("过期后变更为")
                .setAddView(addView)
                .setRightLabel("关闭")
                .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                    override fun onRightClick(dialog: DialogFragment) {
                        dialog.dismissAllowingStateLoss()
                    }

                    // Only the right label, which closes the sheet, has behaviour. The left action
                    // is deliberately empty.
                    override fun onLeftClick(dialog: DialogFragment) {
                    }
                })
                .show(childFragmentManager, "showAvailableCards")
    }

    /**
     * Copies editingCard into the views. Calling setText on the phone and notes fields fires their
     * TextWatchers, which write the same values back into editingCard, and the phone watcher also
     * calls the activity's onChange.
     */
    private fun updateUI() {
        requireView().findViewById<TextView>(R.id.expiredView).text = editingCard.expiredCardName
        requireView().findViewById<TextInputLayout>(R.id.servicePhoneView).editText?.setText(editingCard.phone)
        requireView().findViewById<TextInputLayout>(R.id.usingTipView).editText?.setText(editingCard.notes)

        // The protocol checkbox and its text only appear for users who can edit benefit cards.
        // Otherwise both are hidden.
        if (PermissionMgr.canEditBenefitCard) {
            requireView().findViewById<CheckBoxView>(R.id.check_protocol).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_protocol).visibility = View.VISIBLE

            // The clickable and coloured range runs from the first 《 to the first 》 inclusive. For
            // example, with 《 at index 4 and 》 at index 9, the spans cover indices 4 to 9 because
            // the end argument is 10. The string resource must therefore contain both characters.
            val ts = getString(R.string.scrm_benefit_protocol)
            val spannableBuilder = SpannableStringBuilder(ts)

            val kdColorSpan = ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.yzwidget_base_dsb4))
            val clickableSpan = object : ClickableSpan() {
                @AutoTrackInstrumented
                override fun onClick(view: View?) {
                    AutoTrackHelper.trackViewOnClick(view)
                    // Passes a fixed string to the setToken method of bizData. The !! means
                    // bizData must already be set in SDKConfig.
                    SDKConfig.getInstance().bizData!!.setToken("https://rules.example/intro/rule/detail?alias=roattxf9&pageType=rules")
                }

                // Removes the default underline and colours the text with the paint's link colour.
                // The kdColorSpan set over the same range also sets a foreground colour.
                override fun updateDrawState(ds: TextPaint?) {
                    ds?.isUnderlineText = false
                    if (ds != null) {
                        ds.color = ds.linkColor
                    }
                }
            }

            spannableBuilder.setSpan(clickableSpan, ts.indexOf("《"), ts.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannableBuilder.setSpan(kdColorSpan, ts.indexOf("《"), ts.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            requireView().findViewById<TextView>(R.id.tv_protocol).text = spannableBuilder
            // Without LinkMovementMethod the TextView would not deliver touches to the
            // ClickableSpan, and the protocol link would not respond.
            requireView().findViewById<TextView>(R.id.tv_protocol).movementMethod = LinkMovementMethod.getInstance()
        } else {
            requireView().findViewById<CheckBoxView>(R.id.check_protocol).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_protocol).visibility = View.GONE
        }
    }

    /**
     * Puts the current editingCard into the result Intent but reports RESULT_CANCELED, then closes
     * the page.
     */
    fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("benefitCard", editingCard)
        activity?.setResult(Activity.RESULT_CANCELED, intent)
        finishPage()
    }

    /**
     * Checks run in a fixed order: the usage notes must pass validateUsingTip, then the protocol
     * box must be ticked, and only then is a network request sent. Each failed check shows its own
     * message and stops the save.
     */
    fun save() {
        if (!validateUsingTip()) {
            return
        }
        //协议是否勾选
        if (!requireView().findViewById<CheckBoxView>(R.id.check_protocol).isChecked) {
            toast("协议未勾选")
            return
        }
        //创建权益卡
        if (isNewCard) {
            // Analytics properties. shopper is userId, but falls back to shopId when userId is 0L.
            // For example, userId 0 and shopId 42 give shopper 42.
            val properties = HashMap<String, Any>()
            val shopId = SDKConfig.getInstance().bizData!!.shopId
            properties.put("userid", SDKConfig.getInstance().bizData!!.userId)
            properties.put("kdtid", shopId)
            properties.put("roletype", SDKConfig.getInstance().bizData!!.roleType)
            properties.put("sourceType", "ZCustomModule")
            properties.put("shopper", if (SDKConfig.getInstance().bizData!!.userId != 0L) SDKConfig.getInstance().bizData!!.userId else shopId)

            //埋点
            AnalyticsAPI
                    .with(context)
                    .event("customer_create_benefit_card")
                    .type("click")
                    .page(BenefitCardUsingSettingFragment::class.java.name)
                    .description("创建权益卡")
                    .properties(properties)
                    .track()
            val updateMap = JSONObject()
            updateMap.put("alias", editingCard.alias)
            updateMap.put("update", editingCard)

            // The create request sends the whole editingCard serialized by Gson, together with the
            // phone taken from bizData rather than from the form field.
            val payload = Gson().toJson(editingCard)

            val phone = SDKConfig.getInstance().bizData!!.phone
            cardService.createBenefitCard(payload, phone)
                    .compose(RemoteTransformer(context))
                    .doOnSubscribe { showLoading() }
                    .doOnError { hideLoading() }
                    .doOnTerminate { hideLoading() }
                    .map { it.response }
                    .subscribe(object : ToastSubscriber<Success>(context) {
                        // Only a true success flag sets RESULT_OK and closes the page. A false
                        // flag shows a toast and leaves the form as it was for another try.
                        override fun onNext(success: Success) {
                            if (success.success) {
                                activity?.setResult(Activity.RESULT_OK)
                                finishPage()
                            } else {
                                ToastUtils.showToast(getContext(), "创建失败")
                            }
                        }

                    })
        } else {
            // This branch edits an existing card and records the same analytics properties under a
            // different event name.
            val properties = HashMap<String, Any>()
            val shopId = SDKConfig.getInstance().bizData!!.shopId
            properties.put("userid", SDKConfig.getInstance().bizData!!.userId)
            properties.put("kdtid", shopId)
            properties.put("roletype", SDKConfig.getInstance().bizData!!.roleType)
            properties.put("sourceType", "ZCustomModule")
            properties.put("shopper", if (SDKConfig.getInstance().bizData!!.userId != 0L) SDKConfig.getInstance().bizData!!.userId else shopId)
            //埋点
            AnalyticsAPI
                    .with(context)
                    .event("customer_edit_benefit_card")
                    .type("click")
                    .page(BenefitCardUsingSettingFragment::class.java.name)
                    .description("编辑权益卡")
                    .properties(properties)
                    .track()
            val updateMap = JSONObject()
            updateMap.put("alias", editingCard.alias)
            updateMap.put("update", editingCard)
            // The update payload wraps the card: alias at the top level and the full editingCard
            // under "update". Gson serializes the fastjson JSONObject as a map.
            val payload = Gson().toJson(updateMap)

            cardService.updateBenefitCard(payload, SDKConfig.getInstance().bizData!!.phone)
                    .compose(RemoteTransformer(context))
                    .doOnSubscribe { showLoading() }
                    .doOnError { hideLoading() }
                    .doOnTerminate { hideLoading() }
                    .map { it.response }
                    .subscribe(object : ToastSubscriber<Success>(context) {
                        override fun onNext(success: Success) {
                            if (success.success) {
                                activity?.setResult(Activity.RESULT_OK)
                                finishPage()
                            } else {
                                ToastUtils.showToast(getContext(), "编辑失败")
                            }
                        }

                    })
        }

    }

    /**
     * Returns false and shows an error when the notes are empty or longer than 800 characters. For
     * example, 801 characters fails and 800 passes. On success it turns the error display off. It
     * runs both from save() and when the notes field loses focus.
     */
    private fun validateUsingTip(): Boolean {
        return if (TextUtils.isEmpty(requireView().findViewById<TextInputLayout>(R.id.usingTipView).editText?.text.toString())) {
            requireView().findViewById<TextInputLayout>(R.id.usingTipView).error = "请输入使用须知"
            false
        } else if (requireView().findViewById<TextInputLayout>(R.id.usingTipView).editText?.text.toString().length > 800) {
            requireView().findViewById<TextInputLayout>(R.id.usingTipView).error = "长度不能超过800个字符"
            false
        } else {
            requireView().findViewById<TextInputLayout>(R.id.usingTipView).isErrorEnabled = false
            true
        }
    }

    /**
     * Page 1 uses the full-screen loading indicator, while later pages end the refresh layout's
     * load-more state when the request terminates. Paid cards are removed from each page. Page 1
     * replaces the adapter data and any other page is appended to it.
     */
    private fun fetchAvailableCards(page: Int) {
        cardService.getAvailableBenefitCardList(page)
                .compose(RemoteTransformer(context))
                .doOnSubscribe {
                    if (page == 1) {
                        showLoading()
                    }
                }
                .doOnTerminate {
                    if (page == 1) {
                        hideLoading()
                    } else {
                        refreshLayout?.finishLoadMore()
                    }
                }
                .map {
                    it.response
                }
                .subscribe(object : ToastSubscriber<BenefitCardAvailableListData>(context) {
                    override fun onNext(response: BenefitCardAvailableListData) {
                        // Updated before the list is built, so a successful empty page still
                        // advances the page count.
                        currentPage = page
                        val list = response.cardsAvailable?.let {
                            val arrayList = arrayListOf<BenefitCard>()
                            for (item in it) {
                                //去掉付费权益卡
                                if (!(item.isPaidCard())) {
                                    arrayList.add(item)
                                }
                            }
                            arrayList
                        }
                        if (page == 1) {
                            cardAdapter.data = list
                        } else {
                            cardAdapter.appendData(list)
                        }
                    }
                })
    }

    /**
     * Fetches page 1 only when the adapter is empty. Once loaded, the list is kept for later
     * openings of the sheet, which reopen it immediately. The sheet is shown only after onNext has
     * put the data in the adapter.
     */
    private fun initAvailableCards() {
        if (cardAdapter.getItemCount() == 0) {
            cardService.getAvailableBenefitCardList(1)
                    .compose(RemoteTransformer(context))
                    .doOnSubscribe { showLoading() }
                    .doOnError { hideLoading() }
                    .doOnTerminate { hideLoading() }
                    .map { it.response }
                    .subscribe(object : ToastSubscriber<BenefitCardAvailableListData>(context) {
                        override fun onNext(response: BenefitCardAvailableListData) {
                            currentPage = 1
                            val cardsAvailable = response.cardsAvailable
                            // Puts a no-benefit option first in the list. It is built from
                            // BenefitCard's defaults plus a name, and choosing it sets the expiry
                            // id to that default id.
                            cardsAvailable?.add(0, BenefitCard(name = "无法享受该权益卡"))
                            cardAdapter.data = cardsAvailable
                            showAvailableCards()
                        }
                    })
        } else {
            showAvailableCards()
        }
    }

    /**
     * Only request code 1 with RESULT_OK is handled. A returned card replaces editingCard, and a
     * missing extra keeps the current one. The views are not refreshed here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val target = data?.getSerializableExtra("benefitCard") as BenefitCard?
            editingCard = target ?: editingCard
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null argument falls back to an empty BenefitCard, which normally means
            // the fragment opens in new-card mode.
            originalCard = it.getSerializable("benefitCard") as BenefitCard? ?: BenefitCard()
            val gson = Gson()
            val json = gson.toJson(originalCard)
            // Serializing and then parsing gives editingCard its own copy of the data, so later
            // edits never change originalCard.
            editingCard = gson.fromJson(json, BenefitCard::class.java)
        }
        isNewCard = originalCard.id == 0L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.scrm_layout_benefit_card_using_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The step indicator is shown only when a new card is being created.
        if (isNewCard) {
            requireView().findViewById<LinearLayout>(R.id.stepLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.stepLayout).visibility = View.GONE
        }

        // Without edit permission, the expiry row, phone field and notes field are disabled and
        // the expiry arrow is hidden. The values are still shown through updateUI.
        if (PermissionMgr.canEditBenefitCard) {
            requireView().findViewById<TextView>(R.id.expiredView).isEnabled = true
            requireView().findViewById<ImageView>(R.id.expiredArrow).visibility = View.VISIBLE
            requireView().findViewById<TextInputLayout>(R.id.servicePhoneView).isEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.usingTipView).isEnabled = true
        } else {
            requireView().findViewById<TextView>(R.id.expiredView).isEnabled = false
            requireView().findViewById<ImageView>(R.id.expiredArrow).visibility = View.GONE
            requireView().findViewById<TextInputLayout>(R.id.servicePhoneView).isEnabled = false
            requireView().findViewById<TextInputLayout>(R.id.usingTipView).isEnabled = false
        }
        requireView().findViewById<LinearLayout>(R.id.expiredLayout).setEnabled(PermissionMgr.canEditBenefitCard)
        // Opening the expiry chooser goes through initAvailableCards, so the first tap triggers a
        // request and later taps reuse the loaded list.
        requireView().findViewById<LinearLayout>(R.id.expiredLayout).setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view) //AOP
                initAvailableCards()
            }
        })

        // Every phone keystroke updates editingCard and, when the host is
        // BenefitCardUsingSettingActivity, reports both card copies so the activity can detect
        // changes.
        requireView().findViewById<TextInputLayout>(R.id.servicePhoneView).editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                editingCard.phone = s?.toString() ?: ""
                if (activity is BenefitCardUsingSettingActivity) {
                    (activity as BenefitCardUsingSettingActivity).onChange(originalCard, editingCard)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // The character counter uses the same 800 limit that validateUsingTip enforces.
        requireView().findViewById<TextInputLayout>(R.id.usingTipView).counterMaxLength = 800
        requireView().findViewById<TextInputLayout>(R.id.usingTipView).isCounterEnabled = true
        requireView().findViewById<TextInputLayout>(R.id.usingTipView).editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The notes watcher only updates editingCard. Unlike the phone watcher, it does not
            // call onChange.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                editingCard.notes = s?.toString() ?: ""
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Validates when focus leaves the field, so an error shows before the user presses save.
        requireView().findViewById<TextInputLayout>(R.id.usingTipView).editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                validateUsingTip()
            }
        }

        // Shows the save button based on canEditBenefit, a separate flag from the
        // canEditBenefitCard used for the other fields.
        requireView().findViewById<TextView>(R.id.save).visibility = if (PermissionMgr.canEditBenefit) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.save).setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view) //AOP
                save()
            }
        })

        // Each row shows the card name. A selected icon marks the row whose id equals
        // editingCard.expiredCardId, and every other row gets its drawable cleared, because
        // recycled views could otherwise keep a stale icon.
        cardAdapter = object : QuickAdapter<BenefitCard>(R.layout.scrm_layout_available_item) {
            override fun convert(holder: AutoViewHolder?, position: Int, item: BenefitCard?) {
                if (holder == null || item == null) {
                    return
                }
                val titleView = holder.itemView.findViewById<TextView>(R.id.titleView)
                titleView.text = item.name
                if (editingCard.expiredCardId == item.id) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.scrm_icon_red_selected, 0)
                } else {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                titleView.setOnClickListener(object : View.OnClickListener {
                    @AutoTrackInstrumented
                    override fun onClick(view: View?) {
                        AutoTrackHelper.trackViewOnClick(view) //AOP
                        // Records the chosen card's id and name, refreshes the form, notifies the
                        // activity and closes the sheet. The list's selection icon is redrawn when
                        // the adapter next binds the rows.
                        editingCard.expiredCardId = item.id
                        editingCard.expiredCardName = item.name
                        updateUI()
                        if (activity is BenefitCardUsingSettingActivity) {
                            (activity as BenefitCardUsingSettingActivity).onChange(originalCard, editingCard)
                        }
                        actionSheet.dismiss()
                    }
                })
            }
        }
        // Runs after all watchers are attached, so filling the fields also passes through them and
        // triggers an initial onChange from the phone watcher.
        updateUI()
    }
}
