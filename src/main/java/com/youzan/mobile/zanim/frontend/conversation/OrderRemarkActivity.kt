package com.youzan.mobile.zanim.frontend.conversation

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity
import com.youzan.mobile.zanim.frontend.conversation.remote.CheckOrderAPI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Edits an order's remark from the chat: opened by the modified-address card with the order
 * number (ARG_ORDER_NUMBER), the conversation and the text to add (ARG_ORDER_INFO). The order's
 * current remark is read and the text appended; saving sends the remark and closes the screen.
 */
@SuppressLint("CheckResult")
class OrderRemarkActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_order_remark)
        val orderNo = intent.getStringExtra("ARG_ORDER_NUMBER").orEmpty()
        val conversationId = intent.getStringExtra("conversationId")
        val addition = intent.getStringExtra("ARG_ORDER_INFO").orEmpty()
        val input = findViewById<EditText>(R.id.remark_input)
        val save = findViewById<Button>(R.id.remark_save)
        save.isEnabled = false
        val api = CarmenServiceFactory.createService(CheckOrderAPI::class.java)
        input.setText(addition)
        api.getOrderRemark(orderNo, null)
                .compose(RemoteTransformer(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    input.setText(it.response.orEmpty() + addition)
                    save.isEnabled = true
                }, { it.printStackTrace() })
        save.setOnClickListener {
            api.modifyRemark(orderNo, input.text.toString(), conversationId, null)
                    .compose(RemoteTransformer(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ finish() }, { it.printStackTrace() })
        }
    }
}
