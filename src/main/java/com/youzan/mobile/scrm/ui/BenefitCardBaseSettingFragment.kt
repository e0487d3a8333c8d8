/*
 * Edits the base settings of a benefit card: its face, name, validity, acquire type, acquire count
 * limit and applicable shops. onCreate reads the card from the arguments and makes an independent
 * copy through a Gson round trip, so originalCard keeps the opening state while the listeners,
 * text watchers and pickers write only into editingCard. The update methods redraw each section
 * from editingCard and gate editing on PermissionMgr.canEditMember and newCard. save runs every
 * validator and uploads a locally picked background if there is one; it then opens the next
 * settings step for a new card or sends an update request for an existing one. The camera, album,
 * preview and next-step pages report back through onActivityResult under request codes 2, 3, 4 and
 * 1.
 */
package com.youzan.mobile.scrm.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.picker.PictureMedia
import com.youzan.mobile.picker.core.MediaOption
import com.youzan.mobile.picker.core.MimeType
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import com.youzan.mobile.scrm.PermissionMgr
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.scrm.base.BaseFragment
import com.youzan.mobile.scrm.entity.BenefitCard
import com.youzan.mobile.scrm.entity.ChooseShopEntity
import com.youzan.mobile.scrm.entity.SelectSubShopAllowListData
import com.youzan.mobile.scrm.entity.Success
import com.youzan.mobile.scrm.repository.BenefitCardService
import com.youzan.mobile.scrm.repository.UploaderTokenService
import com.youzan.mobile.scrm.util.FileUtils
import com.youzan.mobile.scrm.util.ToastUtils
import com.youzan.mobile.zancashier.remote.ToastObserver
import com.youzan.mobile.zanpermissions.AfterPermissionGranted
import com.youzan.mobile.zanpermissions.PermissionCallbacks
import com.youzan.mobile.zanpermissions.ZanPermissions
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse
import com.youzan.mobile.zanuploader.upload.UploadJob
import com.youzan.mobile.zanuploader.upload.ZanUploadConfig
import com.youzan.mobile.zanuploader.upload.ZanUploader
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.DateTimePickerView
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import com.youzan.wantui.widget.ActionSheet
import com.youzan.wantui.widget.CommonActionSheet
import com.youzan.wantui.widget.SearchBarView
import com.youzan.wantui.widget.YzRefreshLayout
import com.youzan.yzimg.YzImgView

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import rx.schedulers.Schedulers

/**
 * Base settings page of a benefit card.
 */
@SuppressLint("SetTextI18n")
class BenefitCardBaseSettingFragment : BaseFragment(), PermissionCallbacks {
    /**
     * Whether sub shops may be picked
     */
    private var subShopAllowed = false

    /**
     * Current page of the shop list
     */
    private var pageIndex = 1

    /**
     * Acquire count limit: 0 unlimited, 1 limited
     */
    private var acquireLimitType = 0

    /**
     * One uploader per fragment, built with the default upload config; uploadPictureIfNeeded
     * submits its single-file jobs to it.
     */
    private val uploader = ZanUploader.create(ZanUploadConfig.Builder().build())

    /**
     * Local path of the custom background
     */
    private var customBackgroundPath: String? = null

    /**
     * Path of the photo taken by the camera
     */
    private var cameraImagePath: String? = null

    /**
     * The card as it was when the page opened
     */
    private var originalCard: BenefitCard = BenefitCard()

    /**
     * The card being edited
     */
    private var editingCard: BenefitCard = BenefitCard()

    /** The card as it was when the page opened, for the field watchers. */
    fun getOriginalCard(): BenefitCard = originalCard

    /** The card being edited, for the field watchers. */
    fun getEditingCard(): BenefitCard = editingCard

    /**
     * Set in onCreate from originalCard.id == 0L. It decides whether the step layout shows, which
     * label the save button gets, whether the validity, acquire type and acquire limit controls
     * can be edited, and whether save opens the next step or sends an update.
     */
    private var newCard = false

    /**
     * Captured in doOnSubscribe of requestSubShopAllowance and disposed in onDestroyView, so a
     * reply that arrives after the view is gone does not reach refreshAllViews, where requireView
     * would throw.
     */
    private var subShopDisposable: Disposable? = null

    /**
     * Benefit card server API
     */
    private var benefitCardService: BenefitCardService =
            CarmenServiceFactory.createService(BenefitCardService::class.java)
    /**
     * Supplies the upload token that uploadPictureIfNeeded exchanges for an upload namespace
     * before sending the custom background.
     */
    private var uploaderTokenService: UploaderTokenService =
            CarmenServiceFactory.createService(UploaderTokenService::class.java)

    /**
     * Shops the card applies to: 0 all shops, 1 selected shops
     */
    private var shopSelectionType = 0

