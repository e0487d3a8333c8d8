/*
 * Builds and shows a message dialog with an optional banner, title, scrollable message, optional
 * text input and up to three buttons, all inside one layout. Static factories create an instance,
 * fill in its title, message and button titles, and call showDialog. Once the base class hands
 * over the root view, bindView caches each child view and refreshView rebuilds visibility, styling
 * and the button row from the stored fields. Many setters store a value and refresh at once;
 * others only store it until the next refresh. A button click goes to one shared listener when it
 * is set, and otherwise to per-button listeners chosen by input mode.
 */
package com.youzan.wantui.dialog.utils

import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.youzan.wantui.R
import com.youzan.wantui.dialog.constants.DialogConstant
import com.youzan.wantui.dialog.entity.DialogBtnInfo
import com.youzan.wantui.dialog.enums.DialogBtnType
import com.youzan.wantui.dialog.interfaces.OnYzDialogBtnClickListener
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.interfaces.OnYzInputDialogButtonClickListener

open class YzMessageDialog protected constructor() : YzBaseDialog() {

    /**
     * Container views looked up in bindView; refreshView toggles their visibility so that empty
     * sections collapse.
     */
    private var bannerContainer: RelativeLayout? = null
    private var contentContainer: LinearLayout? = null
    private var inputContainer: LinearLayout? = null
    private var bottomContainer: LinearLayout? = null
    private var titleContainer: LinearLayout? = null

    private var alertDialog: AlertDialog? = null
    private var rootView: View? = null
    /**
     * Default OK button. Its title starts non-empty, so it shows even when no factory argument
     * sets it. Its click sign is what the click handler compares with the OK constant to pick
     * okButtonClickListener or okInputListener. The text style is read from the base-class field
     * when this instance is constructed.
     */
    private var okButtonInfo = DialogBtnInfo.Companion.Builder()
            .setTitle("确定")
            .setType(DialogBtnType.MAJOR)
            .setClickSign(DialogConstant.getOkText())
            .setTextStyle(mButtonPositiveYzDialogTextInfo)
            .build()
    /**
     * The cancel and other buttons start with empty titles, and refreshView skips buttons whose
     * title is empty, so these appear only after a title is set.
     */
    private var cancelButtonInfo = DialogBtnInfo.Companion.Builder()
            .setTitle("")
            .setType(DialogBtnType.MINOR)
            .setClickSign(DialogConstant.getCancelText())
            .setTextStyle(mButtonYzDialogTextInfo)
            .build()
    private var otherButtonInfo = DialogBtnInfo.Companion.Builder()
            .setTitle("")
            .setType(DialogBtnType.MINOR)
            .setClickSign(DialogConstant.getOtherText())
            .setTextStyle(mButtonYzDialogTextInfo)
            .build()
    /**
     * Sets the LinearLayout orientation of the button box, and also the button order and divider
     * shape chosen in refreshView.
     */
    private var buttonOrientation = LinearLayout.HORIZONTAL

    /**
     * Plain click listeners, used when inputMode is false and no buttonClickListener is set; a
     * listener returning false lets the dialog dismiss, and true keeps it open.
     */
    private var okButtonClickListener: OnYzDialogButtonClickListener? = null
    private var cancelButtonClickListener: OnYzDialogButtonClickListener? = null
    private var otherButtonClickListener: OnYzDialogButtonClickListener? = null

    /**
     * Input listeners, used in place of the plain ones when inputMode is true; they also receive
     * the current input text.
     */
    private var okInputListener: OnYzInputDialogButtonClickListener? = null
    private var cancelInputListener: OnYzInputDialogButtonClickListener? = null
    private var otherInputListener: OnYzInputDialogButtonClickListener? = null

    /**
     * When set, this listener receives every button click together with the button's click sign,
     * and it takes precedence over all six per-button listeners.
     */
    private var buttonClickListener: OnYzDialogBtnClickListener? = null

    /**
     * Shows the input container and switches click dispatch to the input listeners.
     */
    private var inputMode: Boolean = false

