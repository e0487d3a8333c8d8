/*
 * Builds and shows a confirmation dialog with a title, a scrollable message, an optional goods
 * row, up to three buttons and a close icon, on top of the base dialog class. Instances come from
 * the companion build, which sets the context and inflates the layout; the companion show also
 * fills the fields and displays the dialog. bindView caches each child view and then calls
 * refreshView, which copies the stored fields onto those views. Most setters store a value and
 * call refreshView again, so a change also reaches a dialog already on screen; before binding, the
 * view fields are still null and those calls skip their view work. Each button or close click asks
 * its listener first, and the dialog is dismissed unless that listener returns true.
 */
package com.dornevik.kdt.wsc.order.ui.widget

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.TradeRefundGoodsItem
import com.dornevik.kdt.wsc.order.ui.widget.order.OrderGoodsRefundListItemView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.interfaces.OnYzDialogDismissListener
import com.youzan.wantui.dialog.interfaces.OnYzDialogShowListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.dialog.utils.YzDialogTextInfo

/**
 * The constructor is protected, so instances are made through build; that way the context and
 * layout exist before any setter that reads context.
 */
open class OrderSendGoodsConfirmDialog protected constructor() : YzBaseDialog() {

    /**
     * Title and message are read only inside refreshView, and their setters do not call it. A new
     * value therefore appears at the next refresh, such as the one bindView makes or one triggered
     * by another setter.
     */
    private var title: String? = "提示"

    private var message: String? = "提示信息"

    /**
     * okButton is non-null. The companion show only overwrites it when it gets a non-null
     * argument, so otherwise this default label stays.
     */
    private var okButton: String = "确定"

    /**
     * A null or empty value hides the negative button and its divider on each refresh.
     */
    private var cancelButton: String? = null

    /**
     * A non-empty value shows the third button. An empty value leaves that button's visibility as
     * it already was.
     */
    private var otherButton: String? = null

    /**
     * Click handlers read these listener fields when the click happens. If a listener returns true
     * the dialog stays open; if it returns false, or the field is null, the dialog is dismissed.
     */
    private var onOkButtonClickListener: OnYzDialogButtonClickListener? = null

    private var onCancelButtonClickListener: OnYzDialogButtonClickListener? = null

    private var onOtherButtonClickListener: OnYzDialogButtonClickListener? = null

    /**
     * Assigned in bindView. refreshView only reaches it after rootView is set, which also happens
     * in bindView, so it is read only once initialized.
     */
    private lateinit var bkg: RelativeLayout

    private var txtDialogTitle: TextView? = null

    private var txtDialogTip: TextView? = null

    private var boxButton: LinearLayout? = null

    protected var btnSelectNegative: TextView? = null

    private var splitVertical1: ImageView? = null

    protected var btnSelectOther: TextView? = null
    protected var btnSelectPositive: TextView? = null

    /**
     * Non-null only after bindView has run; refreshView uses it to decide whether to apply the
     * background and text styles.
     */
    private var rootView: View? = null

    /** 按钮横向显示 */
    private var buttonOrientation: Int = 0

    /**
     * Holds the value from setBackgroundColor.
     */
    private var backgroundColor: Int = 0

    /** 背景图,上方那块 */
    protected var banner: ImageView? = null

    private var topContent: View? = null

    private var vTitleTip: View? = null

    private var vTitleTipInput: View? = null

    protected var ivClose: ImageView? = null

    /**
     * Set only by the companion show. When it is non-null, refreshView shows the goods row and
     * passes it this item.
     */
    private var goodsItem: TradeRefundGoodsItem? = null
    private var goodsItemView: OrderGoodsRefundListItemView? = null

    private var materialAlertDialog: AlertDialog? = null

    /**
     * Read whenever btnSelectNegative is non-null; bindView assigns both, so the lateinit is ready
     * before that branch runs.
     */
    private lateinit var splitVertical2: ImageView

    /**
     * Custom backgrounds for the buttons. A null value leaves the button's background alone. In
     * vertical mode the default menu backgrounds are used only when all three are null.
     */
    private var okButtonDrawable: Drawable? = null

    private var cancelButtonDrawable: Drawable? = null

    private var otherButtonDrawable: Drawable? = null

