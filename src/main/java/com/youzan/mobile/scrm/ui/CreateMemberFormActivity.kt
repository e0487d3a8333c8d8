/*
 * Registers a phone number as a member: the screen collects name, gender, remark, birthday, tags
 * and a guide, and submits them through CustomerService. onCreate reads the phone from the intent,
 * builds the phone banner and the click handlers, and leaves the protocol block hidden. The first
 * onResume loads any existing member detail to prefill the form, and checks authorization to
 * decide whether the protocol checkbox appears. Confirm runs authorizeCustomer; when the protocol
 * is shown, the box must be ticked and authorization must succeed before createMember submits.
 * Picker results come back in onActivityResult; on success the screen either returns a result to
 * its caller or opens a result page whose OK result closes it.
 */
package com.youzan.mobile.scrm.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.scrm.BizType
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.scrm.base.BaseActivity
import com.youzan.mobile.scrm.entity.CreateMemberFormResponse
import com.youzan.mobile.scrm.entity.CustomerTag
import com.youzan.mobile.scrm.entity.GuideInfo
import com.youzan.mobile.scrm.entity.MemberInfo
import com.youzan.mobile.scrm.repository.CustomerService
import com.youzan.mobile.scrm.util.TimerPicker
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.mobile.zanstore.remote.RemoteTransformerRx2
import com.youzan.wantui.widget.CheckBoxView
import com.youzan.wantui.widget.LoadingButton

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.scrm_activity_create_member_form.*

class CreateMemberFormActivity : BaseActivity() {

    // Whether the protocol block and its checkbox are required. It stays false until
    // queryProtocolAuth answers, so a confirm pressed before that answer skips authorization.
    private var protocolVisible = false

    private val gson = Gson()

    // The phone being registered, set once in onCreate from the intent. It is used for the detail
    // lookup, authorization, submission and the result extras.
    var phone = ""

    private lateinit var customerService: CustomerService

    // A yyyy-MM-dd string set only by the birthday picker. It stays empty, and is submitted empty,
    // until a date is picked.
    private var birthday = "" //生日

    // Millisecond time passed to the picker as its initial value and replaced by each selection,
    // so reopening the picker starts from the last pick.
    private var startTime = System.currentTimeMillis()

    // Set just before opening the tag page for an existing member. The next loadMemberDetail then
    // copies only the tags and keeps the form values saved into memberInfo.
    private var tagPickerOpened = false

    // Current tag selection. It is shown joined with "、" and sent as joined tag ids; the server
    // detail and the 8002 picker result each replace it entirely.
    private val selectedTags = ArrayList<CustomerTag>()

    // A separate GuideInfo built in onCreate, so edits from the guide picker never touch the
    // object held in bizData.
    private lateinit var guideInfo: GuideInfo

    // When false, a successful submission returns RESULT_OK with a "mobile" extra and finishes,
    // instead of opening the success page.
    var jumpToResultPage = true

    // Passed unchanged to createMemberForm; nothing on this screen assigns it.
    private var sourceType = 1

    // Null until a detail load returns a member. After that it is the object that is edited and
    // refilled.
    private var memberInfo: MemberInfo? = null