    private var background: RelativeLayout? = null
    private var titleView: TextView? = null
    private var tipView: TextView? = null
    private var inputView: EditText? = null
    private var splitView: ImageView? = null
    private var buttonBox: LinearLayout? = null
    private var bannerImage: ImageView? = null
    private var closeView: ImageView? = null
    private var titleTipView: View? = null
    private var titleTipInputView: View? = null
    private var inputBottomView: View? = null

    private var bannerDrawable: Drawable? = null
    /**
     * An empty or null title hides the title container, and an empty or null message hides the
     * content container.
     */
    private var title: String? = "提示"
    private var message: String? = "提示信息"
    /**
     * inputText must be non-null for refreshView to push text, hint and input settings to the
     * EditText; readInputText falls back to it while no EditText is bound.
     */
    private var inputText: String? = ""
    private var hintText: String? = ""
    /**
     * Custom buttons. When the list is non-empty, its entries replace the three default buttons
     * entirely, and only the first three are shown.
     */
    private val buttons = mutableListOf<DialogBtnInfo>()

    companion object {

        /**
         * 新建一个Dialog
         */
        fun newInstance(context: FragmentActivity): YzMessageDialog {
            // Locking on the class object serializes creation across threads; Java monitors are
            // reentrant, so the nested factories below can call one another while holding the same
            // lock.
            synchronized(YzMessageDialog::class.java) {
                val dialog = YzMessageDialog()
                dialog.setContext(context)
                // Hands the layout resource to the base class; the view lookups happen later, in
                // bindView.
                dialog.build(dialog, R.layout.yzwidget_dialog)
                return dialog
            }
        }

        /**
         * 最方便的提示弹框
         *
         * @param context     上下文
         * @param title       标题，不为空时显示
         * @param message     内容，不为空时显示
         * @param okButton    按钮的文案，不为空时显示
         */
        fun show(context: FragmentActivity, title: String, message: String,
                 okButton: String): YzMessageDialog {
            synchronized(YzMessageDialog::class.java) {
                // Passes null for the cancel button and the banner, so only the OK button shows
                // and the banner area stays hidden.
                return showWithTitleAndMessage(context, title, message, okButton, null, null)
            }
        }

        fun showWithTitleAndMessage(context: FragmentActivity, title: String, message: String,
                                    okButton: String?, cancelButton: String?, banner: Drawable?): YzMessageDialog {
            synchronized(YzMessageDialog::class.java) {
                // Delegates with no other button, so at most OK and cancel appear.
                return showCustomDialog(context, title, message, okButton, cancelButton, null, banner)
            }
        }

        fun showCustomDialog(context: FragmentActivity, title: String?, message: String?,
                             okButton: String?, cancelButton: String?,
                             otherButton: String?, banner: Drawable?): YzMessageDialog {
            synchronized(YzMessageDialog::class.java) {
                val dialog = newInstance(context)
                dialog.title = title
                // A null OK title keeps the default title, so the OK button still appears; null
                // cancel or other titles become empty strings, and those buttons stay hidden.
                if (okButton != null) {
                    dialog.okButtonInfo.dialogBtnTitle = okButton
                }
                dialog.message = message
                dialog.cancelButtonInfo.dialogBtnTitle = cancelButton ?: ""
                dialog.otherButtonInfo.dialogBtnTitle = otherButton ?: ""
                // Every field is set before showDialog, so the first refresh after the view is
                // bound already sees them.
                dialog.setBannerDrawable(banner)
                dialog.showDialog()
                return dialog
            }
        }

        fun showDialogWithListeners(context: FragmentActivity, title: String?, message: String?,
                                    okButton: String?, okButtonClickListener: OnYzDialogButtonClickListener?,
                                    cancelButton: String?, cancelButtonClickListener: OnYzDialogButtonClickListener?,
                                    otherButton: String?, otherButtonClickListener: OnYzDialogButtonClickListener?,
                                    banner: Drawable?): YzMessageDialog {
            synchronized(YzMessageDialog::class.java) {
                val dialog = newInstance(context)
                dialog.title = title
                if (okButton != null) {
                    dialog.okButtonInfo.dialogBtnTitle = okButton
                }
                dialog.message = message
                dialog.cancelButtonInfo.dialogBtnTitle = cancelButton ?: ""
                dialog.otherButtonInfo.dialogBtnTitle = otherButton ?: ""
                dialog.setBannerDrawable(banner)
                // The listeners are stored before showDialog; because inputMode is false here,
                // these are the ones the click handler consults.
                dialog.okButtonClickListener = okButtonClickListener
                dialog.cancelButtonClickListener = cancelButtonClickListener
                dialog.otherButtonClickListener = otherButtonClickListener
                dialog.showDialog()
                return dialog
            }
        }

    }