    /**
     * Runs at the end of every refreshView. It forces the input-style title area hidden and the
     * plain one visible, so changes made to them elsewhere last only until the next refresh.
     */
    private fun refreshEmptyView() {
        if (vTitleTipInput != null) {
            vTitleTipInput!!.visibility = View.GONE
        }
        if (vTitleTip != null) {
            vTitleTip!!.visibility = View.VISIBLE
        }
    }

    /**
     * Receives the inflated root and caches each child by id. The order is free here, because
     * nothing reads these views until the refreshView call at the end.
     */
    override fun bindView(rootView: View) {
        this.rootView = rootView
        bkg = rootView.findViewById(R.id.bkg)
        txtDialogTitle = rootView.findViewById(R.id.txt_dialog_title)
        txtDialogTip = rootView.findViewById(R.id.txt_dialog_tip)
        boxButton = rootView.findViewById(R.id.box_button)
        btnSelectNegative = rootView.findViewById(R.id.btn_selectNegative)
        splitVertical1 = rootView.findViewById(R.id.split_vertical1)
        btnSelectOther = rootView.findViewById(R.id.btn_selectOther)
        banner = rootView.findViewById(R.id.img_banner)
        topContent = rootView.findViewById(R.id.top_content)
        vTitleTip = rootView.findViewById(R.id.v_title_tip)
        ivClose = rootView.findViewById(R.id.iv_close)
        splitVertical2 = rootView.findViewById(R.id.split_vertical2)
        btnSelectPositive = rootView.findViewById(R.id.btn_selectPositive)
        vTitleTipInput = rootView.findViewById(R.id.v_title_tip_input)
        goodsItemView = rootView.findViewById(R.id.wsc_order_send_goods_item_view)
        // Applies any values stored by setters before binding, since those earlier refreshView
        // calls had no views to update.
        refreshView()
    }


    open fun getButtonOrientation(): Int {
        return buttonOrientation
    }

    open fun getButtonPositiveTextInfo(): YzDialogTextInfo? {
        return mButtonPositiveYzDialogTextInfo
    }

    open fun getButtonTextInfo(): YzDialogTextInfo? {
        return mButtonYzDialogTextInfo
    }

    open fun getCancelButton(): String? {
        return cancelButton
    }

    open fun getMessageTextInfo(): YzDialogTextInfo? {
        return mMessageYzDialogTextInfo
    }

    fun getOnCancelButtonClickListener(): OnYzDialogButtonClickListener? {
        return onCancelButtonClickListener
    }

    /**
     * Returns a no-op listener instead of null when none was set, so a caller can invoke the
     * result directly.
     */
    open fun getOnDismissListener(): OnYzDialogDismissListener? {
        return if (mOnYzDialogDismissListener == null) {
            object : OnYzDialogDismissListener {
                override fun onDismiss() {
                }
            }
        } else {
            mOnYzDialogDismissListener
        }
    }


    fun getOnOkButtonClickListener(): OnYzDialogButtonClickListener? {
        return onOkButtonClickListener
    }

    fun getOnOtherButtonClickListener(): OnYzDialogButtonClickListener? {
        return onOtherButtonClickListener
    }

    /**
     * Like the dismiss getter, this falls back to a no-op show listener.
     */
    open fun getOnShowListener(): OnYzDialogShowListener? {
        return if (mOnYzDialogShowListener == null) {
            object : OnYzDialogShowListener {
                override fun onShow(dialog: Dialog?) {
                }
            }
        } else {
            mOnYzDialogShowListener
        }
    }

    open fun getOtherButton(): String? {
        return otherButton
    }

    open fun getTitle(): String? {
        return title
    }

    open fun getTitleTextInfo(): YzDialogTextInfo? {
        return mTitleYzDialogTextInfo
    }

    /**
     * Negative and other buttons share one text style; the positive button has its own.
     * useTextInfo is passed each view even when that view is null.
     */
    protected open fun refreshTextViews() {
        useTextInfo(txtDialogTitle, mTitleYzDialogTextInfo)
        useTextInfo(txtDialogTip, mMessageYzDialogTextInfo)
        useTextInfo(btnSelectNegative, mButtonYzDialogTextInfo)
        useTextInfo(btnSelectOther, mButtonYzDialogTextInfo)
        useTextInfo(btnSelectPositive, mButtonPositiveYzDialogTextInfo)
    }

