/*
 * Builds and shows a message dialog with a title, a scrollable message, up to three buttons
 * (positive, negative and other), an optional top banner and a close button. The companion
 * factories call create, which makes an instance and passes the layout to build, then write the
 * private fields directly and call showDialog. bindView caches the views and runs refreshView,
 * which copies every stored field onto the views. The button, listener, orientation and
 * message-style setters call refreshView at once. setTitle, setMessage and setBanner only store
 * their value, which appears on the next refreshView. Each click listener keeps the dialog open
 * only when it returns true; otherwise, or with no listener, the dialog is dismissed.
 */
package com.youzan.retail.ui.dialog.utils

import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.dialog.utils.YzDialogSettings
import com.youzan.wantui.dialog.utils.YzDialogTextInfo

import android.os.Build
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.youzan.retail.ui.R
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener

/**
 * 封装好的默认dialog
 * 增加了图片标题
 * 增加了可以取消的判断
 * 左右可选按钮 上下可选按钮
 */
open class YzMessageDialog protected constructor() : YzBaseDialog() {

    /**
     * 标题内容
     */
    private var title: String? = "提示"
    /**
     * 提示内容
     */
    private var message: String? = "提示信息"
    /**
     * 确认按钮文字
     */
    private var okButtonText: String? = "确定"
    /**
     * 取消按钮文字
     */
    private var cancelButtonText: String? = null
    /**
     * 第三按钮文字
     */
    private var otherButtonText: String? = null
    /**
     * 确认按钮监听器
     */
    private var okButtonListener: OnYzDialogButtonClickListener? = null
    /**
     * 取消按钮监听器
     */
    private var cancelButtonListener: OnYzDialogButtonClickListener? = null
    /**
     * 第三按钮监听器
     */
    private var otherButtonListener: OnYzDialogButtonClickListener? = null
    /**
     * 确认按钮背景
     */
    private var okButtonBackground: Drawable? = null
    /**
     * 取消按钮背景
     */
    private var cancelButtonBackground: Drawable? = null
    /**
     * 第三按钮背景
     */
    private var otherButtonBackground: Drawable? = null
    /**
     * 顶部图片
     */
    private var bannerDrawable: Drawable? = null
    /**
     * 按钮放置方式 分别见 LinearLayout.HORIZONTAL或LinearLayout.VERTICAL
     */
    private var buttonOrientation: Int = 0
    /**
     * 关闭按钮
     */
    private var closeButton: ImageView? = null
    private var alertDialog: AlertDialog? = null

    /**
     * 背景view
     */
    private lateinit var bkg: RelativeLayout
    /**
     * 根视图
     */
    private var rootView: View? = null
    /**
     * 标题控件
     */
    private var titleView: TextView? = null
    /**
     * 内容控件
     */
    private var messageView: TextView? = null
    private lateinit var splitHorizontal: ImageView

    /**
     * 按钮布局
     */
    private var buttonBox: LinearLayout? = null
    /**
     * 取消控件
     * @return
     */
    protected var btnSelectNegative: TextView? = null
        /**
         * Subclasses can read these button views, but only this class assigns them, in bindView,
         * so they stay null until bindView has run.
         */
        private set
    private var splitVertical1: ImageView? = null
    /**
     * 其他按钮
     * @return
     */
    protected var btnSelectOther: TextView? = null
        private set
    /**
     * 确定按钮控件
     * @return
     */
    protected var btnSelectPositive: TextView? = null
        private set
    private var bannerView: ImageView? = null

    /**
     * Returns the banner ImageView, which is null before bindView has run.
     */
    protected fun getBanner(): ImageView? {
        return bannerView
    }