    /**
     * Caches every child view of the layout and then refreshes, so values set before the view
     * existed are applied now. A missing id leaves that field null, and refreshView skips it.
     */
    override fun bindView(rootView: View) {
        this.rootView = rootView
        background = rootView.findViewById(R.id.bkg)
        titleView = rootView.findViewById(R.id.txt_dialog_title)
        tipView = rootView.findViewById(R.id.txt_dialog_tip)
        inputView = rootView.findViewById(R.id.txt_input)
        inputContainer = rootView.findViewById(R.id.input_container)
        splitView = rootView.findViewById(R.id.split_horizontal)
        buttonBox = rootView.findViewById(R.id.box_button)
        bannerImage = rootView.findViewById(R.id.img_banner)
        titleTipView = rootView.findViewById(R.id.v_title_tip)
        titleTipInputView = rootView.findViewById(R.id.v_title_tip_input)
        inputBottomView = rootView.findViewById(R.id.v_input_bottom_content)
        closeView = rootView.findViewById(R.id.iv_close)
        bannerContainer = rootView.findViewById(R.id.banner_container)
        contentContainer = rootView.findViewById(R.id.content_container)
        titleContainer = rootView.findViewById(R.id.title_container)
        bottomContainer = rootView.findViewById(R.id.bottom_container)
        refreshView()
    }

    /**
     * Exposes the base-class message style; when it is null, refreshView centers the message and
     * allows unlimited lines.
     */
    open val messageTextInfo: YzDialogTextInfo?
        get() = mMessageYzDialogTextInfo

    /**
     * 设置内容
     * @param content 内容
     */
    open fun setMessage(content: String?) = apply {
        this.message = content
    }

    /**
     * 获取标题
     * @return 标题
     */
    open fun getTitle(): String? = title


    /**
     * 将标题设置到数据上，此处只是设置内容，并不刷新View
     * @param title 标题
     * @return this
     */
    open fun setTitle(title: String?) = apply {
        this.title = title
    }