    companion object {
        /**
         * Stores the card as a Serializable under "benefitCard", the same key onCreate reads back.
         * The fragment then edits a Gson copy of it, not this instance.
         */
        fun newInstance(benefitCard: BenefitCard): BenefitCardBaseSettingFragment {
            val fragment = BenefitCardBaseSettingFragment()
            val bundle = Bundle()
            bundle.putSerializable("benefitCard", benefitCard)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Every check runs so that all errors are shown at once
    private fun validateAll(): Boolean {
        val titleValid = validateTitle()
        // Each validator is called on the left of && so short-circuiting cannot skip it, and the
        // running result sits on the right. Writing titleValid && validateValidity() instead would
        // stop the later fields from showing their errors once one check fails.
        val validityValid = validateValidity() && titleValid
        val settingValid = validateAcquireSetting() && validityValid
        val limitValid = validateAcquireLimit() && settingValid
        return validateShop() && limitValid
    }

    /**
     * Checks only the fields of the current acquire type. For type 8 (paid) all three paid
     * validators run, using the same left-call pattern as validateAll. For type 6 (rules) the rule
     * fields are checked together. Type 3 and any other value pass.
     */
    private fun validateAcquireSetting(): Boolean {
        var validate = true
        when (editingCard.getAcquireSettingType()) {
            8 -> { // paid
                val priceValid = validatePrice()
                val stockValid = validateStock() && priceValid
                validate = validateMerchantCode() && stockValid
            }
            6 -> { // rules
                validate = validatePayRules()
            }
            // Type 3 has no extra inputs to check, so validate stays true. Any type not listed
            // falls through the when the same way.
            3 -> {
            }
        }
        return validate
    }

    /**
     * Runs only when the limited option (acquireLimitType 1) is chosen; otherwise the field is
     * hidden and ignored. toIntOrNull returns null for empty, non-numeric or out-of-Int text, and
     * all of these get the first error. The accepted range is 1 to 100 inclusive: "0" hits the
     * second error, "101" the third, and "50" passes.
     */
    private fun validateAcquireLimit(): Boolean {
        if (acquireLimitType == 1) {
            val acquireCountLimitView = requireView().findViewById<TextInputLayout>(R.id.acquireCountLimitView)
            val countStr = acquireCountLimitView.editText?.text.toString()
            val count = countStr.toIntOrNull()
            if (count == null) {
                acquireCountLimitView.error = "\u8bf7\u8f93\u5165\u9650\u5236\u6b21\u6570"
                return false
            }
            if (count < 1) {
                acquireCountLimitView.error = "\u9650\u5236\u6b21\u6570\u4e0d\u80fd\u5c0f\u4e8e1"
                return false
            }
            if (count > 100) {
                acquireCountLimitView.error = "\u9650\u5236\u6b21\u6570\u4e0d\u80fd\u5927\u4e8e100"
                return false
            }
            // Turning error display off removes any earlier message and the space reserved for it,
            // so a corrected value clears the field visually.
            acquireCountLimitView.isErrorEnabled = false
        }
        return true
    }

    /**
     * The field must be non-empty and at most 20 * 365 = 7300 days. So "7300" passes and "7301" is
     * rejected. Text that does not parse as an Int is compared as 0 through the ?: fallback, so it
     * meets only the emptiness check.
     */
    private fun validateValidityDays(): Boolean {
        val cardValidityDaysView = requireView().findViewById<TextInputLayout>(R.id.cardValidityDaysView)
        val validityDaysString = cardValidityDaysView.editText?.text.toString()
        if (TextUtils.isEmpty(validityDaysString)) {
            cardValidityDaysView.error = "\u8bf7\u8f93\u5165\u6709\u6548\u671f\u5929\u6570"
            return false
        }

        if ((validityDaysString.toIntOrNull() ?: 0) > (20 * 365)) {
            cardValidityDaysView.error = "\u6709\u6548\u671f\u5929\u6570\u4e0a\u9650\u662f20\u5e74"
            return false
        }
        cardValidityDaysView.isErrorEnabled = false
        return true
    }

    /**
     * Checks the end date of a fixed-date card against its start date. With an empty start, the
     * end only needs to be non-empty. With a start, the end must be present, must parse, and must
     * not fall before the start. Errors are shown on the end field only; the start field is
     * reported by validateStartTime, which validateValidity calls next to this method.
     */
    private fun validateAbsoluteTime(): Boolean {
        // Both fields are parsed with the pattern yyyy-MM-dd in the default locale. Text that does
        // not match makes parse throw and lands in one of the catch blocks below.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val cardStartTimeView = requireView().findViewById<TextInputLayout>(R.id.cardStartTimeView)
        val startTimeString = cardStartTimeView.editText?.text.toString()
        if (!TextUtils.isEmpty(startTimeString)) {
            try {
                // If the start text does not parse, the outer catch swallows the exception and the
                // method goes on to return true without checking the end field.
                val startDate = sdf.parse(startTimeString)
                val cardEndTimeView = requireView().findViewById<TextInputLayout>(R.id.cardEndTimeView)
                val endTimeString = cardEndTimeView.editText?.text.toString()
                if (!TextUtils.isEmpty(endTimeString)) {
                    try {
                        val endDate = sdf.parse(endTimeString)
                        // Date.after is strict, so a start and end on the same day pass. Only an
                        // end strictly earlier than the start is rejected.
                        if (startDate.after(endDate)) {
                            cardEndTimeView.error = "\u7ed3\u675f\u65f6\u95f4\u5e94\u5927\u4e8e\u5f00\u59cb\u65f6\u95f4"
                            return false
                        }

                        cardEndTimeView.isErrorEnabled = false
                    } catch (e: Exception) {
                        cardEndTimeView.error = "\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4"
                        return false
                    }
                } else {
                    cardEndTimeView.error = "\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4"
                    return false
                }
            } catch (e: Exception) {
            }
        } else {
            // Without a start date the end text is only tested for emptiness here; it is not
            // parsed in this branch.
            val cardEndTimeView = requireView().findViewById<TextInputLayout>(R.id.cardEndTimeView)
            val endTimeString = cardEndTimeView.editText?.text.toString()
            if (TextUtils.isEmpty(endTimeString)) {
                cardEndTimeView.error = "\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4"
                return false
            }

            cardEndTimeView.isErrorEnabled = false
        }
        return true
    }

    /**
     * The code is optional, so empty text passes. A length of 20 or more is rejected, so the
     * longest accepted code has 19 characters. For example, a 20-character code shows the error.
     */
    private fun validateMerchantCode(): Boolean {
        val cardMerchantCodeView = requireView().findViewById<TextInputLayout>(R.id.cardMerchantCodeView)
        val merchantCode = cardMerchantCodeView.editText?.text.toString()
        if (!TextUtils.isEmpty(merchantCode)) {
            if (merchantCode.length >= 20) {
                cardMerchantCodeView.error = "\u7f16\u7801\u6700\u957f\u4e0d\u80fd\u8d85\u8fc720"
                return false
            }
        }
        cardMerchantCodeView.isErrorEnabled = false
        return true
    }

    /**
     * The name is required. The length check uses >= 10, so at most 9 characters are accepted;
     * "abcdefghi" passes and "abcdefghij" fails.
     */
    private fun validateTitle(): Boolean {
        val cardTitleView = requireView().findViewById<TextInputLayout>(R.id.cardTitleView)
        val cardName = cardTitleView.editText?.text.toString()
        if (TextUtils.isEmpty(cardName)) {
            cardTitleView.error = "\u8bf7\u8f93\u5165\u6743\u76ca\u5361\u540d\u79f0"
            return false
        }

        if (cardName.length >= 10) {
            cardTitleView.error = "\u6700\u591a\u8f93\u51659\u4e2a\u5b57"
            return false
        }
        cardTitleView.isErrorEnabled = false
        return true
    }

    /**
     * Checks run in a fixed order and the first failure sets the field's error: unparsable text,
     * then a zero amount in cents, then more than two decimal places, then the upper bound. Only
     * one message shows at a time, and a later problem appears once the earlier one is fixed.
     */
    private fun validatePrice(): Boolean {
        val cardPriceView = requireView().findViewById<TextInputLayout>(R.id.cardPriceView)
        val priceString = cardPriceView.editText?.text.toString()

        // The entered amount is read in yuan and turned into cents by * 100 and truncation with
        // toLong. "5" becomes 500L. "0.004" becomes 0L, so it hits the zero check before the
        // decimal-places check.
        val price = priceString.toDoubleOrNull()?.let { (it * 100).toLong() }
        if (price == null) {
            cardPriceView.error = "\u8bf7\u8f93\u5165\u91d1\u989d"
            return false
        }

        if (price == 0L) {
            cardPriceView.error = "\u4ef7\u683c\u4e0d\u80fd\u5c0f\u4e8e\u7b49\u4e8e0"
            return false
        }

        // Digits are counted on the raw text with trailing zeros removed, so "1.50" counts as 1
        // digit and passes, while "1.505" counts as 3 and fails.
        if (countDecimalDigits(priceString) > 2) {
            cardPriceView.error = "\u4ef7\u683c\u6700\u591a\u53ef\u4fdd\u7559\u4e24\u4f4d\u5c0f\u6570"
            return false
        }

        // 999999900 cents is 9999999.00 in the entered unit. "9999999" passes, while "9999999.01"
        // gives 999999901 and is rejected.
        if (price > 999999900L) {
            cardPriceView.error = "\u4ef7\u683c\u4e0d\u80fd\u5927\u4e8e9999999"
            return false
        }
        cardPriceView.isErrorEnabled = false
        return true
    }

    /**
     * The three rule inputs are each optional. A filled one must be in range; an empty or
     * unparsable one has its error cleared. validate collects failures without returning early, so
     * all three fields can show errors at once. A final check demands that at least one of the
     * three holds a value.
     */
    private fun validatePayRules(): Boolean {
        var validate = true
        val cardPayCountView = requireView().findViewById<TextInputLayout>(R.id.cardPayCountView)
        val tradeLimitString = cardPayCountView.editText?.text.toString()
        // A count must be a whole number from 1 to 9999999. "0" is rejected. Decimal or
        // non-numeric text makes toLongOrNull return null, so it is treated like an empty field.
        val tradeLimit = tradeLimitString.toLongOrNull()
        if (tradeLimit != null) {
            if (tradeLimit == 0L) {
                cardPayCountView.error = "\u7d2f\u8ba1\u652f\u4ed8\u6210\u529f\u7b14\u6570\u4e0d\u80fd\u4e3a0"
                validate = false
            } else {
                if (tradeLimit > 9999999) {
                    cardPayCountView.error = "\u7d2f\u8ba1\u652f\u4ed8\u6210\u529f\u7b14\u6570\u4e0d\u80fd\u5927\u4e8e9999999"
                    validate = false
                } else {
                    cardPayCountView.isErrorEnabled = false
                }
            }
        } else {
            cardPayCountView.isErrorEnabled = false
        }

        val cardPayAmountView = requireView().findViewById<TextInputLayout>(R.id.cardPayAmountView)
        val amountLimitString = cardPayAmountView.editText?.text.toString()
        // Uses the same yuan-to-cents conversion and the same three checks as validatePrice, but
        // here an empty amount is allowed and only clears the error.
        val amountLimit = amountLimitString.toDoubleOrNull()?.let { (it * 100).toLong() }
        if (amountLimit == null) {
            cardPayAmountView.isErrorEnabled = false
        } else {
            if (amountLimit == 0L) {
                cardPayAmountView.error = "\u7d2f\u8ba1\u6d88\u8d39\u91d1\u989d\u4e0d\u80fd\u5c0f\u4e8e\u7b49\u4e8e0"
                validate = false
            } else {
                if (countDecimalDigits(amountLimitString) > 2) {
                    cardPayAmountView.error = "\u91d1\u989d\u6700\u591a\u53ef\u4fdd\u7559\u4e24\u4f4d\u5c0f\u6570"
                    validate = false
                } else {
                    if (amountLimit > 999999900L) {
                        cardPayAmountView.error = "\u7d2f\u8ba1\u6d88\u8d39\u4e0d\u80fd\u5927\u4e8e9999999"
                        validate = false
                    } else {
                        cardPayAmountView.isErrorEnabled = false
                    }
                }
            }
        }

        val cardPointView = requireView().findViewById<TextInputLayout>(R.id.cardPointView)
        val pointLimitString = cardPointView.editText?.text.toString()
        // Points are parsed as a Long, so decimal text becomes null and is treated as an empty
        // field. A filled value must be from 1 to 999999.
        val pointLimit = pointLimitString.toLongOrNull()
        if (pointLimit == null) {
            cardPointView.isErrorEnabled = false
        } else {
            if (pointLimit == 0L) {
                cardPointView.error = "\u7d2f\u8ba1\u79ef\u5206\u4e0d\u80fd\u5c0f\u4e8e\u7b49\u4e8e0"
                validate = false
            } else {
                if (pointLimit % 1 != 0L) {
                    cardPointView.error = "\u7d2f\u8ba1\u79ef\u5206\u4e0d\u80fd\u4e3a\u5c0f\u6570"
                    validate = false
                } else {
                    if (pointLimit > 999999) {
                        cardPointView.error = "\u7d2f\u8ba1\u79ef\u5206\u4e0d\u80fd\u5927\u4e8e999999"
                        validate = false
                    } else {
                        cardPointView.isErrorEnabled = false
                    }
                }
            }
        }

        // The check is on null, not on validity. A "0" entered in any field counts as present,
        // even though it already failed its own check. When all three are empty, the error goes on
        // the points field after each field's own error was cleared above.
        if (tradeLimit == null && amountLimit == null && pointLimit == null) {
            cardPointView.error = "\u4e09\u4e2a\u89c4\u5219\u5fc5\u987b\u4e0d\u540c\u65f6\u4e3a\u7a7a"
            validate = false
        }

        return validate
    }

    /**
     * Only a shop owner (bizData.isOwner) who chose selected shops (shopSelectionType 1) needs a
     * non-empty availableKdtIdList. Null bizData, non-owners and the all-shops choice pass without
     * touching the error state.
     */
    private fun validateShop(): Boolean {
        val bizData = SDKConfig.getInstance().bizData
        if (bizData != null && bizData.isOwner) {
            if (shopSelectionType == 1) {
                val availableKdtIdList = editingCard.availableKdtIdList
                if (availableKdtIdList.isNullOrEmpty()) {
                    val selectedShopView = requireView()
                            .findViewById<TextInputLayout>(R.id.selectedShopView)
                    selectedShopView.error = "\u8bf7\u9009\u62e9\u9002\u7528\u5e97\u94fa"
                    return false
                }
                requireView().findViewById<TextInputLayout>(R.id.selectedShopView).isErrorEnabled = false
            }
        }
        return true
    }

    /**
     * Returns true only when the start text parses as yyyy-MM-dd, which also clears the error.
     * Empty or unparsable text sets the error and reaches the final return false.
     */
    private fun validateStartTime(): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val cardStartTimeView = requireView().findViewById<TextInputLayout>(R.id.cardStartTimeView)
        val startTimeString = cardStartTimeView.editText?.text.toString()
        if (TextUtils.isEmpty(startTimeString)) {
            cardStartTimeView.error = "\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4"
        } else {
            try {
                sdf.parse(startTimeString)
                cardStartTimeView.isErrorEnabled = false
                return true
            } catch (e: Exception) {
                cardStartTimeView.error = "\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4"
            }
        }
        return false
    }

    /**
     * The stock is parsed as a Double, so "5.0" passes the decimal check, because trailing zeros
     * are stripped and no digits remain, while "5.5" is rejected. The order is: not a number,
     * decimals, zero, and above 9999999. The first failure sets the message.
     */
    private fun validateStock(): Boolean {
        val cardStockView = requireView().findViewById<TextInputLayout>(R.id.cardStockView)
        val stockArriveNum = cardStockView.editText?.text.toString()
        val stockArriveNumInt = stockArriveNum.toDoubleOrNull()
        if (stockArriveNumInt == null) {
            cardStockView.error = "\u5e93\u5b58\u4e0d\u80fd\u4e3a\u7a7a"
            return false
        }
        if (countDecimalDigits(stockArriveNum) > 0) {
            cardStockView.error = "\u5e93\u5b58\u4e0d\u80fd\u4e3a\u5c0f\u6570"
            return false
        }
        if (stockArriveNumInt == 0.0) {
            cardStockView.error = "\u5e93\u5b58\u4e0d\u80fd\u4e3a0"
            return false
        }

        if (stockArriveNumInt > 9999999) {
            cardStockView.error = "\u5e93\u5b58\u4e0d\u80fd\u5927\u4e8e9999999"
            return false
        }
        cardStockView.isErrorEnabled = false
        return true
    }

    /**
     * Picks the checks from the validity type. A fixed-date card runs both the start check and the
     * end check, the start first so its error shows even when the end fails. A relative card
     * checks the day count. A permanent card or any other type passes.
     */
    private fun validateValidity(): Boolean {
        val validate = true
        when (editingCard.getValidityType()) {
            BenefitCard.VALIDITY_TYPE_FIXED -> {
                val startTimeValid = validateStartTime()
                return validateAbsoluteTime() && startTimeValid
            }
            BenefitCard.VALIDITY_TYPE_RELATIVE -> {
                return validateValidityDays()
            }
        }
        return validate
    }

    /**
     * Position 0 (unlimited) also clears the card's stored limit through updateAcquireLimit(null).
     * Position 1 only switches the mode and leaves the stored value for the count field's watcher
     * to fill. In both cases updateAcquireLimitViews shows or hides the count input to match.
     */
    private fun openAcquireLimitSheet() {
        val list = ArrayList<ActionSheet.ActionItem>()
        list.add(ActionSheet.ActionItem("\u4e0d\u9650\u6b21\u6570", false))
        list.add(ActionSheet.ActionItem("\u9650\u5236\u6b21\u6570", false))
        ActionSheet.newInstance()
                .setItems(list)
                .setItemClickListener(object : ActionSheet.OnActionItemClickListener {
                    override fun onClickCancel(actionSheet: ActionSheet) {
                        actionSheet.dismiss()
                    }

                    override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                        when (position) {
                            0 -> {
                                acquireLimitType = 0
                                editingCard.updateAcquireLimit(null)
                            }

                            1 -> {
                                acquireLimitType = 1
                            }
                        }
                        updateAcquireLimitViews()
                        actionSheet.dismiss()
                    }
                })
                .show(childFragmentManager, "\u9886\u53d6\u8bbe\u7f6e")
    }