    /**
     * 顶部内容和输入框区域
     */
    private var topContent: View? = null
    /**
     * 提示间隔
     */
    private var titleTip: View? = null
    /**
     * 输入框上方标题提示间隔
     */
    private var titleTipInput: View? = null
    /**
     * 输入框下方内容框
     */
    private var inputBottomContent: View? = null
    /**
     * Read only in branches that need views bindView assigns in the same pass, so it has been
     * initialized by the time refreshView reaches it.
     */
    private lateinit var splitVertical2: ImageView
    /**
     * 输入框
     * @return
     */
    protected var inputView: EditText? = null
        private set

    /**
     * 视图初始化
     */
    override fun bindView(rootView: View) {
        // rootView is stored first because refreshView treats a non-null rootView as the sign that
        // bkg and the text views are ready.
        this.rootView = rootView
        bkg = rootView.findViewById(R.id.bkg)
        titleView = rootView.findViewById(R.id.txt_dialog_title)
        messageView = rootView.findViewById(R.id.txt_dialog_tip)
        // inputView is only looked up here; refreshEmptyView reads its visibility to choose the
        // spacer above the input.
        inputView = rootView.findViewById(R.id.txt_input)
        splitHorizontal = rootView.findViewById(R.id.split_horizontal)
        buttonBox = rootView.findViewById(R.id.box_button)
        btnSelectNegative = rootView.findViewById(R.id.btn_selectNegative)
        splitVertical1 = rootView.findViewById(R.id.split_vertical1)
        btnSelectOther = rootView.findViewById(R.id.btn_selectOther)
        bannerView = rootView.findViewById(R.id.img_banner)
        topContent = rootView.findViewById(R.id.top_content)
        titleTip = rootView.findViewById(R.id.v_title_tip)
        titleTipInput = rootView.findViewById(R.id.v_title_tip_input)
        inputBottomContent = rootView.findViewById(R.id.v_input_bottom_content)
        closeButton = rootView.findViewById(R.id.iv_close)
        splitVertical2 = rootView.findViewById(R.id.split_vertical2)
        btnSelectPositive = rootView.findViewById(R.id.btn_selectPositive)
        // Runs last, so values stored before the views existed (for example by the factory
        // helpers) are applied now.
        refreshView()
    }

    /**
     * Open so a subclass can supply its own message style; refreshView and refreshTextViews both
     * read it through this method rather than the field.
     */
    open fun getMessageTextInfo(): YzDialogTextInfo? {
        return mMessageYzDialogTextInfo
    }

    /**
     * The negative and other buttons share mButtonYzDialogTextInfo, while the positive button gets
     * its own style object.
     */
    protected open fun refreshTextViews() {
        useTextInfo(titleView, mTitleYzDialogTextInfo)
        useTextInfo(messageView, getMessageTextInfo())
        useTextInfo(btnSelectNegative, mButtonYzDialogTextInfo)
        useTextInfo(btnSelectOther, mButtonYzDialogTextInfo)
        useTextInfo(btnSelectPositive, mButtonPositiveYzDialogTextInfo)
    }

    /**
     * Chooses between two spacers from the current visibilities. titleTip is shown only when
     * neither title nor message is GONE. In every other case titleTip is hidden, and titleTipInput
     * is shown only if the input is not GONE. A null view counts as not GONE. Before bindView both
     * spacers are null and nothing changes.
     */
    private fun refreshEmptyView() {
        if (titleView?.visibility == View.GONE && messageView?.visibility == View.GONE) {
            if (inputView?.visibility == View.GONE) {
                titleTipInput?.visibility = View.GONE
            } else {
                titleTipInput?.visibility = View.VISIBLE
            }
            titleTip?.visibility = View.GONE
        } else if (titleView?.visibility != View.GONE && messageView?.visibility != View.GONE) {
            titleTipInput?.visibility = View.GONE
            titleTip?.visibility = View.VISIBLE
        } else {
            if (inputView?.visibility == View.GONE) {
                titleTipInput?.visibility = View.GONE
            } else {
                titleTipInput?.visibility = View.VISIBLE
            }
            titleTip?.visibility = View.GONE
        }
    }