    /**
     * Copies every stored field onto the bound views in a fixed order. Goods row and title come
     * first, then the message, background and text styles, then the positive, negative, close and
     * other buttons, then the vertical layout, and refreshEmptyView last. It is safe to call
     * repeatedly: click listeners are replaced, not stacked.
     */
    override fun refreshView() {

        // The !! is safe here because goodsItem is a private var that only the companion show and
        // this check touch on the main path.
        if (goodsItem != null) {
            goodsItemView?.visibility = View.VISIBLE
            goodsItemView?.setData(goodsItem!!)
        } else {
            goodsItemView?.visibility = View.GONE
        }

        // Empty or null hides the title. The same text colour is set in both branches, so a hidden
        // title keeps the colour if it is shown later.
        if (txtDialogTitle != null) {
            if (TextUtils.isEmpty(title)) {
                txtDialogTitle!!.visibility = View.GONE
                txtDialogTitle!!.setTextColor(ContextCompat.getColor(txtDialogTitle!!.context, R.color.yzwidget_base_n8))
            } else {
                txtDialogTitle!!.visibility = View.VISIBLE
                txtDialogTitle!!.text = title
                txtDialogTitle!!.setTextColor(ContextCompat.getColor(txtDialogTitle!!.context, R.color.yzwidget_base_n8))
            }
        }

        if (txtDialogTip != null) {
            // A scrolling movement method lets a message longer than maxLines scroll inside the
            // view instead of being cut off.
            txtDialogTip!!.movementMethod = ScrollingMovementMethod.getInstance()
            if (TextUtils.isEmpty(message)) {
                txtDialogTip!!.visibility = View.GONE
            } else {
                txtDialogTip!!.visibility = View.VISIBLE
                txtDialogTip!!.text = message
            }
            // A text info gravity of -1 falls back to center. For example,
            // setMessageGravity(Gravity.START) gives start alignment. With no text info at all,
            // the message is centered and has no line limit.
            if (getMessageTextInfo() != null) {
                val messageTextInfo = getMessageTextInfo()!!
                val gravity = messageTextInfo.gravity
                if (gravity == -1) {
                    txtDialogTip!!.gravity = Gravity.CENTER
                } else {
                    txtDialogTip!!.gravity = gravity
                }
                txtDialogTip!!.maxLines = messageTextInfo.maxLines
            } else {
                txtDialogTip!!.gravity = Gravity.CENTER
                txtDialogTip!!.maxLines = Integer.MAX_VALUE
            }
        }

        // Background and text styles are applied only after binding, because bkg is a lateinit
        // that bindView sets.
        if (rootView != null || materialAlertDialog != null) {
            val background = R.drawable.yzwidget_dialog_bg_r8
            bkg.setBackgroundResource(background)

            refreshTextViews()
        }

        // The positive button always gets the current okButton text and a fresh click handler,
        // whatever the other buttons do.
        if (btnSelectPositive != null) {
            btnSelectPositive!!.text = okButton
            if (okButtonDrawable != null) {
                // View.setBackground exists from API 16; older versions use setBackgroundDrawable,
                // which takes the same drawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    btnSelectPositive!!.background = okButtonDrawable
                } else {
                    btnSelectPositive!!.setBackgroundDrawable(okButtonDrawable)
                }
            }
            btnSelectPositive!!.setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(v: View) {
                    // The click is reported to the auto-tracking helper before the listener runs,
                    // so it is recorded even if the listener keeps the dialog open.
                    AutoTrackHelper.trackViewOnClick(v)
                    if (onOkButtonClickListener != null) {
                        if (!onOkButtonClickListener!!.onClick(this@OrderSendGoodsConfirmDialog, v)) {
                            doDismiss()
                        }
                    } else {
                        doDismiss()
                    }
                }
            })
        }

        if (btnSelectNegative != null) {
            // An empty or null cancelButton hides the negative button and its divider. Setting
            // the text later shows them again.
            if (TextUtils.isEmpty(cancelButton)) {
                btnSelectNegative!!.visibility = View.GONE
                splitVertical2.visibility = View.GONE
                // When the negative button is hidden, the positive button takes the bottom-row
                // background. This line assumes btnSelectPositive is bound whenever
                // btnSelectNegative is, which bindView guarantees.
                btnSelectPositive!!.setBackgroundResource(R.drawable.wsc_order_dialog_button_menu_bottom)
            } else {
                btnSelectNegative!!.visibility = View.VISIBLE
                splitVertical2.visibility = View.VISIBLE
                btnSelectNegative!!.text = cancelButton
                if (cancelButtonDrawable != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        btnSelectNegative!!.background = cancelButtonDrawable
                    } else {
                        btnSelectNegative!!.setBackgroundDrawable(cancelButtonDrawable)
                    }
                }
                // The cancel handler follows the same rule as the ok handler: a true return keeps
                // the dialog open, anything else dismisses it.
                btnSelectNegative!!.setOnClickListener(object : View.OnClickListener {
                    @AutoTrackInstrumented
                    override fun onClick(v: View) {
                        AutoTrackHelper.trackViewOnClick(v)
                        if (onCancelButtonClickListener != null) {
                            if (!onCancelButtonClickListener!!.onClick(this@OrderSendGoodsConfirmDialog, v)) {
                                doDismiss()
                            }
                        } else {
                            doDismiss()
                        }
                    }
                })
            }
        }

        // The close icon reuses the cancel listener, so cancel logic also sees close clicks; the
        // view passed in is the icon, not the button.
        if (ivClose != null) {
            ivClose!!.setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(v: View) {
                    AutoTrackHelper.trackViewOnClick(v)
                    if (onCancelButtonClickListener != null) {
                        if (!onCancelButtonClickListener!!.onClick(this@OrderSendGoodsConfirmDialog, v)) {
                            doDismiss()
                        }
                    } else {
                        doDismiss()
                    }
                }
            })
        }

        if (btnSelectOther != null) {
            if (!TextUtils.isEmpty(otherButton)) {
                if (splitVertical1 != null) {
                    splitVertical1!!.visibility = View.VISIBLE
                }
                btnSelectOther!!.visibility = View.VISIBLE
                btnSelectOther!!.text = otherButton
            }

            // The custom background and click handler are set even while the other button is
            // hidden, so they are ready if text is set later.
            if (otherButtonDrawable != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    btnSelectOther!!.background = otherButtonDrawable
                } else {
                    btnSelectOther!!.setBackgroundDrawable(otherButtonDrawable)
                }
            }

            btnSelectOther!!.setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(v: View) {
                    AutoTrackHelper.trackViewOnClick(v)
                    if (onOtherButtonClickListener != null) {
                        if (!onOtherButtonClickListener!!.onClick(this@OrderSendGoodsConfirmDialog, v)) {
                            doDismiss()
                        }
                    } else {
                        doDismiss()
                    }
                }
            })
        }

        // Orientation 0 is LinearLayout.HORIZONTAL and keeps the layout's own arrangement.
        // LinearLayout.VERTICAL (1) rebuilds the box in a fixed order: positive, divider two,
        // negative, divider one, other.
        if (boxButton != null) {
            boxButton!!.orientation = buttonOrientation
            if (buttonOrientation == LinearLayout.VERTICAL) {
                boxButton!!.removeAllViews()
                boxButton!!.addView(btnSelectPositive)
                boxButton!!.addView(splitVertical2)
                boxButton!!.addView(btnSelectNegative)
                boxButton!!.addView(splitVertical1)
                boxButton!!.addView(btnSelectOther)

                // Default backgrounds are assigned only when no custom drawable is set. For
                // example, with cancel "Cancel" and other empty (gone), positive gets the center
                // background and negative the bottom one. With only positive visible, positive
                // gets the bottom background.
                if (okButtonDrawable == null && cancelButtonDrawable == null && otherButtonDrawable == null) {
                    btnSelectPositive!!.setBackgroundResource(if (btnSelectNegative!!.visibility == View.GONE && btnSelectOther!!.visibility == View.GONE) R.drawable.wsc_order_dialog_button_menu_bottom else R.drawable.wsc_order_dialog_button_menu_center)
                    // Whichever visible button comes last gets the bottom background. Positive is
                    // last when it is the only one shown; otherwise negative is last unless the
                    // other button is visible.
                    if (btnSelectOther!!.visibility == View.GONE) {
                        btnSelectNegative!!.setBackgroundResource(R.drawable.wsc_order_dialog_button_menu_bottom)
                    } else {
                        btnSelectNegative!!.setBackgroundResource(R.drawable.wsc_order_dialog_button_menu_center)
                        btnSelectOther!!.setBackgroundResource(R.drawable.wsc_order_dialog_button_menu_bottom)
                    }
                }
                // Stacked dividers become one pixel tall and as wide as the box. One params object
                // is shared by both dividers.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                splitVertical1!!.layoutParams = params
                splitVertical2.layoutParams = params

            }
        }

        // This runs last so the title-area visibility it sets is not changed by any step above.
        refreshEmptyView()
    }

    open fun setBackgroundColor(backgroundColor: Int): OrderSendGoodsConfirmDialog {
        this.backgroundColor = backgroundColor
        refreshView()
        return this
    }

    /**
     * Pass LinearLayout.VERTICAL to stack the buttons; any other value only sets the box
     * orientation.
     */
    open fun setButtonOrientation(buttonOrientation: Int): OrderSendGoodsConfirmDialog {
        this.buttonOrientation = buttonOrientation
        refreshView()
        return this
    }

    open fun setButtonPositiveTextInfo(buttonPositiveYzDialogTextInfo: YzDialogTextInfo): OrderSendGoodsConfirmDialog {
        mButtonPositiveYzDialogTextInfo = buttonPositiveYzDialogTextInfo
        refreshView()
        return this
    }

    open fun setButtonTextInfo(buttonYzDialogTextInfo: YzDialogTextInfo): OrderSendGoodsConfirmDialog {
        mButtonYzDialogTextInfo = buttonYzDialogTextInfo
        refreshView()
        return this
    }

    open fun setCancelButton(cancelButton: String?): OrderSendGoodsConfirmDialog {
        this.cancelButton = cancelButton
        refreshView()
        return this
    }

    /**
     * The resource is resolved right away through context!!, so this needs a context (set by
     * build) and throws without one.
     */
    open fun setCancelButtonDrawable(@DrawableRes okButtonDrawableResId: Int): OrderSendGoodsConfirmDialog {
        this.cancelButtonDrawable = ContextCompat.getDrawable(context!!, okButtonDrawableResId)
        refreshView()
        return this
    }

    /**
     * Stores the base class flag. If the platform dialog already exists, it is updated at once;
     * otherwise only the stored flag changes.
     */
    open fun setCancelable(enable: Boolean): OrderSendGoodsConfirmDialog {
        setCancelable(if (enable) YzBaseDialog.BOOLEAN.TRUE else YzBaseDialog.BOOLEAN.FALSE)
        if (dialog != null) {
            dialog!!.setCancelable(cancelable == YzBaseDialog.BOOLEAN.TRUE)
        }
        return this
    }

    /**
     * No refresh here. Calling this after the dialog is shown leaves the old text until another
     * setter or rebind calls refreshView.
     */
    open fun setMessage(content: String?): OrderSendGoodsConfirmDialog {
        this.message = content
        return this
    }

    /**
     * The message text info is created lazily, so gravity and maxLines can be set in either order
     * and both end up in the same object.
     */
    open fun setMessageGravity(gravity: Int): OrderSendGoodsConfirmDialog {
        if (mMessageYzDialogTextInfo == null) {
            mMessageYzDialogTextInfo = YzDialogTextInfo()
        }
        mMessageYzDialogTextInfo!!.setGravity(gravity)
        refreshView()
        return this
    }

    /**
     * For example, setMessageMaxLines(3) limits the message to three visible lines; longer text
     * scrolls, thanks to the movement method set in refreshView.
     */
    open fun setMessageMaxLines(maxLines: Int): OrderSendGoodsConfirmDialog {
        if (mMessageYzDialogTextInfo == null) {
            mMessageYzDialogTextInfo = YzDialogTextInfo()
        }
        mMessageYzDialogTextInfo!!.setMaxLines(maxLines)
        refreshView()
        return this
    }

    open fun setMessageTextInfo(messageYzDialogTextInfo: YzDialogTextInfo): OrderSendGoodsConfirmDialog {
        mMessageYzDialogTextInfo = messageYzDialogTextInfo
        refreshView()
        return this
    }

    open fun setOkButton(okButton: String): OrderSendGoodsConfirmDialog {
        this.okButton = okButton
        refreshView()
        return this
    }

    open fun setOkButtonDrawable(@DrawableRes okButtonDrawableResId: Int): OrderSendGoodsConfirmDialog {
        okButtonDrawable = ContextCompat.getDrawable(context!!, okButtonDrawableResId)
        refreshView()
        return this
    }

    fun setOnCancelButtonClickListener(onCancelButtonClickListener: OnYzDialogButtonClickListener?): OrderSendGoodsConfirmDialog {
        this.onCancelButtonClickListener = onCancelButtonClickListener
        refreshView()
        return this
    }

    /**
     * Only stores the listener in the base class; refreshView does not use it, so no refresh is
     * needed.
     */
    open fun setOnDismissListener(onYzDialogDismissListener: OnYzDialogDismissListener): OrderSendGoodsConfirmDialog {
        mOnYzDialogDismissListener = onYzDialogDismissListener
        return this
    }

    fun setOnOkButtonClickListener(onOkButtonClickListener: OnYzDialogButtonClickListener?): OrderSendGoodsConfirmDialog {
        this.onOkButtonClickListener = onOkButtonClickListener
        refreshView()
        return this
    }

    fun setOnOtherButtonClickListener(onOtherButtonClickListener: OnYzDialogButtonClickListener?): OrderSendGoodsConfirmDialog {
        this.onOtherButtonClickListener = onOtherButtonClickListener
        refreshView()
        return this
    }

    open fun setOnShowListener(onYzDialogShowListener: OnYzDialogShowListener): OrderSendGoodsConfirmDialog {
        mOnYzDialogShowListener = onYzDialogShowListener
        return this
    }

    open fun setOtherButton(otherButton: String?): OrderSendGoodsConfirmDialog {
        this.otherButton = otherButton
        refreshView()
        return this
    }

    open fun setOtherButtonDrawable(@DrawableRes okButtonDrawableResId: Int): OrderSendGoodsConfirmDialog {
        otherButtonDrawable = ContextCompat.getDrawable(context!!, okButtonDrawableResId)
        refreshView()
        return this
    }

    open fun setTitle(title: String?): OrderSendGoodsConfirmDialog {
        this.title = title
        return this
    }

    open fun setTitleTextInfo(titleYzDialogTextInfo: YzDialogTextInfo): OrderSendGoodsConfirmDialog {
        mTitleYzDialogTextInfo = titleYzDialogTextInfo
        refreshView()
        return this
    }

    /**
     * show and showDialog both end in the base class display logic.
     */
    override fun show() {
        showDialog()
    }

    override fun showDialog() {
        super.showDialog()
    }

    /**
     * Resolves the string at once through context!!. Like setTitle(String), it does not refresh
     * the view.
     */
    open fun setTitle(titleResId: Int): OrderSendGoodsConfirmDialog {
        title = context!!.getString(titleResId)
        return this
    }

    /**
     * Resource-id overloads resolve the string and hand it to the String version, which refreshes.
     */
    open fun setCancelButton(cancelButtonResId: Int): OrderSendGoodsConfirmDialog {
        setCancelButton(context!!.getString(cancelButtonResId))
        return this
    }

    open fun setOkButton(okButtonResId: Int): OrderSendGoodsConfirmDialog {
        setOkButton(context!!.getString(okButtonResId))
        return this
    }

    open fun setOtherButton(otherButtonResId: Int): OrderSendGoodsConfirmDialog {
        setOtherButton(context!!.getString(otherButtonResId))
        return this
    }

    /**
     * Sets text and listener together, so refreshView runs only once.
     */
    fun setCancelButton(cancelButton: String, onCancelButtonClickListener: OnYzDialogButtonClickListener): OrderSendGoodsConfirmDialog {
        this.cancelButton = cancelButton
        this.onCancelButtonClickListener = onCancelButtonClickListener
        refreshView()
        return this
    }

    open fun setCancelButtonDrawable(cancelButtonDrawable: Drawable): OrderSendGoodsConfirmDialog {
        this.cancelButtonDrawable = cancelButtonDrawable
        refreshView()
        return this
    }

    fun setOkButton(okButton: String, onOkButtonClickListener: OnYzDialogButtonClickListener): OrderSendGoodsConfirmDialog {
        this.okButton = okButton
        this.onOkButtonClickListener = onOkButtonClickListener
        refreshView()
        return this
    }

    open fun setOkButtonDrawable(okButtonDrawable: Drawable?): OrderSendGoodsConfirmDialog {
        this.okButtonDrawable = okButtonDrawable
        refreshView()
        return this
    }

    fun setOtherButton(otherButton: String, onOtherButtonClickListener: OnYzDialogButtonClickListener): OrderSendGoodsConfirmDialog {
        this.otherButton = otherButton
        this.onOtherButtonClickListener = onOtherButtonClickListener
        refreshView()
        return this
    }

    open fun setOtherButtonDrawable(otherButtonDrawable: Drawable?): OrderSendGoodsConfirmDialog {
        this.otherButtonDrawable = otherButtonDrawable
        refreshView()
        return this
    }

    fun setCancelButton(cancelButtonResId: Int, onCancelButtonClickListener: OnYzDialogButtonClickListener): OrderSendGoodsConfirmDialog {
        setCancelButton(context!!.getString(cancelButtonResId), onCancelButtonClickListener)
        return this
    }

    fun setOkButton(okButtonResId: Int, onOkButtonClickListener: OnYzDialogButtonClickListener): OrderSendGoodsConfirmDialog {
        setOkButton(context!!.getString(okButtonResId), onOkButtonClickListener)
        return this
    }

    fun setOtherButton(otherButtonResId: Int, onOtherButtonClickListener: OnYzDialogButtonClickListener): OrderSendGoodsConfirmDialog {
        setOtherButton(context!!.getString(otherButtonResId), onOtherButtonClickListener)
        return this
    }

    /**
     * Listener-only overloads keep the current label and only replace what the click handler
     * calls.
     */
    fun setCancelButton(onCancelButtonClickListener: OnYzDialogButtonClickListener): OrderSendGoodsConfirmDialog {
        this.onCancelButtonClickListener = onCancelButtonClickListener
        refreshView()
        return this
    }

    fun setOkButton(onOkButtonClickListener: OnYzDialogButtonClickListener): OrderSendGoodsConfirmDialog {
        this.onOkButtonClickListener = onOkButtonClickListener
        refreshView()
        return this
    }

    fun setOtherButton(onOtherButtonClickListener: OnYzDialogButtonClickListener): OrderSendGoodsConfirmDialog {
        this.onOtherButtonClickListener = onOtherButtonClickListener
        refreshView()
        return this
    }

    companion object {

        /**
         * Synchronized on the class object. The context is set before the base build inflates the
         * layout, because later setters and the resource-id overloads read it through context!!.
         */
        fun build(context: FragmentActivity): OrderSendGoodsConfirmDialog {
            synchronized(OrderSendGoodsConfirmDialog::class.java) {
                val dialog = OrderSendGoodsConfirmDialog()
                dialog.setContext(context)
                dialog.build(dialog, R.layout.wsc_order_send_goods_confirm_dialog)
                return dialog
            }

        }

        /**
         * Fields are assigned directly, not through setters, so no refreshView runs before
         * display. A null okButton keeps the default label, a null listener keeps the current one,
         * a null cancelButton hides the negative button, and a null goodsItem hides the goods row.
         * showDialog comes last so all values are in place when the views are refreshed.
         */
        fun show(context: FragmentActivity,
                 title: String?, message: String?,
                 okButton: String?, okButtonClickListener: OnYzDialogButtonClickListener?,
                 cancelButton: String?,
                 otherButton: String?, goodsItem: TradeRefundGoodsItem?): OrderSendGoodsConfirmDialog {
            synchronized(OrderSendGoodsConfirmDialog::class.java) {
                val dialog = build(context)

                dialog.setTitle(title)
                if (okButton != null) {
                    dialog.okButton = okButton
                }

                if (okButtonClickListener != null) {
                    dialog.onOkButtonClickListener = okButtonClickListener
                }

                dialog.setMessage(message)

                dialog.cancelButton = cancelButton

                dialog.otherButton = otherButton

                dialog.goodsItem = goodsItem
                dialog.showDialog()
                return dialog
            }
        }
    }
}
