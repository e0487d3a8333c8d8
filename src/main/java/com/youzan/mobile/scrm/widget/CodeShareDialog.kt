/*
 * Shows a bottom-anchored dialog with a title, a content line and a code image, plus a button that
 * turns the shown image into a poster. newInstance puts code, title, content and type into the
 * arguments, and onCreate reads them back. onCreateView binds the views, renders the image through
 * loadCode by type, and wires the poster and close buttons. withMode sets the poster type and must
 * be called before the button is tapped. It is not kept in the arguments, so it falls back to 3
 * after recreation. show adds the dialog with a commit that allows state loss.
 */
package com.youzan.mobile.scrm.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.util.BitmapUtil
import com.youzan.mobile.scrm.util.PhoneUtils
import com.youzan.mobile.scrm.util.QrcodeUtils

class CodeShareDialog : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {
    private var title: String? = null
    private var code: String? = null
    private var content: String? = null
    /**
     * This default only holds when there are no arguments. Bundle.getInt returns 0 for a missing
     * key, and 0 selects URL loading.
     */
    private var type = 2
    /**
     * Passed to PosterDialog.setPosterType when the button is tapped.
     */
    private var mode = 3
    private lateinit var titleView: TextView
    private lateinit var codeView: ImageView
    private lateinit var buttonView: TextView
    private lateinit var contentView: TextView
    private lateinit var closeView: ImageView
    fun withMode(mode: Int): CodeShareDialog {
        this.mode = mode
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            code = getString("code")
            title = getString("title")
            content = getString("content")
            type = getInt("type")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.scrm_share_code, container, false)
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
        titleView = view.findViewById(R.id.tv_title)
        codeView = view.findViewById(R.id.iv_code)
        buttonView = view.findViewById(R.id.tv_btn)
        contentView = view.findViewById(R.id.tv_content)
        closeView = view.findViewById(R.id.iv_close)
        buttonView.setOnClickListener {
            // The drawable is null while nothing is shown, for example after an empty code or
            // before Glide finishes. The poster then gets a null bitmap.
            val bitmap = (codeView.drawable)?.let {
                BitmapUtil.drawableToBitmap(it)
            }
            // Both bizData reads use !!, so a tap throws if SDKConfig holds no biz data.
            PosterDialog.create()
                    .setUserName(SDKConfig.getInstance().bizData!!.shopName)
                    .setQrCode(bitmap)
                    .setPosterType(mode)
                    .setLogoUrl(SDKConfig.getInstance().bizData!!.nickname)
                    .show(fragmentManager, "")
        }
        closeView.setOnClickListener {
            dismiss()
        }
        // This must run after codeView is bound, because every loader writes into it.
        loadCode()
        titleView.text = title
        contentView.text = content
        return view
    }

    override fun onGlobalLayout() {
        val params = dialog!!.window!!.attributes
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.gravity = Gravity.BOTTOM
        dialog!!.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        dialog!!.window!!.attributes = params
    }

    /**
     * commitAllowingStateLoss lets show run after the host has saved its state without throwing,
     * but the dialog may then be lost on restore.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        val transaction = manager?.beginTransaction()
        transaction?.add(this, tag)
        transaction?.commitAllowingStateLoss()
    }

    companion object {
        fun newInstance(code: String, title: String, content: String, type: Int): CodeShareDialog {
            val codeShareDialog = CodeShareDialog()
            val args = Bundle()
            args.putString("code", code)
            args.putString("content", content)
            args.putString("title", title)
            args.putInt("type", type)
            codeShareDialog.arguments = args
            return codeShareDialog
        }
    }


    // type 2: QR code built from the text, 1: bitmap decoded from the string, 0: image loaded from a URL
    private fun loadCode() {
        // A null code, or a type other than 0, 1 or 2, leaves the image empty.
        code?. apply {
            if (type == 2) {
                createQrCode(this)
            } else if (type == 1) {
                showBitmapCode(this)
            } else if (type == 0) {
                loadCodeImage(this)
            }
        }
    }

    private fun createQrCode(code: String) {
        if (TextUtils.isEmpty(code)) {
            return
        }
        // The QR bitmap is 160dp square, converted to pixels for the current screen density.
        val bitmap = QrcodeUtils.createQRCode(code, PhoneUtils.dp2px(context, 160.0),
                1, Color.WHITE)
        codeView.setImageBitmap(bitmap)
    }

    private fun loadCodeImage(code: String) {
        if (TextUtils.isEmpty(code)) {
            return
        }
        // The load is asynchronous and bound to this fragment's lifecycle, so the image appears
        // later and the request stops with the fragment.
        Glide.with(this)
                .load(code)
                .into(codeView)
    }

    private fun showBitmapCode(code: String) {
        if (TextUtils.isEmpty(code)) {
            return
        }
        // The code string is treated as Base64-encoded image data here, not as text or a URL.
        val bitmap = BitmapUtil.decodeBase64(code)
        codeView.setImageBitmap(bitmap)
    }

}