    /**
     * 刷新视图
     */
    override fun refreshView() {

        // 设置提示主题  隐藏和显示
        if (titleView != null) {
            // A null or empty title hides the view but leaves its old text in place; both branches
            // set the same text colour.
            if (TextUtils.isEmpty(title)) {
                titleView?.visibility = View.GONE
                titleView?.setTextColor(ContextCompat.getColor(titleView!!.context, R.color.yzwidget_base_n8))
            } else {
                titleView?.visibility = View.VISIBLE
                titleView?.text = title
                titleView?.setTextColor(ContextCompat.getColor(titleView!!.context, R.color.yzwidget_base_n8))
            }
        }

        // 设置提示内容  隐藏和显示
        if (messageView != null) {
            // Lets a message longer than maxLines scroll inside the TextView instead of being cut
            // off.
            messageView!!.movementMethod = ScrollingMovementMethod.getInstance()
            if (TextUtils.isEmpty(message)) {
                messageView?.visibility = View.GONE
            } else {
                messageView?.visibility = View.VISIBLE
                messageView?.setText(message)
            }
            //获取设置好的提示文字控制属性 设置给当前的提示内容
            if (getMessageTextInfo() != null) {
                val info = getMessageTextInfo()

                val gravity = info!!.gravity
                // A gravity of -1 falls back to centred text; any other value is passed to the
                // view unchanged.
                if (gravity == -1) {
                    messageView?.setGravity(Gravity.CENTER)
                } else
                    messageView?.setGravity(gravity)

                // The line limit set by setMessageMaxLines.
                messageView?.setMaxLines(info!!.maxLines)
            } else {
                messageView?.setGravity(Gravity.CENTER)
                messageView?.maxLines = Integer.MAX_VALUE
            }
        }

        // rootView is non-null only after bindView, so the background and the text styles are
        // applied only once the views exist.
        if (rootView != null || null != alertDialog) {
            // 设置布局背景

            bkg.setBackgroundResource(R.drawable.yzwidget_dialog_bg)
            refreshTextViews()

        }

        //设置 确定按钮文字 以及 背景和监听器，默认是“确定” 若点击事件被处理，让后侦听器返回真，否则当前的dialog会关闭
        if (btnSelectPositive != null) {
            // okButtonText starts as "确定" and the factories keep that default whenever they
            // receive a null okButton.
            btnSelectPositive!!.text = okButtonText
            if (null != okButtonBackground) {
                // View.setBackground exists only from API 16; older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    btnSelectPositive!!.background = okButtonBackground
                } else {
                    btnSelectPositive!!.setBackgroundDrawable(okButtonBackground)
                }
            }
            // The listener is reattached on every refresh, so it always uses the current
            // okButtonListener. Returning true keeps the dialog open; false, or having no
            // listener, dismisses it.
            btnSelectPositive!!.setOnClickListener {
                if (null != okButtonListener) {
                    if (!okButtonListener!!.onClick(this, it))
                        doDismiss()
                } else {
                    doDismiss()
                }
            }
        }