    @SuppressLint("CheckResult")
    private fun authorizeCustomer() {
        // Only a visible protocol demands the checkbox and a prior authorization call. Otherwise
        // the member is created straight away.
        if (protocolVisible) {
            val cb_protocol = findViewById<CheckBoxView>(R.id.check_protocol)
            if (!cb_protocol.isChecked) {
                Toast.makeText(this, "请勾选协议", Toast.LENGTH_SHORT).show()
                return
            }
            customerService.authorizeCustomer(phone, SDKConfig.getInstance().bizData?.phone
                    ?: "", ZanDeviceInfoManager.getDfp(),
                    CreateMemberFormActivity@ javaClass.canonicalName)
                    .compose(RemoteTransformerRx2(this))
                    .doOnSubscribe({
                        Toast.makeText(this, "正在授权客户信息", Toast.LENGTH_SHORT).show()
                    })
                    .map {
                        // Turns an error body into an ErrorResponseException, so it reaches the
                        // error callback below and its message is toasted instead of being treated
                        // as a result.
                        if (it.errorResponse != null) throw ErrorResponseException(it.errorResponse!!.msg, it.errorResponse!!.code)
                        it.response
                    }
                    .subscribe({
                        // Only an explicit success moves on to createMember. A false or null
                        // result just reports failure, and nothing is submitted.
                        if (it?.success == true) {
                            Toast.makeText(this, "客户信息授权成功", Toast.LENGTH_SHORT).show()
                            createMember()
                        } else {
                            Toast.makeText(this, "客户信息授权失败", Toast.LENGTH_SHORT).show()
                        }
                    }, {
                        val msg = it.message
                        if (msg != null) {
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                        }
                    })
        } else {
            createMember()
        }
    }

