/*
 * Shows and edits two conversation timeout rules, one for customers and one for customer service,
 * each with an on/off switch, a minute count and a message. On create it loads the settings from
 * ConsultationApi and fills the views. It then asks GroupManageService whether the user holds the
 * consultation_timeout permission, and if not it recolours and disables every row. Tapping a row
 * opens a minutes or tips screen for result, and onActivityResult writes the returned value to the
 * screen and sends it to the server. A switch change runs a fresh permission check before its
 * update call, and only once ready has turned true after loading.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.CarmenResponse
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import com.youzan.mobile.zanim.ChainStoreManager
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity
import com.youzan.mobile.zanim.frontend.conversation.remote.ConsultationApi
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConsultationResponse
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.groupmanage.PermissionResponse
import com.youzan.wantui.widget.SwitchButton

import io.reactivex.Observable

class ConversationTimeoutSettingsActivity : IMBaseActivity() {

    private lateinit var toolbar: Toolbar
    /**
     * Minute values from the last settings load or picker result. They are 0 until the settings
     * arrive, and each is passed to the minutes picker as a string.
     */
    private var customerTimeoutMinutes: Int = 0
    private var customerServiceTimeoutMinutes: Int = 0
    /**
     * Gate for both switch listeners. It stays false until a second after the loaded settings are
     * applied, so a switch change made before then is never sent.
     */
    internal var ready: Boolean = false

    /**
     * Toast texts for a denied permission. getPermissionDeniedMessage picks the second one for
     * branch stores.
     */
    private val noPermissionMessage = "无权限操作，请联系管理员"
    private val noPermissionHeadquartersMessage = "无权限操作，请联系总部管理员"

    /**
     * Both service proxies are built by CarmenServiceFactory on first use through the api and
     * permissionApi getters, not when the activity is constructed.
     */
    private val apiHolder: Lazy<ConsultationApi> = lazy {
        CarmenServiceFactory.create<ConsultationApi>(ConsultationApi::class.java)
    }
    private val permissionApiHolder: Lazy<GroupManageService> = lazy {
        CarmenServiceFactory.create<GroupManageService>(GroupManageService::class.java)
    }


    /**
     * Returns the headquarters variant when ChainStoreManager.isWscBranchChain() is true, and the
     * plain message otherwise.
     */
    internal fun getPermissionDeniedMessage(): String {
        return if (ChainStoreManager.isWscBranchChain()) {
            noPermissionHeadquartersMessage
        } else {
            noPermissionMessage
        }
    }

    /**
     * Emits true only if the acl list of the permission response contains the string
     * consultation_timeout. Errors from the request or from RemoteTransformer reach the subscriber
     * instead of a value.
     */
    internal fun permissionEnabled(): Observable<Boolean> {
        return permissionApi.getPermissions()
                .compose(RemoteTransformer<PermissionResponse>(this))
                .map { t -> t.response.acl.contains("consultation_timeout") }
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker changes nothing, and an unknown request code matches no branch of the
        // when.
        if (resultCode == RESULT_OK) {

            when (requestCode) {
                REQUEST_CUSTOMER_CONTENT -> {
                    // A missing intent or extra ends the handler before the view or the server is
                    // touched.
                    val text = data?.getStringExtra(KEY_CONTENT) ?: return
                    val textView = findViewById<TextView>(R.id.customer_timeout_message)
                    textView.text = text
                    api.updateCustomerServiceTimeoutMsg(text)
                            .compose(RemoteTransformer<CarmenResponse<Any>>(this))
                            .subscribeSafely()

                }
                REQUEST_CUSTOMER_SERVICE_CONTENT -> {
                    val text = data?.getStringExtra(KEY_CONTENT) ?: return
                    val textView = findViewById<TextView>(R.id.customer_service_timeout_message)
                    textView.text = text
                    api.updateCustomerTimeoutMsg(text)
                            .compose(RemoteTransformer<CarmenResponse<Any>>(this))
                            .subscribeSafely()

                }

                REQUEST_CUSTOMER_SERVICE_MINUTES -> {
                    // getIntExtra returns -1 when the extra is absent, and -1 is used as the
                    // no-value marker.
                    data ?: return
                    customerServiceTimeoutMinutes = data.getIntExtra(KEY_CONTENT, -1)
                    if (customerServiceTimeoutMinutes == -1) return
                    val textView = findViewById<TextView>(R.id.customer_service_timeout_minutes)
                    textView.text = "${customerServiceTimeoutMinutes}分钟"
                    // The server value is read back from the label. For 15 the label reads 15分钟,
                    // substringBefore strips the suffix and toInt yields 15.
                    api.updateCustomerServiceTimeoutMinutes(
                        findViewById<TextView>(R.id.customer_service_timeout_minutes).text.toString()
                            .substringBefore("分钟")
                            .toInt()
                    ).compose(RemoteTransformer<CarmenResponse<Any>>(this))
                            .subscribeSafely()
                }

                REQUEST_CUSTOMER_MINUTES -> {
                    data ?: return
                    customerTimeoutMinutes = data.getIntExtra(KEY_CONTENT, -1)
                    if (customerTimeoutMinutes == -1) return
                    val textView = findViewById<TextView>(R.id.customer_timeout_minutes)
                    textView.text = "${customerTimeoutMinutes}分钟"

                    // Same round trip through the label as the customer service minutes branch
                    // above.
                    api.updateCustomerTimeoutMinutes(
                        findViewById<TextView>(R.id.customer_timeout_minutes).text.toString()
                            .substringBefore("分钟")
                            .toInt()
                    ).compose(RemoteTransformer<CarmenResponse<Any>>(this))
                            .subscribeSafely()
                }

            }


        }

    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_conversation_timeout_settings)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Shows the up arrow, whose click arrives as android.R.id.home in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val customerTimeoutBtn = findViewById<SwitchButton>(R.id.custom_not_responding_setting_button)

        val customerTimeoutContainer = findViewById<View>(R.id.customer_timeout_container) as LinearLayout

        val customerTimeoutTipsContainer = findViewById<View>(R.id.customer_timeout_tips_container) as LinearLayout

        val customerServiceTimeoutBtn = findViewById<SwitchButton>(R.id.custom_not_accept_setting)

        val customerServiceTimeoutContainer = findViewById<View>(R.id.customer_service_timeout_container) as LinearLayout

        val customerServiceTimeoutTipsContainer = findViewById<View>(R.id.customer_service_timeout_tips_container) as LinearLayout


        // Each toggle re-checks the permission and turns a false answer into an error that carries
        // the denied message. Only after that does it send the new checked state.
        customerTimeoutBtn.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                if(!ready) return
                val observable = permissionEnabled()
                        .compose(SchedulerTransformer<Boolean>())
                        .map { t ->
                            if (!t) {
                                // Throwing inside map fails the stream, so flatMap is skipped and
                                // the error handler below shows this text.
                                throw RuntimeException(getPermissionDeniedMessage())
                            }
                            t
                        }
                        .flatMap {
                            api.updateCustomerTimeoutEnabled(isChecked)
                                .compose(RemoteTransformer<CarmenResponse<Any>>(this@ConversationTimeoutSettingsActivity))
                        }
                // Success is ignored. Any failure, whether the permission check or the request, is
                // shown as a long toast of its message.
                observable.subscribeSafely({}) { throwable ->
                    //error
                    Toast.makeText(this@ConversationTimeoutSettingsActivity, throwable.message, Toast.LENGTH_LONG).show()
                }
            }
        })

        // Same flow as the customer switch, applied to the customer service enabled flag.
        customerServiceTimeoutBtn.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                if(!ready) return
                val observable = permissionEnabled()
                    .compose(SchedulerTransformer<Boolean>())
                    .map { t ->
                        if (!t) {
                            throw RuntimeException(getPermissionDeniedMessage())
                        }
                        t
                    }
                    .flatMap {
                        api.updateCustomerServiceTimeoutEnabled(isChecked)
                            .compose(RemoteTransformer<CarmenResponse<Any>>(this@ConversationTimeoutSettingsActivity))
                    }
                observable.subscribeSafely({}) { throwable ->
                    //error
                    Toast.makeText(this@ConversationTimeoutSettingsActivity, throwable.message, Toast.LENGTH_LONG).show()
                }
            }

        })

        // Shows the denied message on each touch passed to this handler. The switch is disabled in
        // the no-permission branch below.
        customerTimeoutBtn.setOnClickListenerWhenDisabled(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                Toast.makeText(this@ConversationTimeoutSettingsActivity, getPermissionDeniedMessage(), Toast.LENGTH_LONG).show()
                return false
            }
        })

        customerServiceTimeoutBtn.setOnClickListenerWhenDisabled(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                Toast.makeText(this@ConversationTimeoutSettingsActivity, getPermissionDeniedMessage(), Toast.LENGTH_LONG).show()
                return false
            }
        })

        customerTimeoutTipsContainer.setOnClickListener{
            // KEY tells the tips screen which request started it. KEY_CONTENT carries the message
            // currently shown, and onActivityResult reads the result under the same key.
            startActivityForResult(Intent(this@ConversationTimeoutSettingsActivity,ConversationTimeoutSettingsTipsActivity::class.java).also {
                it.putExtra(KEY,REQUEST_CUSTOMER_CONTENT)
                it.putExtra(KEY_CONTENT,findViewById<TextView>(R.id.customer_timeout_message).text)
            }, REQUEST_CUSTOMER_CONTENT)
        }

        customerServiceTimeoutContainer.setOnClickListener {
            // The minutes go out as a string, but onActivityResult reads the result with
            // getIntExtra.
            startActivityForResult(Intent(this@ConversationTimeoutSettingsActivity,ConversationTimeoutSettingsMinutesActivity::class.java).also {
                it.putExtra(KEY,REQUEST_CUSTOMER_SERVICE_MINUTES)
                it.putExtra(KEY_CONTENT,customerServiceTimeoutMinutes.toString())
            }, REQUEST_CUSTOMER_SERVICE_MINUTES)
        }

        customerTimeoutContainer.setOnClickListener{
            startActivityForResult(Intent(this@ConversationTimeoutSettingsActivity,ConversationTimeoutSettingsMinutesActivity::class.java).also {
                it.putExtra(KEY,REQUEST_CUSTOMER_MINUTES)
                it.putExtra(KEY_CONTENT,customerTimeoutMinutes.toString())
            }, REQUEST_CUSTOMER_MINUTES)
        }

        customerServiceTimeoutTipsContainer.setOnClickListener{
            startActivityForResult(Intent(this@ConversationTimeoutSettingsActivity,ConversationTimeoutSettingsTipsActivity::class.java).also {
                it.putExtra(KEY,REQUEST_CUSTOMER_SERVICE_CONTENT)
                it.putExtra(KEY_CONTENT,findViewById<TextView>(R.id.customer_service_timeout_message).text)
            }, REQUEST_CUSTOMER_SERVICE_CONTENT)
        }

        // Loading chain: fetch the settings, apply them in doOnNext, then switch to the permission
        // query. A failure at any stage skips the later stages, including the permission styling.
        val observable = api
            .getSettings()
            .compose(RemoteTransformer<CarmenResponse<ConsultationResponse>>(this@ConversationTimeoutSettingsActivity))
            .map { t ->
                t.response
            }
            .doOnNext { t ->
                customerTimeoutMinutes = t.consultation_timeout.customerTimeoutMinutes
                customerServiceTimeoutMinutes = t.consultation_timeout.customerServiceTimeoutMinutes
                // ready is still false here, so if setChecked notifies the listeners they return
                // without making a request.
                customerTimeoutBtn.setChecked(t.consultation_timeout.customerTimeoutEnabled)
                findViewById<TextView>(R.id.customer_timeout_minutes).text = "${customerTimeoutMinutes}分钟"
                findViewById<TextView>(R.id.customer_timeout_message).text = t.consultation_timeout.customerTimeoutMsg
                customerServiceTimeoutBtn.setChecked(t.consultation_timeout.customerServiceTimeoutEnabled)
                findViewById<TextView>(R.id.customer_service_timeout_minutes).text = "${customerServiceTimeoutMinutes}分钟"
                findViewById<TextView>(R.id.customer_service_timeout_message).text = t.consultation_timeout.customerServiceTimeoutMsg

                // switch changes are only sent to the server once the loaded state has been shown
                customerServiceTimeoutBtn.postDelayed({ ready=true },1000)
            }
            .flatMap { permissionEnabled() }

        // The permission result chooses between the disabled look and the normal look. Both
        // branches set every label, row and switch explicitly.
        observable.subscribeSafely({enabled ->
            if (!enabled) {
                // Disabled colour for all labels. Below, the rows stop taking clicks and both
                // switches are disabled.
                findViewById<TextView>(R.id.customer_timeout_time_text).setTextColor(Color.parseColor("#c2c2c2"))
                findViewById<TextView>(R.id.customer_timeout_minutes).setTextColor(Color.parseColor("#c2c2c2"))
                findViewById<TextView>(R.id.customer_service_timeout_time_text).setTextColor(Color.parseColor("#c2c2c2"))
                findViewById<TextView>(R.id.customer_service_timeout_minutes).setTextColor(Color.parseColor("#c2c2c2"))

                findViewById<TextView>(R.id.customer_timeout_time_text_tips).setTextColor(Color.parseColor("#c2c2c2"))
                findViewById<TextView>(R.id.customer_timeout_message).setTextColor(Color.parseColor("#c2c2c2"))
                findViewById<TextView>(R.id.customer_timeout_message_tips).setTextColor(Color.parseColor("#c2c2c2"))
                findViewById<TextView>(R.id.customer_service_timeout_time_text_tips).setTextColor(Color.parseColor("#c2c2c2"))
                findViewById<TextView>(R.id.customer_service_timeout_message).setTextColor(Color.parseColor("#c2c2c2"))
                findViewById<TextView>(R.id.customer_service_timeout_message_tips).setTextColor(Color.parseColor("#c2c2c2"))
                findViewById<LinearLayout>(R.id.customer_timeout_container).isClickable = false
                findViewById<LinearLayout>(R.id.customer_timeout_tips_container).isClickable = false
                findViewById<LinearLayout>(R.id.customer_service_timeout_container).isClickable = false
                findViewById<LinearLayout>(R.id.customer_service_timeout_tips_container).isClickable = false

                customerTimeoutBtn.setEnabled(false)
                customerTimeoutBtn.setClickable(false)
                customerServiceTimeoutBtn.setEnabled(false)
                customerServiceTimeoutBtn.setClickable(false)

            } else {
                // Normal colour and clickable rows, undoing the disabled state.
                findViewById<TextView>(R.id.customer_timeout_time_text).setTextColor(Color.parseColor("#323233"))
                findViewById<TextView>(R.id.customer_timeout_minutes).setTextColor(Color.parseColor("#323233"))
                findViewById<TextView>(R.id.customer_service_timeout_time_text).setTextColor(Color.parseColor("#323233"))
                findViewById<TextView>(R.id.customer_service_timeout_minutes).setTextColor(Color.parseColor("#323233"))

                findViewById<TextView>(R.id.customer_timeout_time_text_tips).setTextColor(Color.parseColor("#323233"))
                findViewById<TextView>(R.id.customer_timeout_message).setTextColor(Color.parseColor("#323233"))
                findViewById<TextView>(R.id.customer_timeout_message_tips).setTextColor(Color.parseColor("#323233"))
                findViewById<TextView>(R.id.customer_service_timeout_time_text_tips).setTextColor(Color.parseColor("#323233"))
                findViewById<TextView>(R.id.customer_service_timeout_message).setTextColor(Color.parseColor("#323233"))
                findViewById<TextView>(R.id.customer_service_timeout_message_tips).setTextColor(Color.parseColor("#323233"))
                findViewById<LinearLayout>(R.id.customer_timeout_container).isClickable = true
                findViewById<LinearLayout>(R.id.customer_timeout_tips_container).isClickable = true
                findViewById<LinearLayout>(R.id.customer_service_timeout_container).isClickable = true
                findViewById<LinearLayout>(R.id.customer_service_timeout_tips_container).isClickable = true

                customerTimeoutBtn.setEnabled(true)
                customerTimeoutBtn.setClickable(true)
                customerServiceTimeoutBtn.setEnabled(true)
                customerServiceTimeoutBtn.setClickable(true)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow closes the screen, and super is still called for every item.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    internal val api: ConsultationApi
        get() = apiHolder.value


    private val permissionApi: GroupManageService
        get() = permissionApiHolder.value

    companion object {


        /**
         * Request codes that tell onActivityResult which row's picker returned. Each code is also
         * sent to the picker under KEY.
         */
        const val REQUEST_CUSTOMER_CONTENT = 1
        const val REQUEST_CUSTOMER_SERVICE_CONTENT = 2
        const val REQUEST_CUSTOMER_MINUTES = 3
        const val REQUEST_CUSTOMER_SERVICE_MINUTES = 4

        /**
         * Extra keys shared with the minutes and tips screens, used for both the request and the
         * result.
         */
        const val KEY = "key"
        const val KEY_CONTENT = "key_content"
    }
}