        //取消按钮文字为空时隐藏，否则设置文字、背景和监听器。若是点击事件没有被处理，则关闭dialog
        if (btnSelectNegative != null) {
            // With no cancel text, the negative button and its divider are hidden. The positive
            // button then gets the bottom-menu background, which replaces any okButtonBackground
            // set above because this runs later. This branch assumes btnSelectPositive exists
            // whenever btnSelectNegative does.
            if (TextUtils.isEmpty(cancelButtonText)) {
                btnSelectNegative!!.visibility = View.GONE
                splitVertical2.visibility = View.GONE
                btnSelectPositive!!.setBackgroundResource(R.drawable.yzwidget_dialog_button_menu_bottom)
            } else {
                btnSelectNegative!!.text = cancelButtonText
                if (null != cancelButtonBackground) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        btnSelectNegative!!.background = cancelButtonBackground
                    } else {
                        btnSelectNegative!!.setBackgroundDrawable(cancelButtonBackground)
                    }
                }
                // Same rule as the positive button: only a listener that returns true keeps the
                // dialog open.
                btnSelectNegative!!.setOnClickListener {
                    if (null != cancelButtonListener) {
                        if (!cancelButtonListener!!.onClick(this, it)) {
                            doDismiss()
                        }
                    } else {
                        doDismiss()
                    }
                }
            }
        }
        //关闭
        if (closeButton != null) {
            // The close icon reuses cancelButtonListener, so closing behaves exactly like pressing
            // cancel.
            closeButton!!.setOnClickListener {
                if (null != cancelButtonListener) {
                    if (!cancelButtonListener!!.onClick(this, it))
                        doDismiss()
                } else {
                    doDismiss()
                }
            }
        }
        //第三个button
        if (btnSelectOther != null) {
            // The other button is made visible only when its text is non-empty. Its background and
            // click listener are applied either way.
            if (!TextUtils.isEmpty(otherButtonText)) {
                splitVertical1?.visibility = View.VISIBLE
                btnSelectOther!!.visibility = View.VISIBLE
                btnSelectOther!!.text = otherButtonText
            }

            if (null != otherButtonBackground) {
                if (Build.VERSION.SDK_INT >= 16) {
                    btnSelectOther!!.background = otherButtonBackground
                } else {
                    btnSelectOther!!.setBackgroundDrawable(otherButtonBackground)
                }
            }
            btnSelectOther!!.setOnClickListener {
                if (null != otherButtonListener) {
                    if (!otherButtonListener!!.onClick(this, it))
                        doDismiss()
                } else {
                    doDismiss()
                }
            }
        }
        //设置按钮bar的顺序
        if (null != buttonBox) {
            // buttonOrientation defaults to 0, the value of LinearLayout.HORIZONTAL, and in that
            // case the layout keeps its own child order. VERTICAL rebuilds the stack top to
            // bottom: positive, divider, negative, divider, other.
            buttonBox!!.orientation = buttonOrientation
            if (buttonOrientation == LinearLayout.VERTICAL) {
                buttonBox!!.removeAllViews()
                buttonBox!!.addView(btnSelectPositive)
                buttonBox!!.addView(splitVertical2)
                buttonBox!!.addView(btnSelectNegative)
                buttonBox!!.addView(splitVertical1)
                buttonBox!!.addView(btnSelectOther)
                //设置分割线和背景
                if (null == okButtonBackground && null == cancelButtonBackground && null == otherButtonBackground) {
                    btnSelectPositive!!.setBackgroundResource(R.drawable.yzwidget_dialog_button_menu_center)
                    if (btnSelectOther!!.visibility == View.GONE) {
                        btnSelectNegative!!.setBackgroundResource(R.drawable.yzwidget_dialog_button_menu_bottom)
                    } else {
                        btnSelectNegative!!.setBackgroundResource(R.drawable.yzwidget_dialog_button_menu_center)
                        btnSelectOther!!.setBackgroundResource(R.drawable.yzwidget_dialog_button_menu_bottom)
                    }

                }
                val horizontalLineParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                splitVertical1!!.layoutParams = horizontalLineParams
                splitVertical2.setLayoutParams(horizontalLineParams)
            }
        }
        if (bannerView != null && topContent != null) {
            if (bannerDrawable != null) {
                bannerView!!.visibility = View.VISIBLE
                // Glide loads the banner with the top corners rounded to the dp_4 dimension. The
                // drawable is also set directly below, so it shows without waiting for the Glide
                // request.
                Glide.with(bannerView!!.context).load(bannerDrawable).apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(bannerView!!.context.resources.getDimensionPixelSize(R.dimen.dp_4), 0, RoundedCornersTransformation.CornerType.TOP))).into(bannerView!!)
                bannerView!!.setImageDrawable(bannerDrawable)
                // The close icon appears only when a banner is set and
                // YzDialogSettings.instance.showCloseButton is true. This code assumes closeButton
                // exists whenever bannerView does.
                if (YzDialogSettings.instance.showCloseButton) {
                    closeButton!!.visibility = View.VISIBLE
                } else {
                    closeButton!!.visibility = View.GONE
                }
            } else {
                bannerView!!.visibility = View.GONE
                closeButton!!.visibility = View.GONE
            }
        }
        // Must run last because it reads the title, message and input visibilities set above.
        refreshEmptyView()
    }

    /**
     * 设置按钮排列的方向
     * @param buttonOrientation    LinearLayout.HORIZONTAL或LinearLayout.VERTICAL
     * @return
     */
    open fun setButtonOrientation(buttonOrientation: Int): YzMessageDialog {
        // Before bindView every view is null, so refreshView changes nothing and the stored value
        // is applied when bindView runs.
        this.buttonOrientation = buttonOrientation
        refreshView()
        return this
    }

    /**
     * 设置屏幕下或左按钮文字
     * @param cancelButton
     * @return
     */
    open fun setCancelButton(cancelButton: String?): YzMessageDialog {
        this.cancelButtonText = cancelButton
        refreshView()
        return this
    }

    /**
     * 设置dialog是否可被取消
     * @param enable
     * @return
     */
    open fun setCancelable(enable: Boolean): YzMessageDialog {
        // Records the choice through the base-class overload that takes BOOLEAN, then copies it to
        // dialog when that dialog already exists.
        setCancelable(if (enable) BOOLEAN.TRUE else BOOLEAN.FALSE)
        if (dialog != null) {
            dialog!!.setCancelable(cancelable === BOOLEAN.TRUE)
        }
        return this
    }

    /**
     * 设置提示内容
     * @param message
     * @return
     */
    open fun setMessage(message: String?): YzMessageDialog {

        // Does not call refreshView, so a dialog that is already showing keeps its old message
        // until something else triggers a refresh.
        this.message = message
        return this
    }

    /**
     * 设置提示内容对齐方式
     * @param gravity
     * @return
     */
    open fun setMessageGravity(gravity: Int): YzMessageDialog {
        // The style object is created on demand. Once it exists, refreshView also takes maxLines
        // from it instead of the unlimited default.
        if (null == mMessageYzDialogTextInfo)
            mMessageYzDialogTextInfo = YzDialogTextInfo()
        mMessageYzDialogTextInfo!!.setGravity(gravity)
        refreshView()
        return this
    }

    /**
     * 设置提示内容显示的最大行数
     * @param maxLines
     * @return
     */
    open fun setMessageMaxLines(maxLines: Int): YzMessageDialog {
        // Same lazy creation as setMessageGravity; the limit takes effect through setMaxLines in
        // refreshView.
        if (null == mMessageYzDialogTextInfo)
            mMessageYzDialogTextInfo = YzDialogTextInfo()
        mMessageYzDialogTextInfo!!.setMaxLines(maxLines)
        refreshView()
        return this
    }

    /**
     * 设置屏幕上或右按钮文字
     * @param okButton
     * @return
     */
    open fun setOkButton(okButton: String): YzMessageDialog {
        this.okButtonText = okButton
        refreshView()
        return this
    }

    /**
     * 设置取消按钮的点击监听器，监听器返回true时dialog不关闭
     * @param onCancelButtonClickListener
     * @return
     */
    fun setOnCancelButtonClickListener(onCancelButtonClickListener: OnYzDialogButtonClickListener?): YzMessageDialog {
        // This listener also handles the close icon, so it runs for both the cancel button and the
        // close button.
        this.cancelButtonListener = onCancelButtonClickListener
        refreshView()
        return this
    }

    /**
     * 设置确认按钮的点击监听器，监听器返回true时dialog不关闭
     * @param onOkButtonClickListener
     * @return
     */
    fun setOnOkButtonClickListener(onOkButtonClickListener: OnYzDialogButtonClickListener?): YzMessageDialog {
        this.okButtonListener = onOkButtonClickListener
        refreshView()
        return this
    }

    /**
     * 设置第三个按钮的点击监听器，监听器返回true时dialog不关闭
     * @param onOtherButtonClickListener  第三个按钮响应事件
     * @return
     */
    fun setOnOtherButtonClickListener(onOtherButtonClickListener: OnYzDialogButtonClickListener?): YzMessageDialog {
        this.otherButtonListener = onOtherButtonClickListener
        refreshView()
        return this
    }

    /**
     * 设置其他按钮文字
     * @param otherButton
     * @return
     */
    open fun setOtherButton(otherButton: String?): YzMessageDialog {
        this.otherButtonText = otherButton
        refreshView()
        return this
    }

    /**
     * 设置提示标题
     * @param title
     * @return
     */
    open fun setTitle(title: String?): YzMessageDialog {
        // Like setMessage, this stores the title without refreshing the views.
        this.title = title
        return this
    }

    /**
     * Stores the banner without refreshing; refreshView loads it only if bannerView and topContent
     * have been bound.
     */
    open fun setBanner(bannerDrawable: Drawable?): YzMessageDialog {
        this.bannerDrawable = bannerDrawable
        return this
    }

    /**
     * Both entry points end in the base showDialog.
     */
    override fun show() {
        showDialog()
    }

    /**
     * 打开dialog
     */
    override fun showDialog() {
        super.showDialog()
    }

    /**
     * 获取顶部banner图片
     * @return Drawable
     */
    protected fun getBannerDrawable(): Drawable? {
        // These protected accessors let subclasses read and replace the banner without triggering
        // refreshView.
        return bannerDrawable
    }

    /**
     * 设置顶部banner
     */
    protected fun setBannerDrawable(bannerDrawable: Drawable?) {
        this.bannerDrawable = bannerDrawable
    }

    companion object {

        /**
         * 生成默认带banner图片dialog
         * 默认显示带两个按钮的样式
         *
         * @param context      上下文对象
         * @param title        标题
         * @param message      提示信息
         * @param okButton     确认按钮文字
         * @param cancelButton 取消按钮文字
         * @return
         */
        @Synchronized
        fun showMessageWithBanner(context: FragmentActivity,
                                  title: String,
                                  message: String,
                                  okButton: String?,
                                  cancelButton: String?,
                                  bannerDrawable: Drawable?): YzMessageDialog {
            // No third button is set, so the other button stays hidden unless the layout shows it.
            return showCustomDialog(context, title, message,
                    okButton, cancelButton, null, bannerDrawable)


        }

        @Synchronized
        fun showMessage(context: FragmentActivity,
                        title: String,
                        message: String,
                        okButton: String): YzMessageDialog {
            // Shows only the OK button, with no cancel text and no banner, so the negative button
            // is hidden.
            return showMessageWithBanner(context, title, message, okButton, null, null)
        }

        @Synchronized
        fun showButtonsDialog(context: FragmentActivity,
                              title: String?,
                              message: String?,
                              okButton: String?,
                              okButtonListener: OnYzDialogButtonClickListener?,
                              cancelButton: String?,
                              cancelButtonListener: OnYzDialogButtonClickListener?,
                              otherButton: String?,
                              otherButtonListener: OnYzDialogButtonClickListener?,
                              bannerDrawable: Drawable?): YzMessageDialog {
            // Passes everything, including the three listeners, to the private overload.
            return showCustomDialog(context, title, message, okButton, okButtonListener, cancelButton, cancelButtonListener, otherButton, otherButtonListener, bannerDrawable)
        }


        /**
         * 生成带按钮监听器和banner图片的dialog
         *
         * @param context      上下文对象
         * @param title        标题
         * @param message      提示信息
         * @param okButton     确认按钮文字
         * @param cancelButton 取消按钮文字
         * @param otherButton  其他按钮文字
         * @return
         */
        @Synchronized
        private fun showCustomDialog(
                context: FragmentActivity,
                title: String?,
                message: String?,
                okButton: String?,
                okButtonListener: OnYzDialogButtonClickListener?,
                cancelButton: String?,
                cancelButtonListener: OnYzDialogButtonClickListener?,
                otherButton: String?,
                otherButtonListener: OnYzDialogButtonClickListener?,
                bannerDrawable: Drawable?): YzMessageDialog {
            // Fields are written directly, which skips the refreshView calls the public setters
            // make; they reach the views the next time refreshView runs.
            val ret = create(context)
            setTitleText(ret, title)
            // A null okButton is skipped, so the default "确定" text remains.
            if (okButton != null)
                setOkButtonText(ret, okButton)
            setMessageText(ret, message)

            setOkButtonListener(ret, okButtonListener)
            setCancelButtonText(ret, cancelButton)
            setCancelButtonListener(ret, cancelButtonListener)
            setOtherButtonText(ret, otherButton)
            setOtherButtonListener(ret, otherButtonListener)
            ret.bannerDrawable = bannerDrawable

            // The dialog is shown before it is returned, so callers can still change it through
            // the public setters afterwards.
            ret.showDialog()
            return ret
        }

        /**
         * 自定义dialog
         * 和已有文字上方放置顶部背景图片
         *
         * @param context      上下文对象
         * @param title        标题
         * @param message      提示信息
         * @param okButton     确认按钮文字
         * @param cancelButton 取消按钮文字
         * @param otherButton 其他按钮文字
         * @return
         */
        @Synchronized
        fun showCustomDialog(context: FragmentActivity,
                             title: String?,
                             message: String?,
                             okButton: String?,
                             cancelButton: String?,
                             otherButton: String?,
                             bannerDrawable: Drawable?): YzMessageDialog {
            // No listeners are set, so every button, and the close icon, simply dismisses the
            // dialog.
            val ret = create(context)
            setTitleText(ret, title)
            if (okButton != null)
                setOkButtonText(ret, okButton)
            setMessageText(ret, message)
            setCancelButtonText(ret, cancelButton)
            setOtherButtonText(ret, otherButton)
            ret.bannerDrawable = bannerDrawable

            ret.showDialog()
            return ret
        }

        @Synchronized
        fun create(context: FragmentActivity): YzMessageDialog {

            // The context is assigned before build so that build can use it together with the
            // yzwidget_dialog layout.
            val instance = YzMessageDialog()
            instance.context = context
            instance.build(instance, R.layout.yzwidget_dialog)
            return instance

        }

        /**
         * These helpers let the companion write the private fields of an instance directly; none
         * of them calls refreshView.
         */
        private fun setOtherButtonListener(ret: YzMessageDialog, otherButtonListener: OnYzDialogButtonClickListener?) {
            ret.otherButtonListener = otherButtonListener
        }

        private fun setCancelButtonListener(ret: YzMessageDialog, cancelButtonListener: OnYzDialogButtonClickListener?) {
            ret.cancelButtonListener = cancelButtonListener
        }

        private fun setOkButtonListener(ret: YzMessageDialog, okButtonListener: OnYzDialogButtonClickListener?) {
            ret.okButtonListener = okButtonListener

        }

        private fun setOtherButtonText(ret: YzMessageDialog, otherButton: String?) {
            ret.otherButtonText = otherButton
        }

        private fun setCancelButtonText(ret: YzMessageDialog, cancelButton: String?) {
            ret.cancelButtonText = cancelButton
        }

        private fun setOkButtonText(ret: YzMessageDialog, okButton: String?) {
            ret.okButtonText = okButton
        }

        private fun setMessageText(ret: YzMessageDialog, message: String?) {
            ret.message = message
        }

        private fun setTitleText(ret: YzMessageDialog, title: String?) {
            ret.title = title
        }
    }


}