    /**
     * Rebuilds the whole dialog from the stored fields and can be called before binding, since
     * each view access is null-checked. The steps run in this order: input area, title, message,
     * shared text styles, button row, close icon, banner.
     */
    override fun refreshView() {
        if (inputMode) {
            inputContainer?.visibility = View.VISIBLE
        } else {
            inputContainer?.visibility = View.GONE
        }
        // The input block runs only when inputText, the EditText and the input container all
        // exist; without mYzDialogInputInfo, only the text and hint are set.
        inputText?.apply {
            inputView?.let {
                if (inputContainer != null) {
                    inputView?.setText(this)
                    inputView?.hint = hintText
                    mYzDialogInputInfo?.apply {
                        // A maxLength of -1 means no limit, so no length filter is installed.
                        if (this.maxLength != -1) {
                            inputView?.filters = arrayOf<InputFilter>(
                                    InputFilter.LengthFilter(mYzDialogInputInfo!!.maxLength))
                        }
                        // TYPE_CLASS_TEXT is always OR-ed in, so an input type of 0 still yields a
                        // plain text field.
                        inputView?.inputType = InputType.TYPE_CLASS_TEXT or mYzDialogInputInfo!!.inputType
                        if (mYzDialogInputInfo!!.textInfo != null) {
                            useTextInfo(inputView, mYzDialogInputInfo!!.textInfo)
                        }
                    }
                }
            }
        }
        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleContainer?.visibility = View.GONE
            } else {
                titleView?.text = getTitle()
                titleContainer?.visibility = View.VISIBLE
            }
        }
        tipView?.let {
            // The scrolling movement method lets a message longer than maxLines scroll inside its
            // text view.
            it.movementMethod = ScrollingMovementMethod.getInstance()
            if (TextUtils.isEmpty(message)) {
                contentContainer?.visibility = View.GONE
            } else {
                contentContainer?.visibility = View.VISIBLE
                it.text = message
            }
            if (messageTextInfo != null) {
                val gravity = messageTextInfo!!.gravity
                // 未设置（-1）或居右时都按居中显示
                if (gravity == -1) {
                    it.gravity = Gravity.CENTER
                } else {
                    if (gravity == Gravity.RIGHT) {
                        it.gravity = Gravity.CENTER
                    } else {
                        it.gravity = gravity
                    }
                }
                // The max line count comes from the message style; without a style, the else
                // branch below allows unlimited lines.
                it.maxLines = messageTextInfo!!.maxLines
            } else {
                it.gravity = Gravity.CENTER
                it.maxLines = Integer.MAX_VALUE
            }
        }

        // Title and message styles are applied only once a root view is bound, or when an
        // alertDialog is held.
        if (rootView != null || alertDialog != null) {
            refreshTextViews()
        }
        // allButtons is filled in display order. For the default buttons, horizontal puts cancel,
        // other and OK from left to right, so OK sits on the right, while vertical puts OK on top.
        // Custom buttons are capped at three and reversed when horizontal; for example A, B, C, D
        // becomes C, B, A.
        val allButtons = mutableListOf<DialogBtnInfo>()
        buttonBox?.let { buttonBox ->
            buttonBox.removeAllViews()
            buttonBox.orientation = buttonOrientation
            if (buttons.isEmpty()) {
                if (buttonOrientation == LinearLayout.VERTICAL) {
                    allButtons.add(okButtonInfo)
                    allButtons.add(otherButtonInfo)
                    allButtons.add(cancelButtonInfo)
                } else {
                    allButtons.add(cancelButtonInfo)
                    allButtons.add(otherButtonInfo)
                    allButtons.add(okButtonInfo)
                }
            } else {
                val tempButtons: MutableList<DialogBtnInfo> = mutableListOf()
                if (buttons.size > 3) {
                    tempButtons.addAll(buttons.subList(0, 3))
                } else {
                    tempButtons.addAll(buttons)
                }
                if (buttonOrientation == LinearLayout.HORIZONTAL) {
                    allButtons.addAll(tempButtons.reversed())
                } else {
                    allButtons.addAll(tempButtons)
                }
            }
            for ((index, button) in allButtons.withIndex()) {
                // Buttons with empty titles are skipped entirely, and so is their divider.
                if (!TextUtils.isEmpty(button.dialogBtnTitle)) {
                    val buttonView = TextView(context)
                    context?.let { context ->
                        // 如果大于0，说明已经添加过按钮了，就需要添加分隔线了
                        if (index > 0 && buttonBox.childCount > 0) {
                            // The childCount check matters when earlier entries were skipped. With
                            // cancel and other both empty in horizontal mode, OK has index 2 but
                            // the box is still empty, so no divider comes before it. Vertical
                            // dividers are one pixel tall across the full width; horizontal
                            // dividers are one pixel wide across the full height.
                            if (buttonOrientation == LinearLayout.VERTICAL) {
                                val params = LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 1)
                                val line = View(context)
                                line.setBackgroundColor(
                                        ContextCompat.getColor(context, R.color.yzwidget_base_n4))
                                buttonBox.addView(line)
                                line.layoutParams = params
                            } else {
                                val params = LinearLayout.LayoutParams(
                                        1, ViewGroup.LayoutParams.MATCH_PARENT)
                                val line = View(context)
                                line.setBackgroundColor(
                                        ContextCompat.getColor(context, R.color.yzwidget_base_n4))
                                buttonBox.addView(line)
                                line.layoutParams = params
                            }
                        }
                        buttonView.gravity = Gravity.CENTER
                        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources
                                .getDimensionPixelSize(R.dimen.yzwidget_base_font_7).toFloat())
                        // Only MAJOR buttons get the highlight color and every other type gets the
                        // neutral color; a dialogBtnTextStyle applied afterwards can override
                        // both.
                        if (button.dialogBtnType === DialogBtnType.MAJOR) {
                            buttonView.setTextColor(ContextCompat.getColor(context,
                                    R.color.yzwidget_base_dsb4))
                        } else {
                            buttonView.setTextColor(ContextCompat.getColor(context,
                                    R.color.yzwidget_base_n8))
                        }
                        buttonView.text = button.dialogBtnTitle
                        // Below API 16, only the deprecated setBackgroundDrawable exists, so the
                        // background setter depends on the SDK level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            buttonView.background =
                                    ContextCompat.getDrawable(context, R.drawable.yzwidget_dialog_select_button)
                        } else {
                            @Suppress("DEPRECATION")
                            buttonView.setBackgroundDrawable(
                                    ContextCompat.getDrawable(context, R.drawable.yzwidget_dialog_select_button))
                        }
                        val textInfo = button.dialogBtnTextStyle
                        if (textInfo != null) {
                            useTextInfo(buttonView, textInfo)
                        }
                        // A non-empty click sign routes the click to the shared
                        // buttonClickListener first, and otherwise matches the sign against the
                        // OK, other and cancel constants. In each branch, a listener returning
                        // false, or having no listener at all, dismisses the dialog. With no
                        // shared listener, a sign that matches none of the three constants leaves
                        // the dialog open.
                        if (!TextUtils.isEmpty(button.dialogBtnClickSign)) {
                            buttonView.setOnClickListener{
                                if (null != buttonClickListener) {
                                    if (!buttonClickListener!!.onBtnClick(button.dialogBtnClickSign, this, it, readInputText())) {
                                        doDismiss()
                                    }
                                } else {
                                    if (DialogConstant.getOkText() == button.dialogBtnClickSign) {
                                        if (inputMode) {
                                            if (null != okInputListener) {
                                                if (!okInputListener!!.onInputClick(this, it, readInputText())) {
                                                    doDismiss()
                                                }
                                            } else {
                                                doDismiss()
                                            }
                                        } else {
                                            if (null != okButtonClickListener) {
                                                if (!okButtonClickListener!!.onClick(this, it)) {
                                                    doDismiss()
                                                }
                                            } else {
                                                doDismiss()
                                            }
                                        }
                                    } else if (DialogConstant.getOtherText() == button.dialogBtnClickSign) {
                                        if (inputMode) {
                                            if (null != otherInputListener) {
                                                if (!otherInputListener!!.onInputClick(this, it, readInputText())) {
                                                    doDismiss()
                                                }
                                            } else {
                                                doDismiss()
                                            }
                                        } else {
                                            if (null != otherButtonClickListener) {
                                                if (!otherButtonClickListener!!.onClick(this, it)) {
                                                    doDismiss()
                                                }
                                            } else {
                                                doDismiss()
                                            }
                                        }
                                    } else if (DialogConstant.getCancelText() == button.dialogBtnClickSign) {
                                        if (inputMode) {
                                            if (null != cancelInputListener) {
                                                if (!cancelInputListener!!.onInputClick(this, it, readInputText())) {
                                                    doDismiss()
                                                }
                                            } else {
                                                doDismiss()
                                            }
                                        } else {
                                            if (null != cancelButtonClickListener) {
                                                if (!cancelButtonClickListener!!.onClick(this, it)) {
                                                    doDismiss()
                                                }
                                            } else {
                                                doDismiss()
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            // A button with an empty click sign just dismisses the dialog when it
                            // is clicked.
                            buttonView.setOnClickListener { doDismiss() }
                        }
                        // Layout params are set after addView. Horizontal buttons use the
                        // zero-width dimension with weight 1, so they share the row equally;
                        // vertical buttons fill the width at a fixed height.
                        buttonBox.addView(buttonView)

                        if (buttonOrientation == LinearLayout.VERTICAL) {
                            val itemHeight = context.resources
                                    .getDimensionPixelSize(R.dimen.dp_48)
                            val params = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                            buttonView.layoutParams = params
                        } else {
                            val itemWidth = context.resources
                                    .getDimensionPixelSize(R.dimen.dp_0)
                            val itemHeight = context.resources
                                    .getDimensionPixelSize(R.dimen.dp_48)
                            val params = LinearLayout.LayoutParams(itemWidth, itemHeight)
                            params.weight = 1.toFloat()
                            buttonView.layoutParams = params
                        }
                    }
                }
            }
        }
        // The close icon uses the plain cancel listener whatever the input mode, and dismisses
        // when that listener is absent or returns false.
        closeView?.let {
            it.setOnClickListener{
                if (cancelButtonClickListener != null) {
                    if (!cancelButtonClickListener!!.onClick(this, it)) {
                        doDismiss()
                    }
                } else {
                    doDismiss()
                }
            }
        }
        val bannerImageView = bannerImage
        // The banner and close icon show only when both a banner drawable and the image view
        // exist. The close icon also depends on the global showCloseButton setting, and without a
        // banner it is always hidden.
        if (bannerDrawable != null && bannerImageView != null) {
            bannerContainer?.visibility = View.VISIBLE
            Glide.with(bannerImageView.context)
                    .load(bannerDrawable)
                    .into(bannerImageView)
            bannerImage?.setImageDrawable(bannerDrawable)
            if (YzDialogSettings.instance.showCloseButton)
                closeView?.visibility = View.VISIBLE
            else
                closeView?.visibility = View.GONE
        } else {
            bannerContainer?.visibility = View.GONE
            closeView?.visibility = View.GONE
        }
    }

    /**
     * Applies the base-class title and message styles; subclasses may override it to style more
     * views.
     */
    protected open fun refreshTextViews() {
        useTextInfo(titleView, mTitleYzDialogTextInfo)
        useTextInfo(tipView, mMessageYzDialogTextInfo)
    }
    /**
     * 设置‘按钮展开模式’，展开模式有两种：水平与垂直，具体请到LinearLayout中查看含义
     *
     * @param buttonOrientation 展开模式
     * @return this
     */
    open fun setButtonOrientation(buttonOrientation: Int) = apply {
        // Refreshes immediately, so the button box is rebuilt with the new order and divider
        // shape.
        this.buttonOrientation = buttonOrientation
        refreshView()
    }

    open fun setMessageMaxLines(maxLines: Int) = apply {
        // Creates the message style on first use, so max lines can be stored even when no style
        // was set before.
        if (mMessageYzDialogTextInfo == null) {
            mMessageYzDialogTextInfo = YzDialogTextInfo()
        }
        mMessageYzDialogTextInfo!!.setMaxLines(maxLines)
        refreshView()
    }

    /**
     * 设置文本的排列方式
     * @param gravity for example:Gravity.CENTER
     */
    open fun setMessageGravity(gravity: Int) = apply {
        // Shares the lazily created message style with setMessageMaxLines, so setting either value
        // keeps the other.
        if (mMessageYzDialogTextInfo == null) {
            mMessageYzDialogTextInfo = YzDialogTextInfo()
        }
        mMessageYzDialogTextInfo!!.setGravity(gravity)
        refreshView()
    }

    /**
     * 设置取消按钮的文本
     *
     * @param cancelButton 取消按钮的文本
     * @return this
     */
    open fun setCancelButton(cancelButton: String?) = apply {
        this.cancelButtonInfo.dialogBtnTitle = cancelButton ?: ""
        refreshView()
    }

    /**
     * 设置当前Dialog是否可取消
     *
     * @param enable 当前Dialog是否可取消
     * @return this
     */
    open fun setCancelable(enable: Boolean) = apply {
        // Stores the choice for dialogs created later, and applies it at once to the dialog if it
        // already exists.
        this.cancelable = if (enable) BOOLEAN.TRUE else BOOLEAN.FALSE
        this.dialog?.let {
            it.isCancelable = (cancelable == BOOLEAN.TRUE)
        }

    }

    /**
     * 设置其他按钮的文本
     * @param otherButton 其他按钮的文本
     * @return this
     */
    open fun setOtherButton(otherButton: String?) = apply {
        this.otherButtonInfo.dialogBtnTitle = otherButton ?: ""
        refreshView()
    }

    /**
     * 设置OK按钮的文本
     * @param okButton OK按钮的文本
     * @return this
     */
    open fun setOkButton(okButton: String?) = apply {
        // A null becomes an empty title, which hides the OK button once the refresh runs.
        this.okButtonInfo.dialogBtnTitle = okButton ?: ""
        refreshView()
    }

    /**
     * 设置OK按钮的被点击回调接口
     * @param onOkButtonClickListener 被点击回调接口
     * @return this
     */
    open fun setOnOkButtonClickListener(onOkButtonClickListener: OnYzDialogButtonClickListener?) = apply {
        this.okButtonClickListener = onOkButtonClickListener
        refreshView()
    }

    //无论何时，调用这个方法就显示出来
    override fun show() {
        this.showDialog()
    }

    override fun showDialog() {
        super.showDialog()
    }

    /**
     * 将当前用户输入内容返回
     *
     * @return 当前用户输入内容
     */
    private fun readInputText(): String {
        // Prefers the live EditText contents; before binding, it returns the stored text, or an
        // empty string when that is null.
        return if (null == inputView) inputText ?: "" else inputView!!.text.toString()
    }

    fun getOtherInputListener(): OnYzInputDialogButtonClickListener? {
        return otherInputListener
    }

    fun getCancelInputListener(): OnYzInputDialogButtonClickListener? {
        return cancelInputListener
    }

    fun getOkInputListener(): OnYzInputDialogButtonClickListener? {
        return okInputListener
    }

    /**
     * Only stores the drawable; the banner is applied by the next refreshView.
     */
    protected fun setBannerDrawable(banner: Drawable?) {
        this.bannerDrawable = banner
    }

    /**
     * Sets the OK title and an input listener; that listener is consulted only when inputMode is
     * true and no shared listener is set.
     */
    fun setOkButtonAndListener(okButton: String, onOkButtonClickListener: OnYzInputDialogButtonClickListener) = apply {
        setOkButton(okButton)
        okInputListener = onOkButtonClickListener
        refreshView()
    }

    /**
     * Same as the OK variant, but for the other button; its input listener is used only in input
     * mode.
     */
    fun setOtherButtonAndListener(otherButton: String, onOtherButtonClickListener: OnYzInputDialogButtonClickListener) = apply {
        setOtherButton(otherButton)
        otherInputListener = onOtherButtonClickListener
        refreshView()
    }

    /**
     * Appends to any buttons already added and does not refresh; from the next refreshView on,
     * these replace the default buttons.
     */
    open fun addButtons(buttons: MutableList<DialogBtnInfo>) = apply {
        this@YzMessageDialog.buttons.addAll(buttons)
    }

    /**
     * Only stores the flag; the input container visibility and listener routing change at the next
     * refreshView.
     */
    open fun setInputMode(inputMode: Boolean) = apply {
        this.inputMode = inputMode
    }

    /**
     * Keeps inputMode in step with the base-class input flag.
     */
    override fun setInputFlag(inputFlag: Boolean) {
        super.setInputFlag(inputFlag)
        this.inputMode = inputFlag
    }

    /**
     * No refresh is needed, because the listener is looked up at click time.
     */
    open fun setButtonClickListener(listener: OnYzDialogBtnClickListener?) = apply {
        this.buttonClickListener = listener
    }

    open fun setInputText(inputText: String) = apply {
        this.inputText = inputText
        refreshView()
    }

    open fun setOkInputListener(listener: OnYzInputDialogButtonClickListener?) = apply {
        this.okInputListener = listener
        refreshView()
    }

    /**
     * Public counterpart of setBannerDrawable; it also stores the drawable without refreshing.
     */
    open fun setBanner(banner: Drawable?) = apply {
        this.bannerDrawable = banner
    }

    open fun setHintText(hintText: String) = apply {
        this.hintText = hintText
        refreshView()
    }

    /**
     * With a null info, only the text and hint are applied to the EditText.
     */
    open fun setInputInfo(info: YzDialogInputInfo?) = apply {
        mYzDialogInputInfo = info
        refreshView()
    }
}