    @SuppressLint("CheckResult")
    fun createMember() {
        val name = et_name.text.toString()
        // Any state other than the man button, including no selection, is sent as 2.
        val sex = if (radio_group.checkedRadioButtonId == R.id.rb_man) 1 else 2
        val remark = et_remark.text.toString()
        // Tag ids are joined with "、", for example ids 5 and 9 become "5、9". With no tags, null is
        // sent.
        val tag = if (selectedTags.isNotEmpty()) selectedTags.joinToString(separator = "、") { it.tagId.toString() } else null
        // Arguments include whether bizData carries a guide, the picked guide's adminId (0 when
        // cleared), and 0 for the WSC business type or 1 for any other.
        customerService.createMemberForm(SDKConfig.getInstance().bizData!!.phone, birthday, sex, phone,
                name, remark, tag,
                SDKConfig.getInstance().bizData!!.guideInfo != null,
                guideInfo.adminId, SDKConfig.getInstance().bizData!!.shopId,
                if (SDKConfig.getInstance().bizType == BizType.WSC) 0 else 1, sourceType)
                .compose(RemoteTransformer<CreateMemberFormResponse>(this))
                .doOnSubscribe {
                    showProgressBar()
                }
                .doOnError {
                    // On failure the progress bar is hidden here and again in the error callback
                    // below. Only this handler shows the message.
                    hideProgressBar()
                    val message = it.message
                    if (message != null) {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    }
                }
                .subscribe({
                    hideProgressBar()
                    // An error body with no result only shows its message, and the screen stays
                    // open.
                    if (it.response == null && it.errorResponse != null) {
                        it.errorResponse?.msg?.let {
                            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                        }
                        return@subscribe
                    }
                    if (it.response != null) {
                        if (it.response!!) {
                            if (!jumpToResultPage) {
                                val intent = Intent()
                                intent.putExtra("mobile", phone)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                // The success page is opened with request code 1, equal to
                                // REQ_CODE, so its RESULT_OK in onActivityResult finishes this
                                // screen with RESULT_OK too.
                                ZanURLRouter
                                        .from(this)
                                        .route("wsc://customer/create/member/success")
                                        .putExtra("phone", phone)
                                        .requestCode(1)
                                        .navigate()
                            }
                        } else {
                            Toast.makeText(this, "办理失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }, {
                    hideProgressBar()
                })
    }

    @SuppressLint("CheckResult")
    private fun queryProtocolAuth() {
        customerService.getCustomerAuthStatus(phone, SDKConfig.getInstance().bizData?.phone ?: "")
                .compose(RemoteTransformer(this))
                .subscribe({
                    // The protocol is hidden only when the server says the customer is already
                    // authorized. A missing body, or a failed request in the handler below, shows
                    // it.
                    protocolVisible = it.response?.auth != true
                    refreshProtocolView()
                }, {
                    protocolVisible = true
                    refreshProtocolView()
                })
    }

    companion object {
        /**
         * Request code for the success page. onActivityResult matches on it to pass RESULT_OK back
         * to the caller.
         */
        const val REQ_CODE = 1
    }

    @SuppressLint("CheckResult")
    private fun loadMemberDetail() {
        customerService.getMemberDetail(phone)
                .compose(RemoteTransformer(this))
                .doOnSubscribe {
                    showProgressBar()
                }
                .doOnError {
                    hideProgressBar()
                }
                .subscribe({ response ->
                    hideProgressBar()
                    response.response?.let {
                        // memberInfo is already set here, because the flag is raised only when
                        // isExistingMember holds. Keeping that object preserves the name, gender
                        // and remark saved before the tag page opened, and only the tags are
                        // refreshed.
                        if (tagPickerOpened) {
                            memberInfo!!.tags = it.tags
                            tagPickerOpened = false
                        } else {
                            memberInfo = it
                        }
                        memberInfo!!.nickName?.let { name ->
                            et_name.setText(name)
                        }
                        memberInfo!!.gender?.let { genger ->
                            if (genger == 1) {
                                rb_man.isChecked = true
                            } else if (genger == 2) {
                                rb_woman.isChecked = true
                            }
                        }
                        memberInfo!!.remark?.let { remark ->
                            et_remark.setText(remark)
                        }
                        // Only the label is filled from the server birthday. The birthday field
                        // that createMember submits changes only through the picker.
                        it.birthday?.let { birthday ->
                            tv_birth.text = birthday
                        }
                        // The server tag list replaces the current selection and label. An empty
                        // or missing list clears them.
                        selectedTags.clear()
                        it.tags?.let { t -> selectedTags.addAll(t) }
                        tagView.text = if (selectedTags.isNotEmpty()) selectedTags.joinToString("、") { m -> m.tagName.toString() } else ""
                    }
                }, {
                    hideProgressBar()
                })
    }

    // A loaded member with a yzUid of 0 counts as new. Such a member uses the 8002 tag picker, and
    // onResume does not reload it.
    private fun isExistingMember() : Boolean = (memberInfo != null && memberInfo?.yzUid != 0L)

    private fun refreshProtocolView() {
        if (protocolVisible) {
            val text = getString(R.string.scrm_user_privacy)
            val ssb = SpannableStringBuilder(text)
            val fspan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.yzwidget_base_dsb4))
            val clsPan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Tapping a link hands the protocol address to bizData.setToken, which opens
                    // an http(s) address in the app's web page and keeps the token as it is.
                    SDKConfig.getInstance().bizData!!.setToken("https://www.youzan.com/intro/rule/detail?alias=132atyi19&pageType=rules")
                }

                // Removes the underline and paints the span in the paint's link color.
                override fun updateDrawState(ds: TextPaint?) {
                    ds?.isUnderlineText = false
                    ds?.let { it.color = it.linkColor }
                }
            }
            // Offsets 10 to 16 and 16 to 22 are fixed character ranges in scrm_user_privacy, so
            // editing that string means moving these ranges with it.
            ssb.setSpan(clsPan, 10, 16, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            ssb.setSpan(fspan, 10, 16, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val fspan2 = ForegroundColorSpan(ContextCompat.getColor(this, R.color.yzwidget_base_dsb4))
            val clsPan2 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SDKConfig.getInstance().bizData!!.setToken("https://www.youzan.com/intro/rule/detail?alias=4f234e2f&pageType=rules")
                }

                override fun updateDrawState(ds: TextPaint?) {
                    ds?.isUnderlineText = false
                    ds?.let { it.color = it.linkColor }
                }
            }
            ssb.setSpan(clsPan2, 16, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            ssb.setSpan(fspan2, 16, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            tv_protocol.text = ssb
            // Without LinkMovementMethod the TextView ignores taps on the ClickableSpans.
            tv_protocol.movementMethod = LinkMovementMethod.getInstance()
            protocolLayout.visibility = View.VISIBLE
        } else {
            protocolLayout.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 is the success page. Its OK result is passed back to this screen's caller, and
        // the screen finishes.
        if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (requestCode == 8002 && resultCode == Activity.RESULT_OK) {
            // The tag picker returns its selection as a JSON list in "tags". A missing extra
            // leaves the selection empty and the label blank.
            val tags = data?.getStringExtra("tags")
            selectedTags.clear()
            if (tags != null) {
                val ts = gson.fromJson<List<CustomerTag>>(tags, object : TypeToken<List<CustomerTag>>() {}.type)
                selectedTags.addAll(ts)
            }
            tagView.text = if (selectedTags.isNotEmpty()) selectedTags.joinToString("、") { it.tagName.toString() } else ""
        } else if (requestCode == 8001 && resultCode == Activity.RESULT_OK) {
            // The guide is cleared first, so a result without a usable "guide" extra leaves no
            // guide chosen rather than the previous one.
            guideInfo.adminId = 0L
            guideInfo.name = null
            tv_guide.text = ""
            if (data != null) {
                val selectedGuide = data.getStringExtra("guide")
                if (selectedGuide != null) {
                    val guide = Gson().fromJson(selectedGuide, GuideInfo::class.java)
                    if (guide != null) {
                        guideInfo.adminId = guide.adminId
                        guideInfo.name = guide.name
                        tv_guide.text = guide.name
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scrm_activity_create_member_form)
        guideInfo = GuideInfo()
        if (SDKConfig.getInstance().bizData!!.guideInfo != null) {
            guideInfo.adminId = SDKConfig.getInstance().bizData!!.guideInfo!!.adminId
            guideInfo.name = SDKConfig.getInstance().bizData!!.guideInfo!!.name
        }
        // The phone comes from the "phone" extra, else from the "phone" key of the "params" JSON.
        // If params parses but lacks that key, the screen toasts and finishes, and the return
        // leaves onCreate. If params is null, the phone is empty.
        phone = intent.getStringExtra("phone") ?: run {
          val params = com.alibaba.fastjson.JSON.parseObject(intent.getStringExtra("params"))
          if (params != null) {
              val phoneNumber = params.getString("phone")
              if (null == phoneNumber) {
                  Toast.makeText(this, "缺少phone字段", Toast.LENGTH_SHORT).show()
                  finish()
                  return
              }
              phoneNumber
          } else ""
        }
        // Defaults to true, so without the extra a successful submission opens the success page.
        jumpToResultPage = intent.getBooleanExtra("isJumpToResultPage", true)
        customerService = CarmenServiceFactory.createService(CustomerService::class.java)
        // With at least 11 characters, "13812345678" becomes "138 1234 5678".
        // A shorter value is shown as it is, without grouping or highlight.
        val hint = if (phone.length < 11) phone else phone.let {
            String.format("%s %s %s",
                    it.substring(0, 3),
                    it.substring(3, 7),
                    it.substring(7, 11))
        }
        val content = getString(R.string.scrm_create_member_phone, hint)
        val content_phone = SpannableString(content)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.yzwidget_base_mc4))
        val sizeSpan = RelativeSizeSpan(1.25f)
        val boldSpan = StyleSpan(Typeface.BOLD)
        // The 3 to 17 range is fixed and applied to the resource-formatted text, so it depends on
        // where scrm_create_member_phone places the number. It is applied only when the number was
        // grouped.
        if (phone.length >= 11) {
            content_phone.setSpan(colorSpan, 3, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            content_phone.setSpan(sizeSpan, 3, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            content_phone.setSpan(boldSpan, 3, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv_phone.text = content_phone

        findViewById<LinearLayout>(R.id.tagLayout).setOnClickListener {
            // The current name, gender and remark are saved into memberInfo before leaving. No
            // request code is used here, so the new tags arrive through the reload in onResume.
            if (isExistingMember()) { // 已存在会员，修改标签走会员详情
                tagPickerOpened = true
                memberInfo!!.nickName = et_name.text.toString()
                memberInfo!!.gender = if (radio_group.checkedRadioButtonId == R.id.rb_man) 1 else 2
                memberInfo!!.remark = et_remark.text.toString()
                ZanURLRouter.from(this)
                        .route("wsc://customer/tag/chosen")
                        .putExtra("yzUid", memberInfo!!.yzUid)
                        .navigate()
            } else  {
                // New members pick tags on a business-specific page, both with request code 8002,
                // seeded with the current selection as JSON.
                if (SDKConfig.getInstance().bizType == BizType.WSC) {
                    ZanURLRouter.from(this)
                            .route("wsc://customer/tag/preview")
                            .requestCode(8002)
                            .putExtra("tags", JSON.toJSONString(selectedTags))
                            .navigate()
                } else {
                    ZanURLRouter.from(this)
                            .route("yzretail://member/tag/select")
                            .requestCode(8002)
                            .putExtra("tags", JSON.toJSONString(selectedTags))
                            .navigate()
                }

            }
        }

        val ll_guide_container = findViewById<LinearLayout>(R.id.ll_guide_container)
        // The guide row appears only when bizData reports a staff user.
        ll_guide_container.visibility = if (SDKConfig.getInstance().bizData!!.isStaff) View.VISIBLE else View.GONE
        val tv_guide = findViewById<TextView>(R.id.tv_guide)
        tv_guide.text = guideInfo.name
        ll_guide_container.setOnClickListener {
            // The current adminId goes as a string, "0" when no guide is set. The choice returns
            // under request code 8001.
            ZanURLRouter.from(this).route("yzretail://shoppingguide/list/select")
                    .requestCode(8001)
                    .putExtra("guideId", guideInfo.adminId.toString())
                    .navigate()
        }

        val tv_guide_tip = findViewById<TextView>(R.id.guide_tip)
        // The isEmployee flag picks the salesperson wording, otherwise the shopping-guide wording,
        // for both the tip and the title.
        tv_guide_tip.text = if (SDKConfig.getInstance().bizData!!.isEmployee) "选择销售员，确定业绩归属" else "选择导购员，确定业绩归属"

        val tv_guide_title = findViewById<TextView>(R.id.guide_title)
        tv_guide_title.text = if (SDKConfig.getInstance().bizData!!.isEmployee) "销售员" else "导购员"

        findViewById<LoadingButton>(R.id.btn_sure).setOnClickListener {
            authorizeCustomer()
        }
        findViewById<LinearLayout>(R.id.ll_birth).setOnClickListener {
            val timePicker = TimerPicker.create()
            timePicker.show(supportFragmentManager, this@CreateMemberFormActivity, object : TimerPicker.OnTimerPickerClick {
                override fun onTimeSelected(startTime: Long, endTime: Long) {
                    this@CreateMemberFormActivity.startTime = startTime
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    // The picked time is formatted in the default locale and time zone. The label
                    // is recoloured to show that a value was chosen.
                    birthday = simpleDateFormat.format(Date(startTime))
                    tv_birth.text = birthday
                    tv_birth.setTextColor(ContextCompat.getColor(this@CreateMemberFormActivity, R.color.yzwidget_base_n8))
                }

                override fun onCancel() {
                }
            }, startTime, -2208078338L * 1000L)
        }

        // protocolVisible is still false here, so the protocol block starts hidden until
        // queryProtocolAuth updates it.
        refreshProtocolView()
    }

    // Ensures the first resume always loads, even before memberInfo exists.
    private var firstResume = true

    override fun onResume() {
        super.onResume()

        // An existing member is reloaded on every resume, which is how tags edited on the tag page
        // reach the form. For a new member, after the first resume, only onActivityResult updates
        // the form.
        if (firstResume || isExistingMember()) {
            firstResume = false
            loadMemberDetail()
            queryProtocolAuth()
        }
    }
}