    /**
     * Maps the sheet positions 0, 1 and 2 to acquire types 3, 8 and 6. Choosing rules (6) also
     * resets the shop scope to all shops with an empty id list. updateAvailableShopViews then
     * greys out the shop controls, because it disables them whenever the type is 6.
     */
    private fun showAcquireTypeSheet() {
        val list = ArrayList<ActionSheet.ActionItem>()
        list.add(ActionSheet.ActionItem("\u53ef\u76f4\u63a5\u9886\u53d6", false))
        list.add(ActionSheet.ActionItem("\u9700\u4ed8\u8d39\u8d2d\u4e70", false))
        list.add(ActionSheet.ActionItem("\u6ee1\u8db3\u4e0b\u5217\u4efb\u4e00\u6761\u4ef6\u5373\u5230\u8d26", false))
        ActionSheet.newInstance()
                .setTip("\u9886\u53d6\u8bbe\u7f6e")
                .setItems(list)
                .setItemClickListener(object : ActionSheet.OnActionItemClickListener {
                    override fun onClickCancel(actionSheet: ActionSheet) {
                        actionSheet.dismiss()
                    }

                    override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                        when (position) {
                            0 -> {
                                editingCard.setAcquireSettingType(3)
                            }

                            1 -> {
                                editingCard.setAcquireSettingType(8)
                            }

                            2 -> {
                                editingCard.setAcquireSettingType(6)
                                shopSelectionType = 0
                                editingCard.availableKdtIdList = ArrayList()
                            }
                        }
                        updateAcquireSettingViews()
                        updateAvailableShopViews()
                        actionSheet.dismiss()
                    }
                })
                .show(childFragmentManager, "\u9886\u53d6\u8bbe\u7f6e")
    }

    /**
     * Position 0 sets all shops and clears the chosen ids, so an all-shops card sends no stale
     * selection. Position 1 keeps any ids already chosen, so switching back to selected shops
     * restores the previous count.
     */
    private fun showShopScopeSheet() {
        val list = ArrayList<ActionSheet.ActionItem>()
        list.add(ActionSheet.ActionItem("\u5168\u90e8\u5e97\u94fa", false))
        list.add(ActionSheet.ActionItem("\u90e8\u5206\u5e97\u94fa", false))
        ActionSheet.newInstance()
                .setItems(list)
                .setItemClickListener(object : ActionSheet.OnActionItemClickListener {
                    override fun onClickCancel(actionSheet: ActionSheet) {
                        actionSheet.dismiss()
                    }

                    override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                        when (position) {
                            0 -> {
                                shopSelectionType = 0
                                editingCard.availableKdtIdList = ArrayList()
                            }

                            1 -> {
                                shopSelectionType = 1
                            }
                        }
                        updateAvailableShopViews()
                        actionSheet.dismiss()
                    }
                })
                .show(childFragmentManager, "\u9002\u7528\u5e97\u94fa")
    }

    /**
     * The end date can be chosen from the card's begin time, or from now when none is set, up to
     * 20 years later. On confirm, the chosen day plus 86400000 ms (one day) minus 1000 ms is
     * stored. A pick of a day at 00:00:00 therefore becomes 23:59:59 of that same day. The host
     * activity is then told through onChange with both cards.
     */
    private fun showEndTimePicker() {
        val builder = PickerConfig.Builder()
        builder.setShowBottomButtons(false) // no default bottom buttons
        builder.setShowTypeTab(false) // no type tab
        val calendar = Calendar.getInstance()
        // termBeginAt is nullable. Without a begin time, the calendar keeps the current instant as
        // the start of the selectable range.
        editingCard.leftTime.termBeginAt?.let { calendar.timeInMillis = it }

        val startDate = calendar.time
        builder.setStartDate(startDate)
        // Moves the calendar's year forward by 20 to set the last selectable date. The same
        // calendar instance is read before this call for the start date.
        calendar.roll(Calendar.YEAR, 20)
        val endDate = calendar.time
        builder.setEndDate(endDate)
        builder.setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
        val pickerConfig: PickerConfig = builder.build()

        val dateTimePickerView = DateTimePickerView(context!!, null, 0, pickerConfig)
        CommonActionSheet.newInstance()
                .setTitle("\u9009\u62e9\u7ed3\u675f\u65f6\u95f4")
                .setLeftLabel("\u53d6\u6d88")
                .setRightLabel("\u786e\u5b9a")
                .setAddView(dateTimePickerView)
                .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                    override fun onLeftClick(fragment: DialogFragment) {
                        fragment.dismiss()
                    }

                    override fun onRightClick(fragment: DialogFragment) {
                        fragment.dismiss()
                        // The picker runs in year-month-day mode and the chosen day is read from
                        // the result's start date, as in the start-time picker. A null result
                        // leaves the card unchanged and skips the onChange notice.
                        val date = pickerConfig.buildResult().getStartDate()
                        date?.let {
                            val endTime = date.time + 86400000 - 1000 // +23:59:59
                            editingCard.updateEndTime(endTime)
                            updateValidityViews()
                            (this@BenefitCardBaseSettingFragment.activity as?
                                    BenefitCardBaseSettingActivity)?.onChange(
                                    originalCard, editingCard)
                        }
                    }
                }).show(childFragmentManager, "selectEndTime")
    }

    /**
     * The start date can be chosen from now up to two years ahead. Confirming stores the picked
     * instant unchanged through updateBeginTime, redraws the validity section and notifies the
     * host activity with both cards, as the end picker does.
     */
    private fun showStartTimePicker() {
        val builder = PickerConfig.Builder()
        builder.setShowBottomButtons(false) // no default bottom buttons
        builder.setShowTypeTab(false) // no type tab
        val calendar = Calendar.getInstance()
        val startDate = calendar.time
        builder.setStartDate(startDate)
        calendar.roll(Calendar.YEAR, 2)
        val endDate = calendar.time
        builder.setEndDate(endDate)
        builder.setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
        val pickerConfig: PickerConfig = builder.build()

        val dateTimePickerView = DateTimePickerView(context!!, null, 0, pickerConfig)
        CommonActionSheet.newInstance()
                .setTitle("\u9009\u62e9\u5f00\u59cb\u65f6\u95f4")
                .setLeftLabel("\u53d6\u6d88")
                .setRightLabel("\u786e\u5b9a")
                .setAddView(dateTimePickerView)
                .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                    override fun onLeftClick(fragment: DialogFragment) {
                        fragment.dismiss()
                    }

                    override fun onRightClick(fragment: DialogFragment) {
                        fragment.dismiss()
                        val date = pickerConfig.buildResult().getStartDate()
                        date?.let {
                            editingCard.updateBeginTime(date.time)
                            updateValidityViews()
                            (this@BenefitCardBaseSettingFragment.activity as?
                                    BenefitCardBaseSettingActivity)?.onChange(
                                    originalCard, editingCard)
                        }
                    }
                }).show(childFragmentManager, "selectStartTime")
    }

    @SuppressLint("InflateParams")
    private fun showShopListDialog() {
        // Inflated without a parent because the view is handed to the action sheet through
        // setAddView, which places it in its own container.
        val view = layoutInflater.inflate(R.layout.scrm_layout_available_shop_list, null)
        val dialog = CommonActionSheet.newInstance()
                .setTitle("\u9009\u62e9\u5e97\u94fa")
                .setRightLabel("\u5173\u95ed")
                .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                    override fun onLeftClick(fragment: DialogFragment) {
                        fragment.dismiss()
                    }

                    override fun onRightClick(fragment: DialogFragment) {
                        fragment.dismiss()
                    }
                })
                .setAddView(view)
        val refreshLayout = view.findViewById<YzRefreshLayout>(R.id.refreshLayout)
        val shopListView = view.findViewById<RecyclerView>(R.id.shopListView)
        val confirm = view.findViewById<TextView>(R.id.confirm)
        shopListView.layoutManager = LinearLayoutManager(context)
        val search = view.findViewById<SearchBarView>(R.id.searchView)
        val adapter = ChainShopSubShopAdapter(editingCard.availableKdtIdList)
        shopListView.adapter = adapter
        search.onTextChangeListener = object : SearchBarView.OnTextChangeListener {
            override fun afterTextChanged(editable: Editable?) {
                // The clear button is enabled only while the search text is non-empty.
                search.setCancelable(editable != null && editable.isNotEmpty(), true)
                val keyword = editable?.toString() ?: ""
                adapter.setKeyword(keyword)
                // Each keyword change restarts from page 1. loadShopList clears the list for page
                // 1, so results from the previous keyword do not stay.
                loadShopList(refreshLayout, adapter, keyword, 1)
            }
        }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                loadShopList(
                        refreshLayout,
                        adapter,
                        search.searchText ?: "",
                        1
                )
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Asks for the page after the last one that loaded. pageIndex moves forward only
                // in loadShopList's success handler, so a failed load-more asks for the same page
                // again next time.
                loadShopList(
                        refreshLayout,
                        adapter,
                        search.searchText ?: "",
                        pageIndex + 1
                )
            }
        })

        confirm.setOnClickListener {
            // The adapter's current selection, including ids picked on pages now scrolled away or
            // filtered out, becomes the card's list. validateShop then clears or sets the
            // required-shop error at once.
            val selectedShopIds = adapter.getSelectedShopIds()
            editingCard.availableKdtIdList = selectedShopIds
            validateShop()
            updateAvailableShopViews()
            dialog.dismiss()
        }

        dialog.show(childFragmentManager, "selectStartTime")
        // Starts the first load through the refresh listener above, so the list is fetched as page
        // 1 with an empty keyword when the dialog opens.
        refreshLayout.autoRefresh()
    }

    private fun showPhotoChooser() {
        ActionSheet
                .newInstance()
                .setItems(
                        mutableListOf(
                                ActionSheet.ActionItem("\u4ece\u624b\u673a\u76f8\u518c\u9009\u62e9", false),
                                ActionSheet.ActionItem("\u62cd\u4e00\u5f20", false)
                        )
                )
                .setItemClickListener(object : ActionSheet.OnActionItemClickListener {
                    override fun onClickCancel(actionSheet: ActionSheet) {
                        actionSheet.dismiss()
                    }

                    override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                        // The sheet is dismissed before the permission check, so a permission
                        // dialog or the next page is not shown over it.
                        actionSheet.dismiss()
                        when (position) {
                            0 -> {
                                if (ZanPermissions.hasPermissions(activity,
                                                *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                                    pickFromAlbum()
                                } else {
                                    ZanPermissions.requestPermissions(
                                            this@BenefitCardBaseSettingFragment,
                                            "\u4e3a\u4e86\u83b7\u53d6\u6743\u76ca\u5361\u9762\u8bfb\u53d6\u60a8\u7684\u76f8\u518c\u6743\u9650",
                                            225,
                                            *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    )
                                }
                            }

                            1 -> {
                                if (ZanPermissions.hasPermissions(
                                                activity,
                                                *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.CAMERA)
                                        )
                                ) {
                                    takePhoto()
                                } else {
                                    ZanPermissions.requestPermissions(
                                            this@BenefitCardBaseSettingFragment,
                                            "\u4e3a\u4e86\u62cd\u6444\u6743\u76ca\u5361\u9762\u83b7\u53d6\u62cd\u7167\u6743\u9650",
                                            224,
                                            *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.CAMERA)
                                    )
                                }
                            }
                        }
                    }
                })
                .show(childFragmentManager, "chooseTakePhotoWay")
    }

    /**
     * Position 0 is permanent, 1 counts from the day the card is taken, and 2 is a fixed date
     * range. Each branch updates the preview validity line right away. updateValidityViews then
     * shows the inputs for the new type and fills them from the card.
     */
    private fun showValidityTypeSheet() {
        val list = ArrayList<ActionSheet.ActionItem>()
        list.add(ActionSheet.ActionItem("\u6c38\u4e45\u6709\u6548", false))
        list.add(ActionSheet.ActionItem("\u9886\u53d6\u5f53\u65e5\u5f00\u59cb\u8ba1\u7b97\u6709\u6548\u671f", false))
        list.add(ActionSheet.ActionItem("\u56fa\u5b9a\u65e5\u671f", false))
        ActionSheet.newInstance()
                .setItems(list)
                .setItemClickListener(
                        object : ActionSheet.OnActionItemClickListener {
                            override fun onClickCancel(actionSheet: ActionSheet) {
                                actionSheet.dismiss()
                            }

                            override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                                actionSheet.dismiss()
                                when (position) {
                                    0 -> {
                                        editingCard.setValidityType(BenefitCard.VALIDITY_TYPE_FOREVER)
                                        requireView().findViewById<TextView>(
                                                R.id.cardValidityView
                                        ).text = "\u6709\u6548\u671f\uff1a" + editingCard.getValidityString()
                                    }
                                    1 -> {
                                        editingCard.setValidityType(BenefitCard.VALIDITY_TYPE_RELATIVE)
                                        requireView().findViewById<TextView>(
                                                R.id.cardValidityView
                                        ).text = "\u6709\u6548\u671f\uff1a" + editingCard.getValidityString()
                                    }
                                    2 -> {
                                        editingCard.setValidityType(BenefitCard.VALIDITY_TYPE_FIXED)
                                        requireView().findViewById<TextView>(R.id.cardValidityView).text =
                                                "\u6709\u6548\u671f\uff1a" + editingCard.getValidityString()
                                    }
                                }
                                updateValidityViews()
                            }
                        })
                .show(childFragmentManager, "\u5361\u6709\u6548\u671f")
    }

    /**
     * Request codes used by this fragment: 2 is the camera, 3 the album picker, 4 the crop
     * preview, and 1 the next settings step that save opens for a new card. Camera and album
     * results open the preview, and only the preview's result changes the card face.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (2 == requestCode) {
            // photo taken by the camera
            if (Activity.RESULT_OK == resultCode) {
                openPhotoPreview("file://" + cameraImagePath)
            } else if (Activity.RESULT_CANCELED == resultCode) {
                // On cancel the MediaStore row that takePhoto inserts on older Android versions is
                // removed by its DATA path, and the empty target file is deleted. On newer
                // versions no row was inserted, so the delete matches nothing.
                if (cameraImagePath != null) {
                    val path = cameraImagePath as String
                    activity?.contentResolver
                            ?.delete(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DATA + " = ?", arrayOf(path)
                            )
                    FileUtils.deleteFile(path)
                }
            }
        } else if (3 == requestCode) {
            // image picked from the album
            if (Activity.RESULT_OK == resultCode) {
                val pathResults = PictureMedia.obtainResult(data)
                // The picker runs in single-select mode, so only the first result is used. Its
                // localPath goes to the preview page, which returns under code 4.
                if (pathResults != null && pathResults.size > 0) {
                    val first = pathResults[0]

                    val fileUri = first.localPath
                    openPhotoPreview(fileUri)
                }
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // next settings step finished
            activity?.setResult(Activity.RESULT_OK)
            // The next step finished the card, so this page reports success to its own caller and
            // closes as well.
            finishPage()
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            // Backing out of the next step returns the card with any edits made there under
            // "benefitCard". It replaces editingCard, or a blank card if the extra is missing, and
            // refreshAllViews redraws every section from it. originalCard is not changed.
            editingCard = data?.extras?.getSerializable("benefitCard") as BenefitCard? ?: BenefitCard()
            refreshAllViews()
        } else if (4 == requestCode) {
            // cropped card face from the preview page
            if (Activity.RESULT_OK == resultCode) {
                // The preview returns the cropped image path under "data". Keeping it in
                // customBackgroundPath makes hasCustomBackground true, so the face shows the local
                // file and save uploads it.
                customBackgroundPath = data?.getStringExtra("data")
                updateCardBackgroundViews()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Falls back to a blank card when the argument is missing or not a BenefitCard, so
            // originalCard is non-null from here on.
            originalCard = arguments?.getSerializable("benefitCard") as BenefitCard? ?:
                    BenefitCard()
            val gson = Gson()
            // Serializing to JSON and parsing it back builds a new BenefitCard, so edits to
            // editingCard do not change originalCard. The host activity compares the two in
            // onChange.
            editingCard = gson.fromJson(gson.toJson(originalCard), BenefitCard::class.java)
            // A stored distributionTimes above zero means a limit is set. Null or 0 selects
            // unlimited. For example, 3 gives mode 1 and the count field later shows "3".
            acquireLimitType =
                    if ((originalCard.distributionTimes ?: 0) > 0) 1 else 0
            // A card that already has shop ids opens in selected-shops mode; a null or empty list
            // opens in all-shops mode.
            shopSelectionType =
                    if (!originalCard.availableKdtIdList.isNullOrEmpty()) 1 else 0
        }
        // Evaluated even without arguments, when originalCard is the default card, so whether that
        // counts as new depends on BenefitCard's default id.
        newCard = originalCard.id == 0L
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.scrm_layout_benefit_card_base_setting,
                container, false)
    }

    /**
     * Shows the library's denied-permission dialog with a settings button and a cancel button,
     * using permission_denied_notice formatted with a fixed argument, for either request code.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        ZanPermissions.showPermissionDeniedDialog(
                this,
                getString(R.string.permission_denied_notice, "\u5fae\u5546\u57ce"),
                R.string.scrm_setting,
                R.string.scrm_cancel,
                perms,
                null
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
    }

    /**
     * All listeners and text watchers are attached before refreshAllViews runs at the end. As a
     * result, the setText calls made while redrawing fire the watchers and write the same values
     * back into editingCard. For example, the title watcher stores the name it was just given and
     * clears the title error.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The step indicator is shown only for a new card, which is saved through a further
        // settings step.
        if (newCard) {
            requireView().findViewById<LinearLayout>(R.id.stepLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.stepLayout).visibility = View.GONE
        }
        // upload a custom background
        requireView().findViewById<TextView>(R.id.customBackgroundView)
                .setOnClickListener {
                    showPhotoChooser()
                }

        // blue card face
        requireView()
                .findViewById<RelativeLayout>(R.id.blueCardOptionLayout)
                .setOnClickListener {
                    // A preset face is stored as its code "0" to "5" through updateCardBackground.
                    // Clearing customBackgroundPath drops any locally picked image, so save will
                    // not upload it and updateCardBackgroundViews shows the preset with its
                    // checkmark.
                    editingCard.updateCardBackground("0")
                    customBackgroundPath = null
                    updateCardBackgroundViews()
                }
        // black card face
        requireView()
                .findViewById<RelativeLayout>(R.id.blackCardOptionLayout)
                .setOnClickListener {
                    editingCard.updateCardBackground("1")
                    customBackgroundPath = null
                    updateCardBackgroundViews()
                }
        // green card face
        requireView()
                .findViewById<RelativeLayout>(R.id.greenCardOptionLayout)
                .setOnClickListener {
                    editingCard.updateCardBackground("2")
                    customBackgroundPath = null
                    updateCardBackgroundViews()
                }
        // red card face
        requireView()
                .findViewById<RelativeLayout>(R.id.redCardOptionLayout)
                .setOnClickListener {
                    editingCard.updateCardBackground("3")
                    customBackgroundPath = null
                    updateCardBackgroundViews()
                }
        // gold card face
        requireView()
                .findViewById<RelativeLayout>(R.id.goldCardOptionLayout)
                .setOnClickListener {
                    editingCard.updateCardBackground("4")
                    customBackgroundPath = null
                    updateCardBackgroundViews()
                }
        // pink card face
        requireView()
                .findViewById<RelativeLayout>(R.id.pinkCardOptionLayout)
                .setOnClickListener {
                    editingCard.updateCardBackground("5")
                    customBackgroundPath = null
                    updateCardBackgroundViews()
                }

        // A new card gets the next-step label and an existing card gets the save label; save()
        // then either navigates or sends an update.
        requireView().findViewById<TextView>(R.id.save).text =
                if (newCard) "\u4e0b\u4e00\u6b65" else "\u4fdd\u5b58"
        requireView().findViewById<TextView>(R.id.save).setOnClickListener {
            save()
        }

        requireView().findViewById<LinearLayout>(R.id.cardValidityTypeLayout)
                .setOnClickListener {
                    showValidityTypeSheet()
                }

        // The title has two watchers. This one stores the name and clears the error;
        // CardTitlePreviewWatcher, added in bindPreviewListeners, also stores the name.
        requireView().findViewById<TextInputLayout>(R.id.cardTitleView).editText?.addTextChangedListener(
                CardTitleWatcher()
        )
        // Leaving the title field checks it at once, so length and emptiness errors show before
        // save is pressed.
        requireView().findViewById<TextInputLayout>(R.id.cardTitleView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateTitle()
                }
            }
        })

        requireView().findViewById<TextInputLayout>(R.id.cardValidityDaysView)
                .editText?.addTextChangedListener(CardValidityDaysWatcher())
        // Leaving the day-count field runs the check for the whole validity type. For a relative
        // card that is validateValidityDays.
        requireView().findViewById<TextInputLayout>(R.id.cardValidityDaysView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateValidity()
                }
            }
        })

        // The date fields are filled by the pickers, so this focus check re-runs the fixed-date
        // validation after a selection, reporting empty or reversed dates.
        requireView().findViewById<TextInputLayout>(R.id.cardStartTimeView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateValidity()
                }
            }
        })
        requireView().findViewById<TextInputLayout>(R.id.cardEndTimeView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateValidity()
                }
            }
        })

        requireView().findViewById<TextInputLayout>(R.id.cardPriceView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validatePrice()
                }
            }
        })
        requireView().findViewById<TextInputLayout>(R.id.cardStockView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateStock()
                }
            }
        })
        requireView().findViewById<TextInputLayout>(R.id.cardMerchantCodeView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateMerchantCode()
                }
            }
        })
        // Leaving any rule field re-runs the whole acquire-setting check, so the three rule fields
        // and the at-least-one rule are re-evaluated together.
        requireView().findViewById<TextInputLayout>(R.id.cardPayCountView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateAcquireSetting()
                }
            }
        })
        requireView().findViewById<TextInputLayout>(R.id.cardPayAmountView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateAcquireSetting()
                }
            }
        })
        requireView().findViewById<TextInputLayout>(R.id.cardPointView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateAcquireSetting()
                }
            }
        })
        requireView().findViewById<TextInputLayout>(R.id.acquireCountLimitView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateAcquireLimit()
                }
            }
        })

        // Re-runs the shop requirement when the selected-shops field loses focus. validateShop
        // only sets an error for owners in selected-shops mode.
        requireView().findViewById<TextInputLayout>(R.id.selectedShopView)
                .editText?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateShop()
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.cardStartTimeLayout)
                .setOnClickListener {
                    showStartTimePicker()
                }
        requireView().findViewById<LinearLayout>(R.id.cardEndTimeLayout)
                .setOnClickListener {
                    showEndTimePicker()
                }
        requireView().findViewById<LinearLayout>(R.id.availableShopTypeLayout)
                .setOnClickListener {
                    showShopScopeSheet()
                }
        requireView().findViewById<LinearLayout>(R.id.selectedShopLayout)
                .setOnClickListener {
                    showShopListDialog()
                }

        // The value watchers are attached before refreshAllViews below, so the setText calls made
        // while redrawing already go through them.
        bindPaidListeners()
        bindRuleListeners()
        bindPreviewListeners()
        bindAcquireLimitListener()
        requireView().findViewById<LinearLayout>(R.id.cardAcquireSettingLayout)
                .setOnClickListener {
                    showAcquireTypeSheet()
                }
        requireView().findViewById<LinearLayout>(R.id.acquireCountLimitTypeLayout).setOnClickListener {
            openAcquireLimitSheet()
        }
        // The allowance request is asynchronous and refreshAllViews runs right away with
        // subShopAllowed still false. The shop section is therefore hidden until the reply arrives
        // and triggers a second full refresh.
        requestSubShopAllowance()
        refreshAllViews()
    }

    /**
     * Hands the image and the card's name, validity text and price text to the preview page so it
     * can draw the face as it will look. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing preview
     * instance in the task to the front instead of starting another. The result comes back under
     * code 4.
     */
    private fun openPhotoPreview(filePath: String) {
        val intent = Intent(activity, BenefitCardPreviewPhotoActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra("MemberCardPreviewPhotoActivity_PREVIEW_ORIGIN_URI", filePath)
        intent.putExtra(
                "MemberCardPreviewPhotoActivity_CARD_NAME",
                editingCard.name
        )
        intent.putExtra(
                "MemberCardPreviewPhotoActivity_CARD_VALIDITY",
                editingCard.getValidityString()
        )
        intent.putExtra(
                "MemberCardPreviewPhotoActivity_CARD_PRICE",
                editingCard.getPriceString()
        )
        startActivityForResult(intent, 4)
    }

    override fun onDestroyView() {
        // Disposing before the view is torn down stops the allowance reply from reaching
        // refreshAllViews, which needs requireView.
        subShopDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * A null available flag in the reply counts as not allowed. The reply redraws every section,
     * not only the shop section.
     */
    private fun requestSubShopAllowance() {
        benefitCardService.getSubShopAllowList()
                .compose(RemoteTransformer(context))
                .map { it.response }
                .doOnSubscribe { subShopDisposable = it }
                .subscribe(object : ToastObserver<SelectSubShopAllowListData>(context) {
                    override fun onNext(allowListData: SelectSubShopAllowListData) {
                        subShopAllowed = allowListData.available ?: false
                        refreshAllViews()
                    }
                })
    }

    /**
     * Called directly from showPhotoChooser when storage permission is held. Its annotation value
     * 225 matches the code used when that permission has to be requested first.
     */
    @AfterPermissionGranted(225)
    private fun pickFromAlbum() {
        // the picked image comes back with request code 3
        MediaOption()
                .setMimeType(MimeType.ofImage())
                .setSingleSelect(true)
                .setSpanCount(4)
                .setEnableCamera(true)
                .setEnableCrop(true)
                .setEnableCompress(true)
                .startPicker(this, 3, 160)
    }

    @AfterPermissionGranted(224)
    private fun takePhoto() {
        // The target path is stored before the camera check, so cameraImagePath holds this file's
        // path even when the camera turns out to be unavailable and nothing is launched.
        val image = FileUtils.getImageFile()
        cameraImagePath = image.path
        // Gives up with a toast when the device lacks the camera feature or reports no cameras,
        // before any intent is built.
        if (context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA) != true || Camera.getNumberOfCameras() <= 0) {
            ToastUtils.showToast(activity, "\u6444\u50cf\u5934\u4e0d\u53ef\u7528")
            return
        }
        val openCameraIntent = Intent()
        openCameraIntent.action = MediaStore.ACTION_IMAGE_CAPTURE
        if (openCameraIntent.resolveActivity(activity!!.packageManager) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uri = FileProvider.getUriForFile(
                        activity!!,
                        "${activity?.packageName}.provider",
                        File(cameraImagePath))

                openCameraIntent.flags =
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            } else {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                values.put(MediaStore.Images.Media.DATA, cameraImagePath)
                activity?.contentResolver?.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT)
                openCameraIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraImagePath))
            }
            // The result returns under code 2, where a successful capture opens the preview with
            // cameraImagePath.
            startActivityForResult(openCameraIntent, 2)
        } else {
            ToastUtils.showToast(activity, "\u6444\u50cf\u5934\u4e0d\u53ef\u7528")
        }
    }

    /**
     * The limit mode can be changed only on a new card by a user with edit permission.
     * acquireLimitType picks the content: mode 0 hides the count input, and mode 1 shows it filled
     * from the card. When distributionTimes is null the field text is left unchanged; when it is 0
     * the field becomes empty.
     */
    private fun updateAcquireLimitViews() {
        requireView().run {
            // acquire count limit
            if (PermissionMgr.canEditMember) {
                // editable with write permission, only for a new card
                findViewById<LinearLayout>(R.id.acquireCountLimitTypeLayout).isEnabled = newCard
                findViewById<TextView>(R.id.acquireCountLimitTypeView).isEnabled = newCard
                findViewById<TextInputLayout>(R.id.acquireCountLimitView).isEnabled = newCard
                findViewById<ImageView>(R.id.acquireCountLimitTypeArrow).visibility = if (newCard)
                    View.VISIBLE else View.GONE
            } else {
                // read only without write permission
                findViewById<TextView>(R.id.acquireCountLimitTypeView).isEnabled = false
                findViewById<TextInputLayout>(R.id.acquireCountLimitView).isEnabled = false
                findViewById<ImageView>(R.id.acquireCountLimitTypeArrow).visibility = View.GONE
            }

            editingCard.run {
                when (acquireLimitType) {
                    0 -> {
                        findViewById<LinearLayout>(R.id.acquireCountLimitLayout)
                                .visibility = View.GONE
                        findViewById<TextView>(R.id.acquireCountLimitTypeView)
                                .text = "\u4e0d\u9650\u6b21\u6570"
                    }
                    1 -> {
                        findViewById<LinearLayout>(R.id.acquireCountLimitLayout)
                                .visibility = View.VISIBLE

                        findViewById<TextView>(R.id.acquireCountLimitTypeView)
                                .text = "\u9650\u5236\u6b21\u6570"

                        // Setting this text fires CardAcquireLimitWatcher, which writes the parsed
                        // value back. An empty text writes null, so a stored 0 is turned into null
                        // here.
                        distributionTimes?.let {
                            findViewById<TextInputLayout>(R.id.acquireCountLimitView)
                                    .editText?.setText(if (this@BenefitCardBaseSettingFragment.editingCard
                                                    .distributionTimes == 0) "" else
                                        this@BenefitCardBaseSettingFragment.editingCard
                                                .distributionTimes.toString())
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Shows the layout of the current acquire type and fills it from the card. Type 3 shows the
     * acquire-limit block, 8 the paid fields and 6 the rule fields; any other value leaves the
     * visibility as it was. Afterwards, permission and newCard decide whether the type can be
     * changed, and without permission every paid and rule input is disabled.
     */
    private fun updateAcquireSettingViews() {
        requireView().run {
            editingCard.run {
                findViewById<TextView>(R.id.cardAcquireSettingView).text = getAcquireSettingString()
                when (getAcquireSettingType()) {
                    3 -> {
                        findViewById<LinearLayout>(R.id.cardPaidLayout).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.cardRuleLayout).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.acquireLimitLayout)
                                .visibility = View.VISIBLE
                    }
                    8 -> {
                        findViewById<LinearLayout>(R.id.cardPaidLayout)
                                .visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.cardRuleLayout)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.acquireLimitLayout)
                                .visibility = View.GONE
                        // paid
                        findViewById<TextInputLayout>(R.id.cardPriceView)
                                .editText?.isEnabled = !isJoinedGroup()
                        // The paid inputs are filled after their watchers are bound, so each
                        // setText also writes the formatted value back into editingCard through
                        // PaidPriceWatcher, CardStockViewWatcher and CardMerchantCodeViewWatcher.
                        findViewById<TextInputLayout>(R.id.cardPriceView)
                                .editText?.setText(getPriceString())
                        findViewById<TextInputLayout>(R.id.cardStockView)
                                .editText?.setText(getStockString())
                        findViewById<TextInputLayout>(R.id.cardMerchantCodeView)
                                .editText?.setText(getMerchantCode())
                    }
                    6 -> {
                        findViewById<LinearLayout>(R.id.cardPaidLayout)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.cardRuleLayout)
                                .visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.acquireLimitLayout)
                                .visibility = View.GONE

                        findViewById<TextInputLayout>(R.id.cardPayCountView)
                                .editText?.setText(getTradeLimit())
                        findViewById<TextInputLayout>(R.id.cardPayAmountView)
                                .editText?.setText(getAmountLimit())
                        findViewById<TextInputLayout>(R.id.cardPointView)
                                .editText?.setText(getPointsLimit())
                    }
                    else -> {
                    }
                }
            }

            // acquire type (paid / rules)
            if (PermissionMgr.canEditMember) {
                // editable with write permission, only for a new card
                findViewById<LinearLayout>(R.id.cardAcquireSettingLayout).isEnabled = newCard
                findViewById<TextView>(R.id.cardAcquireSettingView).isEnabled = newCard
                findViewById<ImageView>(R.id.cardAcquireSettingArrow).visibility = if
                    (newCard) View.VISIBLE else View.GONE
            } else {
                // read only without write permission
                findViewById<LinearLayout>(R.id.cardAcquireSettingLayout).isEnabled = false
                findViewById<TextView>(R.id.cardAcquireSettingView).isEnabled = false
                findViewById<ImageView>(R.id.cardAcquireSettingArrow).visibility = View.GONE

                // paid fields
                findViewById<TextInputLayout>(R.id.cardPriceView).isEnabled = false
                findViewById<TextInputLayout>(R.id.cardStockView).isEnabled = false
                findViewById<TextInputLayout>(R.id.cardMerchantCodeView).isEnabled = false
                // rule fields
                findViewById<TextInputLayout>(R.id.cardPayCountView).isEnabled = false
                findViewById<TextInputLayout>(R.id.cardPayAmountView).isEnabled = false
                findViewById<TextInputLayout>(R.id.cardPointView).isEnabled = false
            }
        }
    }

    /**
     * The shop section stays hidden unless sub-shop selection is allowed. For an owner it is
     * shown, and the controls are read-only for rule cards (type 6), editable for editors, and
     * read-only otherwise. For an admin who is not the owner, a new card hides the section and an
     * existing card shows it read-only. For anyone else the section's state is left as it was.
     */
    private fun updateAvailableShopViews() {
        requireView().run {
            if (subShopAllowed) {
                editingCard.run {
                    val rule = getAcquireSettingType() == 6
                    val bizData = SDKConfig.getInstance().bizData
                    if (bizData != null && bizData.isOwner) {
                        // show the available shops layout
                        findViewById<LinearLayout>(R.id.availableShopLayout)
                                .visibility = View.VISIBLE
                        if (rule) {
                            findViewById<LinearLayout>(R.id.availableShopTypeLayout).isEnabled =
                                    false
                            findViewById<LinearLayout>(R.id.availableShopLayout).isEnabled =
                                    false
                            findViewById<TextView>(R.id.availableShopTypeView).isEnabled =
                                    false
                            findViewById<ImageView>(R.id.availableShopTypeArrow).visibility =
                                    View.GONE

                            findViewById<LinearLayout>(R.id.selectedShopLayout)
                                    .isEnabled = false
                            findViewById<ImageView>(R.id.selectedShopArrow).visibility =
                                    View.GONE
                            // Read-only rows use the text color #969799, which is also used in the
                            // other disabled branches, while the editable branch uses #323233.
                            findViewById<TextInputLayout>(R.id.selectedShopView)
                                    .editText?.setTextColor(Color.parseColor("#969799"))
                        } else if (PermissionMgr.canEditMember) {
                            findViewById<LinearLayout>(R.id.availableShopTypeLayout)
                                    .isEnabled = true
                            findViewById<LinearLayout>(R.id.availableShopLayout).isEnabled =
                                    true
                            findViewById<TextView>(R.id.availableShopTypeView).isEnabled =
                                    true
                            findViewById<ImageView>(R.id.availableShopTypeArrow).visibility =
                                    View.VISIBLE

                            findViewById<LinearLayout>(R.id.selectedShopLayout).isEnabled =
                                    true
                            findViewById<ImageView>(R.id.selectedShopArrow).visibility =
                                    View.VISIBLE
                            findViewById<TextInputLayout>(R.id.selectedShopView)
                                    .editText?.setTextColor(Color.parseColor("#323233"))
                        } else {
                            findViewById<LinearLayout>(R.id.availableShopTypeLayout).isEnabled =
                                    false
                            findViewById<LinearLayout>(R.id.availableShopLayout).isEnabled =
                                    false
                            findViewById<TextView>(R.id.availableShopTypeView).isEnabled =
                                    false
                            findViewById<ImageView>(R.id.availableShopTypeArrow).visibility =
                                    View.GONE

                            findViewById<LinearLayout>(R.id.selectedShopLayout)
                                    .isEnabled = false
                            findViewById<ImageView>(R.id.selectedShopArrow).visibility =
                                    View.GONE
                            findViewById<TextInputLayout>(R.id.selectedShopView).isEnabled =
                                    false
                            findViewById<TextInputLayout>(R.id.selectedShopView)
                                    .editText?.setTextColor(Color.parseColor("#969799"))
                        }

                        // The mode label and the selected-shops row follow shopSelectionType. In
                        // mode 1 the row shows a count text when ids are present, for example one
                        // built from 3 for three ids, and an empty text when the list is empty.
                        when (shopSelectionType) {
                            0 -> {
                                // hide the selected shops layout
                                findViewById<LinearLayout>(R.id.selectedShopLayout)
                                        .visibility = View.GONE
                                findViewById<TextView>(R.id.availableShopTypeView).text =
                                        "\u5168\u90e8\u5e97\u94fa"
                            }
                            1 -> {
                                // show the selected shops layout
                                findViewById<LinearLayout>(R.id.selectedShopLayout)
                                        .visibility = View.VISIBLE
                                findViewById<TextView>(R.id.availableShopTypeView).text =
                                        "\u90e8\u5206\u5e97\u94fa"
                                // fill in the selected count
                                availableKdtIdList?.let {
                                    findViewById<TextInputLayout>(R.id.selectedShopView)
                                            .editText?.setText(
                                                    if (it.size > 0)
                                                        "\u5df2\u9009${it.size}\u5bb6"
                                                    else ""
                                            )
                                }
                            }
                            else -> {
                            }
                        }
                    } else {
                        SDKConfig.getInstance().bizData?.let {
                            if (it.isAdmin) {
                                // a new card hides the available shops layout
                                if (newCard) {
                                    findViewById<LinearLayout>(R.id.availableShopLayout)
                                            .visibility = View.GONE
                                } else {
                                    findViewById<LinearLayout>(R.id.availableShopLayout)
                                            .visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.availableShopLayout)
                                            .isEnabled = false
                                    findViewById<TextView>(R.id.availableShopTypeView)
                                            .isEnabled = false
                                    findViewById<ImageView>(R.id.availableShopTypeArrow)
                                            .visibility = View.GONE

                                    findViewById<LinearLayout>(R.id.selectedShopLayout)
                                            .isEnabled = false
                                    findViewById<ImageView>(R.id.selectedShopArrow).visibility =
                                            View.GONE
                                    findViewById<TextInputLayout>(R.id.selectedShopView)
                                            .editText?.setTextColor(Color.parseColor("#969799"))
                                }

                                // Same label and count logic as the owner branch. Here the
                                // controls were already disabled above, so the admin can only view
                                // the scope.
                                when (shopSelectionType) {
                                    0 -> {
                                        // hide the selected shops layout
                                        findViewById<LinearLayout>(R.id.selectedShopLayout)
                                                .visibility = View.GONE
                                        findViewById<TextView>(R.id.availableShopTypeView).text =
                                                "\u5168\u90e8\u5e97\u94fa"
                                    }
                                    1 -> {
                                        // show the selected shops layout
                                        findViewById<LinearLayout>(R.id.selectedShopLayout)
                                                .visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.availableShopTypeView).text =
                                                "\u90e8\u5206\u5e97\u94fa"
                                        // fill in the selected count
                                        availableKdtIdList?.let { ids ->
                                            findViewById<TextInputLayout>(R.id.selectedShopView)
                                                    .editText?.setText(
                                                            if (ids.size > 0)
                                                                "\u5df2\u9009${ids.size}\u5bb6"
                                                            else ""
                                                    )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.availableShopLayout)
                        .visibility = View.GONE
            }
        }
    }

    /**
     * Sets whether the preset options and the upload row can be used, then hides every checkmark
     * before showing at most one. The face is chosen in this order: a local picked image, then the
     * card's own cover URL when isCustomBackground() is true, then the preset colorCode with its
     * checkmark and overlay drawable. An unknown code shows the blue checkmark.
     */
    private fun updateCardBackgroundViews() {
        requireView().run {
            if (PermissionMgr.canEditMember) {
                // editable with write permission
                findViewById<RelativeLayout>(R.id.blueCardOptionLayout).isEnabled = true
                findViewById<RelativeLayout>(R.id.blackCardOptionLayout).isEnabled = true
                findViewById<RelativeLayout>(R.id.greenCardOptionLayout).isEnabled = true
                findViewById<RelativeLayout>(R.id.redCardOptionLayout).isEnabled = true
                findViewById<RelativeLayout>(R.id.goldCardOptionLayout).isEnabled = true
                findViewById<RelativeLayout>(R.id.pinkCardOptionLayout).isEnabled = true
                findViewById<TextView>(R.id.customBackgroundView).isEnabled = true
                findViewById<TextView>(R.id.customBackgroundView)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.scrm_card_arrow_right, 0)
            } else {
                // read only without write permission
                findViewById<RelativeLayout>(R.id.blueCardOptionLayout).isEnabled = false
                findViewById<RelativeLayout>(R.id.blackCardOptionLayout).isEnabled = false
                findViewById<RelativeLayout>(R.id.greenCardOptionLayout).isEnabled = false
                findViewById<RelativeLayout>(R.id.redCardOptionLayout).isEnabled = false
                findViewById<RelativeLayout>(R.id.goldCardOptionLayout).isEnabled = false
                findViewById<RelativeLayout>(R.id.pinkCardOptionLayout).isEnabled = false
                findViewById<TextView>(R.id.customBackgroundView).isEnabled = false
                findViewById<TextView>(R.id.customBackgroundView)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, 0, 0)
            }
        }

        editingCard.run {
            requireView().findViewById<ImageView>(R.id.blueCardOptionView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.blackCardOptionView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.greenCardOptionView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.redCardOptionView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.goldCardOptionView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.pinkCardOptionView).visibility = View.GONE
            // A picked but not yet uploaded image wins over whatever the card stores, so the user
            // sees the crop result until save uploads it and clears the path.
            if (hasCustomBackground()) {
                requireView().findViewById<YzImgView>(R.id.cardFaceView)
                        .load("file://" + customBackgroundPath)
            } else {
                if (isCustomBackground()) {
                    requireView().findViewById<YzImgView>(R.id.cardFaceView)
                            .load(coverUrl)
                } else {
                    when (colorCode) {
                        "0" -> {
                            requireView()
                                    .findViewById<ImageView>(R.id.blueCardOptionView)
                                    .visibility = View.VISIBLE
                        }
                        "1" -> {
                            requireView()
                                    .findViewById<ImageView>(R.id.blackCardOptionView)
                                    .visibility = View.VISIBLE
                        }
                        "2" -> {
                            requireView()
                                    .findViewById<ImageView>(R.id.greenCardOptionView)
                                    .visibility = View.VISIBLE
                        }
                        "3" -> {
                            requireView()
                                    .findViewById<ImageView>(R.id.redCardOptionView)
                                    .visibility = View.VISIBLE
                        }
                        "4" -> {
                            requireView()
                                    .findViewById<ImageView>(R.id.goldCardOptionView)
                                    .visibility = View.VISIBLE
                        }
                        "5" -> {
                            requireView()
                                    .findViewById<ImageView>(R.id.pinkCardOptionView)
                                    .visibility = View.VISIBLE
                        }
                        else -> {
                            requireView().findViewById<ImageView>(R.id.blueCardOptionView)
                                    .visibility = View.VISIBLE
                        }
                    }
                    requireView().findViewById<YzImgView>(R.id.cardFaceView)
                            .setOverlayDrawable(ContextCompat.getDrawable(requireContext(), getDrawable()), 0)
                    requireView().findViewById<YzImgView>(R.id.cardFaceView).load("")
                }
            }
        }
    }

    /**
     * The title input is editable only with edit permission. Filling it fires both title watchers,
     * which store the same name back into editingCard.
     */
    private fun updateTitleViews() {
        requireView().run {
            // card name, editable with write permission
            findViewById<TextInputLayout>(R.id.cardTitleView).isEnabled = PermissionMgr.canEditMember
            editingCard.run {
                findViewById<TextInputLayout>(R.id.cardTitleView).editText?.setText(name)
            }
        }
    }

    /**
     * Redraws every section from editingCard, which is why it follows a card replacement in
     * onActivityResult and the allowance reply. The save button is hidden without edit permission,
     * so read-only users cannot submit.
     */
    private fun refreshAllViews() {
        // card face
        updateCardBackgroundViews()
        // card name
        updateTitleViews()
        // validity
        updateValidityViews()
        // acquire type (paid / rules)
        updateAcquireSettingViews()
        // acquire count limit
        updateAcquireLimitViews()
        // available shops
        updateAvailableShopViews()
        // the save button is only shown to editors
        requireView().findViewById<TextView>(R.id.save).visibility =
                if (PermissionMgr.canEditMember) View.VISIBLE else View.GONE
    }

    /**
     * The validity type can be changed only on a new card by an editor. Without permission the
     * type row and all three inputs are disabled. The card's validity type then picks the layout:
     * the day count for relative cards, both date fields for fixed cards, and neither for anything
     * else. The shown inputs are filled from the card.
     */
    private fun updateValidityViews() {
        requireView().run {
            // validity type
            if (PermissionMgr.canEditMember) {
                // editable with write permission, only for a new card
                findViewById<LinearLayout>(R.id.cardValidityTypeLayout).isEnabled = newCard
                findViewById<TextView>(R.id.cardValidityTypeView).isEnabled = newCard
                findViewById<ImageView>(R.id.cardValidityTypeArrow).visibility =
                        if (newCard) View.VISIBLE else View.GONE
            } else {
                // read only without write permission
                findViewById<LinearLayout>(R.id.cardValidityTypeLayout).isEnabled = false
                findViewById<TextView>(R.id.cardValidityTypeView).isEnabled = false
                findViewById<ImageView>(R.id.cardValidityTypeArrow).visibility = View.GONE

                findViewById<TextInputLayout>(R.id.cardValidityDaysView).isEnabled = false
                findViewById<TextInputLayout>(R.id.cardStartTimeView).isEnabled = false
                findViewById<TextInputLayout>(R.id.cardEndTimeView).isEnabled = false
            }

            // the layouts shown depend on the card's validityType
            editingCard.run {
                findViewById<TextView>(R.id.cardValidityTypeView).text = getValidityTypeString()
                when (getValidityType()) {
                    BenefitCard.VALIDITY_TYPE_RELATIVE -> {
                        // show the validity days layout
                        findViewById<LinearLayout>(R.id.cardValidityDaysLayout)
                                .visibility = View.VISIBLE
                        // hide the time layout
                        findViewById<LinearLayout>(R.id.cardAbsoluteTimeLayout)
                                .visibility = View.GONE
                        // fill in the data
                        findViewById<TextInputLayout>(R.id.cardValidityDaysView).editText?.setText(
                                getValidityDays()
                        )
                    }
                    BenefitCard.VALIDITY_TYPE_FIXED -> {
                        // hide the validity days layout
                        findViewById<LinearLayout>(R.id.cardValidityDaysLayout)
                                .visibility = View.GONE
                        // show the time layout
                        findViewById<LinearLayout>(R.id.cardAbsoluteTimeLayout)
                                .visibility = View.VISIBLE
                        // fill in the data
                        findViewById<TextInputLayout>(R.id.cardStartTimeView).editText?.setText(
                                getBeginTime()
                        )
                        findViewById<TextInputLayout>(R.id.cardEndTimeView).editText?.setText(
                                getEndTime()
                        )
                    }
                    else -> {
                        // hide the validity days layout
                        findViewById<LinearLayout>(R.id.cardValidityDaysLayout)
                                .visibility = View.GONE
                        // hide the time layout
                        findViewById<LinearLayout>(R.id.cardAbsoluteTimeLayout)
                                .visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Gives no-op bodies for all three TextWatcher callbacks, so each watcher below overrides only
     * afterTextChanged.
     */
    abstract class TextWatcherAdapter : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Writes the same name as CardTitleWatcher; both are attached to the title field. A null
     * Editable stores an empty name.
     */
    private inner class CardTitlePreviewWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            editingCard.name = s?.toString() ?: ""
        }
    }

    /**
     * Rebuilds the preview validity line from editingCard, not from the typed text, so it shows
     * whatever begin time the picker last stored.
     */
    private inner class CardStartTimePreviewWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            requireView().findViewById<TextView>(R.id.cardValidityView).text =
                    "\u6709\u6548\u671f\uff1a" + editingCard.getValidityString()
        }
    }

    private inner class CardEndTimePreviewWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            requireView().findViewById<TextView>(R.id.cardValidityView).text =
                    "\u6709\u6548\u671f\uff1a" + editingCard.getValidityString()
        }
    }

    /**
     * Also redraws the preview line. It fires after or before CardValidityDaysWatcher, depending
     * on the order the two were added, so only a redraw after updateDays shows the new count.
     */
    private inner class CardValidityDaysPreviewWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            requireView().findViewById<TextView>(R.id.cardValidityView).text =
                    "\u6709\u6548\u671f\uff1a" + editingCard.getValidityString()
        }
    }

    private inner class PaidPriceWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            // Unparsable text leaves the stored price unchanged.
            s?.toString()?.toDoubleOrNull()?.let { editingCard.updateGoodsPrice(it) }
            requireView().findViewById<TextInputLayout>(R.id.cardPriceView).isErrorEnabled = false
        }
    }

    /**
     * Only text that parses as an Int is stored. Clearing the field or typing a decimal leaves the
     * previous count in editingCard, while validatePayRules reads the text and treats it as empty.
     * The amount and point watchers below behave the same way.
     */
    private inner class RulePayCountWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            s?.toString()?.toIntOrNull()?.let { editingCard.updateTradeLimit(it) }
            requireView().findViewById<TextInputLayout>(R.id.cardPayCountView)
                    .isErrorEnabled = false
        }
    }

    private inner class RulePayAmountWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            // entered in yuan; updateAmountLimit stores it in cents
            s?.toString()?.toDoubleOrNull()?.let { editingCard.updateAmountLimit(it) }
            requireView().findViewById<TextInputLayout>(R.id.cardPayAmountView)
                    .isErrorEnabled = false
        }
    }

    private inner class RulePointWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            s?.toString()?.toIntOrNull()?.let { editingCard.updatePointsLimit(it) }
            requireView().findViewById<TextInputLayout>(R.id.cardPointView)
                    .isErrorEnabled = false
        }
    }

    private inner class CardTitleWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            editingCard.name = s?.toString() ?: ""
            requireView().findViewById<TextInputLayout>(R.id.cardTitleView).isErrorEnabled = false
        }
    }

    /**
     * The value is truncated toward zero by toInt, while validateStock rejects the decimal text.
     */
    private inner class CardStockViewWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            // "5.0" is stored as 5 and "5.9" as 5. Invalid text leaves the stock unchanged.
            s?.toString()?.toDoubleOrNull()?.toInt()?.let { editingCard.updateGoodsStock(it) }
            requireView().findViewById<TextInputLayout>(R.id.cardStockView).isErrorEnabled = false
        }
    }

    /**
     * Unlike the rule watchers, empty or unparsable text is passed on as null, which clears the
     * stored limit.
     */
    private inner class CardAcquireLimitWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            editingCard.updateAcquireLimit(s?.toString()?.toIntOrNull())
            requireView().findViewById<TextInputLayout>(R.id.acquireCountLimitView).isErrorEnabled = false
        }
    }

    /**
     * The code is stored exactly as typed, with an empty string for a null Editable, so clearing
     * the field removes the code.
     */
    private inner class CardMerchantCodeViewWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            editingCard.updateGoodsCode(s?.toString() ?: "")
            requireView().findViewById<TextInputLayout>(R.id.cardMerchantCodeView)
                    .isErrorEnabled = false
        }
    }

    /**
     * Empty or unparsable text stores 0 days. Then the preview validity line is rebuilt from the
     * updated card.
     */
    private inner class CardValidityDaysWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            editingCard.updateDays(s?.toString()?.toIntOrNull() ?: 0)
            requireView().findViewById<TextInputLayout>(R.id.cardValidityDaysView)
                    .isErrorEnabled = false
            requireView().findViewById<TextView>(R.id.cardValidityView).text =
                    "\u6709\u6548\u671f\uff1a" + editingCard.getValidityString()
        }
    }

    // Number of significant digits after the decimal point
    private fun countDecimalDigits(numberString: String?): Int {
        // Null and empty strings count as having no decimal places.
        if (numberString.isNullOrEmpty()) {
            return 0
        }
        val value = numberString.split(".")
        // Anything other than exactly one dot gives 0. For example, "5" and "1.2.3" both return 0,
        // so the callers' decimal checks let them pass.
        if (value.size != 2) {
            return 0
        }
        var fractionalPart = value[1]
        // Trailing zeros do not count: "2.500" becomes "5" and returns 1. "3." leaves an empty
        // part and returns 0.
        while (fractionalPart.endsWith("0")) {
            fractionalPart = fractionalPart.substring(0, fractionalPart.length - 1)
        }
        return fractionalPart.length
    }

    /**
     * True while a cropped image is waiting for upload. save clears the path after a successful
     * upload, and the preset options clear it on selection.
     */
    private fun hasCustomBackground(): Boolean {
        return !TextUtils.isEmpty(customBackgroundPath)
    }

    // Emits the uploaded url, or "" when there is nothing to upload
    private fun uploadPictureIfNeeded(localPath: String?): Observable<String> {
        // With no local image the chain emits "" at once, which save reads as "keep the current
        // face". Otherwise a token for the "app_public" scope is fetched and mapped to an upload
        // namespace. A one-file job is run and bridged into the RxJava 2 chain through
        // UploadPictureObserver and the emitter, and its response is mapped to the file URL.
        return if (TextUtils.isEmpty(localPath)) {
            Observable.just("")
        } else uploaderTokenService.getUploadToken("app_public")
                .map(TokenMapper)
                .flatMap { token ->
                    val builder = UploadJob.Builder().setNamespace(token)
                    // One file per job, so the upload emits one response, whose URL is used.
                    val job = builder.addFiles(localPath!!).build()
                    // The uploader is given immediate schedulers, so it runs on the thread that
                    // subscribes here. That thread is set by the SchedulerTransformer applied at
                    // the end of the chain.
                    Observable.create(ObservableOnSubscribe<QiNiuUploadResponse> { emitter ->
                        uploader.upload(job,
                                Schedulers.immediate(),
                                Schedulers.immediate()
                        ).subscribe(UploadPictureObserver(emitter))
                    })
                }.map(UploadedUrlMapper)
                .compose(SchedulerTransformer.create())
    }

    /**
     * Does nothing unless every field passes validateAll, whose errors are then shown on the
     * fields. Upload errors go to the ToastSubscriber and stop the save. After the upload, a new
     * card is passed on to the next settings step under request code 1. An existing card logs an
     * analytics event, is sent as an update, and on success closes the page with RESULT_OK.
     */
    fun save() {
        if (validateAll()) {
            uploadPictureIfNeeded(customBackgroundPath)
                    .doOnSubscribe { showLoading() }
                    .doOnTerminate { hideLoading() }
                    .doOnError { hideLoading() }
                    .subscribe(object : ToastSubscriber<String>(
                            context
                    ) {
                        override fun onNext(coverUrl: String) {
                            if (!TextUtils.isEmpty(coverUrl)) {
                                // The uploaded URL becomes the card's face and the local path is
                                // cleared. A later save then sends the stored URL instead of
                                // uploading the same image again.
                                editingCard.updateCardBackground(coverUrl = coverUrl)
                                customBackgroundPath = null
                            }

                            if (newCard) {
                                ZanURLRouter.from(this@BenefitCardBaseSettingFragment)
                                        .setUri("wsc://customer/benefitCard/benefitSetting")
                                        .putExtra("benefitCard", editingCard)
                                        .setRequestCode(1)
                                        .navigate()
                            } else {
                                val map = hashMapOf<String, Any?>()
                                val bizData = SDKConfig.getInstance()
                                        .bizData!!
                                val shopId = bizData.shopId
                                map.put("userid", SDKConfig.getInstance()
                                        .bizData!!.userId)
                                map.put("kdtid", shopId)
                                map.put("roletype", SDKConfig.getInstance()
                                        .bizData!!.roleType)
                                map.put("sourceType", "ZCustomModule")
                                map.put("shopper", SDKConfig.getInstance()
                                        .bizData!!.userId.takeIf { it != 0L } ?: shopId)
                                AnalyticsAPI.with(context)
                                        .eventId("customer_edit_benefit_card")
                                        .eventType("click")
                                        .pageType("com.youzan.mobile.scrm.ui.BenefitCardBaseSettingFragment")
                                        .desc("\u7f16\u8f91\u6743\u76ca\u5361")
                                        .params(map)
                                        .track()
                                val requestParams = JSONObject()
                                requestParams.put("alias", editingCard.alias)
                                requestParams.put("update", editingCard)
                                // The fastjson JSONObject is a Map, so Gson writes it as a JSON
                                // object with two keys: "alias" and "update", the second holding
                                // the whole edited card in Gson's form.
                                val params = Gson().toJson(requestParams)
                                benefitCardService.updateBenefitCard(params,
                                        SDKConfig.getInstance().bizData!!.phone)
                                        .compose(RemoteTransformer(context))
                                        .doOnSubscribe { showLoading() }
                                        .doOnError { hideLoading() }
                                        .doOnTerminate { hideLoading() }
                                        .map { it.response }
                                        .subscribe(object : ToastSubscriber<Success>(context) {
                                            override fun onNext(success: Success) {
                                                // The request can succeed at the transport level and
                                                // still report success false. That case keeps the
                                                // page open and shows a toast instead of closing.
                                                if (success.success) {
                                                    activity?.setResult(Activity.RESULT_OK)
                                                    finishPage()
                                                } else {
                                                    ToastUtils.showToast(context, "\u7f16\u8f91\u5931\u8d25")
                                                }
                                            }
                                        })
                            }
                        }
                    })
        }
    }

    /**
     * Attached in onViewCreated before refreshAllViews, so the limit redraw in
     * updateAcquireLimitViews already passes through this watcher.
     */
    private fun bindAcquireLimitListener() {
        requireView().findViewById<TextInputLayout>(R.id.acquireCountLimitView)
                .editText?.addTextChangedListener(CardAcquireLimitWatcher())
    }

    /**
     * Adds the second set of watchers on the title and validity fields; they keep the preview
     * validity line and the name in step with edits.
     */
    private fun bindPreviewListeners() {
        requireView().findViewById<TextInputLayout>(R.id.cardTitleView)
                .editText?.addTextChangedListener(CardTitlePreviewWatcher())
        requireView().findViewById<TextInputLayout>(R.id.cardStartTimeView)
                .editText?.addTextChangedListener(CardStartTimePreviewWatcher())
        requireView().findViewById<TextInputLayout>(R.id.cardEndTimeView)
                .editText?.addTextChangedListener(CardEndTimePreviewWatcher())
        requireView().findViewById<TextInputLayout>(R.id.cardValidityDaysView)
                .editText?.addTextChangedListener(CardValidityDaysPreviewWatcher())
    }

    /**
     * Binds the paid-type watchers for price, stock and merchant code, which copy typed values
     * into editingCard and clear each field's error.
     */
    private fun bindPaidListeners() {
        requireView().findViewById<TextInputLayout>(R.id.cardPriceView)
                .editText?.addTextChangedListener(PaidPriceWatcher())

        requireView().findViewById<TextInputLayout>(R.id.cardStockView)
                .editText?.addTextChangedListener(CardStockViewWatcher())

        requireView().findViewById<TextInputLayout>(R.id.cardMerchantCodeView)
                .editText?.addTextChangedListener(CardMerchantCodeViewWatcher())
    }

    /**
     * Binds the rule-type watchers. Each one stores a parsed value and clears its field's error,
     * leaving range checks to validatePayRules.
     */
    private fun bindRuleListeners() {
        requireView().findViewById<TextInputLayout>(R.id.cardPayCountView)
                .editText?.addTextChangedListener(RulePayCountWatcher())
        requireView().findViewById<TextInputLayout>(R.id.cardPayAmountView)
                .editText?.addTextChangedListener(RulePayAmountWatcher())
        requireView().findViewById<TextInputLayout>(R.id.cardPointView)
                .editText?.addTextChangedListener(RulePointWatcher())
    }

    private fun loadShopList(
            refreshLayout: YzRefreshLayout,
            adapter: ChainShopSubShopAdapter,
            keyword: String?,
            index: Int
    ) {
        // Requests 20 shops per page. Both the refresh and load-more indicators are finished on a
        // reply and on an error, because this one method serves both gestures.
        benefitCardService.searchShops(keyword, index, 20)
                .compose(RemoteTransformer(context))
                .map { it.response }
                .doOnNext {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
                .doOnError {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
                .subscribe(object : ToastSubscriber<ChooseShopEntity>(context) {
                    override fun onNext(shopEntity: ChooseShopEntity) {
                        // The page number is stored only after a successful reply, so load-more
                        // continues from the last page that arrived.
                        pageIndex = index
                        val newList = shopEntity.data ?: ArrayList()
                        // If a page repeats an id, associateBy keeps the last entry, and only that
                        // entry can be marked selected below.
                        val newMap = newList.associateBy { it.id }
                        val newIds = newList.map { it.id }.toSet()
                        val curSelected = adapter.getSelectedShopIds()
                        // keep the selection of shops that are already picked
                        val shouldSelectId = curSelected.toSet()
                                .intersect(newIds)
                        // Ids already chosen in the adapter are marked on the matching new items,
                        // so a selection survives reloads and searches. For example, with {5, 9}
                        // chosen and a page holding 9 and 12, only shop 9 is marked.
                        shouldSelectId.forEach { newMap[it]?.apply { selected = true } }

                        // The current selection is read before clearData, and page 1 replaces the
                        // list while later pages are appended after the items already shown.
                        if (index == 1) {
                            adapter.clearData()
                        }
                        adapter.addData(newList)
                    }
                })
    }
}
