/*
 * A navigation bar view that inflates a fixed layout holding a back item, a title with an optional
 * icon, a close icon, a split line and a panel of right-hand menu items, and configures them from
 * XML attributes. Every constructor ends in initAttributes, which reads the attributes, adds an
 * optional right item, binds the click handlers and then calls the onInit hook. Right items are
 * BarItem objects made by newBarItem. Each one builds its TextView lazily, styles it from the
 * bar's shared menu size, colour and padding, and tags the view with itself so the bar can map
 * panel children back to items. The setMenu* methods update that shared state and also re-apply it
 * to the items already in the panel.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.retail.ui.R
import com.youzan.wantui.util.ImageHelper

open class YZNavigationBar : RelativeLayout {
    /**
     * Fallback colour for right items that have no colour of their own; it is read when an item's
     * view is built and pushed to every existing item by setMenuTextColor.
     */
    private var menuTextColor: ColorStateList? = null

    /**
     * initAttributes stores the raw attribute value here, -1 when the attribute is absent;
     * applyStyle uses 0 only when this is null.
     */
    private var menuTextSize: Int? = null

    /**
     * Null until setMenuPadding runs; applyPadding treats null as 0.
     */
    private var menuPadding: Int? = null

    /**
     * The item is tied to the navBar it is given; addRightItem and removeRightItem throw if that
     * is not the bar they are called on.
     */
    inner class BarItem(private val navBar: YZNavigationBar) {
        /**
         * Stays -1 unless set; both the XML right item and newBarItem() use -1.
         */
        private var itemId: Int = -1

        /**
         * Built once by getView and then reused, so one item maps to one child view.
         */
        private var view: View? = null

        private var customView: View? = null

        private var textView: View? = null

        private var title: CharSequence? = null

        private var titleColor: ColorStateList? = null

        private var icon: Drawable? = null

        private var viewCreated: Boolean = false

        private var textMode: Boolean = false

        /**
         * Re-applied to the view on every getView call.
         */
        private var enabled = true

        fun getItemId(): Int {
            return itemId
        }

        /**
         * The first call builds the styled TextView and later calls return the cached view. Adding
         * the same item twice without removing it passes a view that already has a parent, and
         * ViewGroup.addView rejects that.
         */
        fun getView(): View? {
            if (view == null) {
                view = this.customView ?: createTextView()
            }

            viewCreated = true

            view?.setEnabled(enabled)

            return view
        }

        fun getNavBar(): YZNavigationBar {
            return navBar
        }

        /**
         * 应用文字大小、颜色、内边距及图标或文字
         */
        private fun applyStyle() {
            // The cast yields null until createTextView has stored the view, so a call before that
            // only updates fields.
            val textView = textView as? TextView

            textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (menuTextSize?: 0).toFloat())
            // This is the base colour. The setTitleColor call below replaces it only when
            // titleColor or menuTextColor is non-null.
            textView?.setTextColor(ContextCompat.getColorStateList(navBar.context, R.color.yzwidget_base_n8))
            textView?.gravity = Gravity.CENTER
            textView?.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            applyPadding()
            ///图标上下各内缩 dp_4
            val padding = navBar.context.resources.getDimensionPixelSize(R.dimen.dp_4)
            // setTitleColor writes the chosen colour back into titleColor, so a menu colour chosen
            // here becomes the item's own colour for later restyles; a null result keeps the base
            // colour.
            setTitleColor(titleColor ?: menuTextColor)
            if(textMode) {
                textView?.text = title
                textView?.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            } else {
                // With an icon only the inset icon is shown and the title is not set; with no icon
                // the title text is shown instead.
                icon?.let {
                    val inset = InsetDrawable(it, 0, padding, 0, padding)
                    textView?.setCompoundDrawablesWithIntrinsicBounds(null, null, inset, null)
                } ?: run {
                    textView?.text = title
                }
            }
        }

        private fun createTextView(): View {
            val textView = TextView(navBar.context)
            // The field must be set before applyStyle, because applyStyle, applyPadding and
            // applyTextColor all read it rather than the local.
            this@BarItem.textView  = textView
            applyStyle()
            // The tag lets getRightItem and the setMenu* loops recover the item from a panel
            // child.
            textView.tag = this@BarItem
            return textView
        }

        fun setItemId(id: Int) { this@BarItem.itemId = id }

        fun getTextView(): View? {
            return this@BarItem.textView
        }

        /**
         * This only stores the title, because styling runs in createTextView and SetIconCallback;
         * once the view exists, the new title does not show until one of them runs.
         */
        fun setTitle(title: CharSequence?): BarItem {
            this@BarItem.textMode = false
            this@BarItem.title = title
            return this@BarItem
        }

        /**
         * The colour is applied at once if the view exists. A null colour is stored but leaves the
         * current text colour unchanged.
         */
        fun setTitleColor(color: ColorStateList?): BarItem {
            this@BarItem.titleColor = color
            applyTextColor()
            return this@BarItem
        }

        fun applyTextColor() {
            val textView = this@BarItem.textView as? TextView
            val color = this@BarItem.titleColor
            if (color != null && textView != null) {
                textView.setTextColor(color)
            }
        }

        /**
         * Only the left side is padded, so consecutive items are spaced from their left neighbour.
         */
        fun applyPadding() {
            val textView = this@BarItem.textView as? TextView
            val padding = menuPadding ?: 0
            textView?.setPadding(padding, 0, 0, 0)
        }


        /**
         * Like setTitle, this does not restyle a view that is already built; use SetIconCallback
         * for that.
         */
        fun setIcon(icon: Drawable?): BarItem {
            this@BarItem.textMode = false
            this@BarItem.icon = icon
            return this@BarItem
        }

        /**
         * A function object for asynchronous icon loaders: it stores the delivered drawable and
         * reruns applyStyle on the existing view. If the view is not built yet, it only stores the
         * icon.
         */
        internal inner class SetIconCallback : (Drawable?) -> Unit {
            override fun invoke(drawable: Drawable?) {
                this@BarItem.icon = drawable
                this@BarItem.applyStyle()
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?): this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defAttr: Int): super(context, attributeSet, defAttr) {
        initAttributes(context, attributeSet)
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attributeSet: AttributeSet?, defAttr: Int, defRes: Int): super(context, attributeSet, defAttr, defRes) {
        initAttributes(context, attributeSet)
    }

    /**
     * Runs after the layout is inflated, because it looks up the inflated child views.
     */
    private fun bindClickListeners() {
        val titleTv = findViewById<TextView>(R.id.bar_title)
        titleTv.setOnClickListener {
            listener?.onTitleClick(this)
        }
        val closeView = findViewById<ImageView>(R.id.bar_close)
        closeView.setOnClickListener {
            closeListener?.onCloseClick(this)
        }

        val backItem = findViewById<LinearLayout>(R.id.bar_back)
        // With no listener, the back item finishes the hosting Activity when the context is one.
        // Setting any listener replaces that behaviour, even if onBackPress keeps its empty
        // default.
        backItem.setOnClickListener {
            if (listener == null) {
                ((context as? Activity)?.finish())
            } else {
                listener?.onBackPress(this@YZNavigationBar)
            }
        }
    }

    @SuppressLint("CustomViewStyleable")
    private fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        // Inflates the layout into this view, so the findViewById calls below resolve against its
        // children.
        View.inflate(context, R.layout.yzwidget_nav_bar, this)
        val typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.yzwidget_YZNavigationBar)
        val title = typeArray.getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_title)
        val titleColor = typeArray.getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleTextColor)
        val backText = typeArray.getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_backText)
        val backTextColor = typeArray.getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_backTextColor)
        // -1 marks an absent dimension or resource in the reads below, and each use checks for it.
        val titleSize = typeArray.getDimensionPixelSize(R.styleable.yzwidget_YZNavigationBar_yzwidget_title_textSize, -1)
        val menuTextSize = typeArray.getDimensionPixelSize(R.styleable.yzwidget_YZNavigationBar_yzwidget_menu_textSize, -1)
        val menuPadding = typeArray.getDimensionPixelSize(R.styleable.yzwidget_YZNavigationBar_yzwidget_menu_padding, -1)
        val backIcon = typeArray.getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_backIcon, -1)
        val titleIcon = typeArray.getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleIcon, -1)
        val titleBold = typeArray.getBoolean(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleBold, false)
        val closeIcon = typeArray.getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_closeIcon, -1)
        // The split line is shown unless the attribute turns it off.
        val underline = typeArray.getBoolean(R.styleable.yzwidget_YZNavigationBar_yzwidget_underline, true)
        val rightItemText = typeArray.getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_rightItemText)
        menuTextColor = typeArray.getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_rightItemTextColor)
        // Recycled before the view setup below; only the values already read are used after this.
        typeArray.recycle()
        this.menuTextSize = menuTextSize
        val splitLine = findViewById<View>(R.id.bar_split_line)
        splitLine.visibility = if(underline) View.VISIBLE else View.GONE
        val closeIconView = findViewById<ImageView>(R.id.bar_close)
        if(closeIcon != -1) {
            findViewById<ImageView>(R.id.bar_close).setImageResource(closeIcon)
            closeIconView.visibility = View.VISIBLE
        } else {
            closeIconView.visibility = View.GONE
        }
        // AppCompatResources is used so that vector resources can also be loaded here.
        val titleMaskIcon = if(titleIcon != -1) AppCompatResources.getDrawable(context, titleIcon) else null
        val titleTv = findViewById<TextView>(R.id.bar_title)
        titleTv.text = title
        setTitleBold(titleBold)
        titleMaskIcon?.let {
            setTitleIcon(titleMaskIcon)
        }
        titleColor?.let {
            findViewById<TextView>(R.id.bar_title).setTextColor(titleColor)
        }
        if(titleSize != -1) {
            setTitleTextSize(titleSize)
        }
        // A null or empty back text also hides the back title view.
        setBackItemText(backText)
        backTextColor?.let {
            findViewById<TextView>(R.id.bar_back_title).setTextColor(backTextColor)
        }

        if(backIcon != -1) {
            findViewById<ImageView>(R.id.bar_back_icon).setImageResource(backIcon)
        }

        // The menu text size is applied to the back title as well as to right items.
        if(menuTextSize != -1) {
            findViewById<TextView>(R.id.bar_back_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize.toFloat())
        }

        // The back item is hidden only when there is neither back text nor a back icon attribute;
        // for example, text "返回" with no icon keeps it visible.
        if(TextUtils.isEmpty(backText) && backIcon == -1) {
            val itemBack = findViewById<LinearLayout>(R.id.bar_back)
            itemBack.visibility = View.GONE
        } else {
            val itemBack = findViewById<LinearLayout>(R.id.bar_back)
            itemBack.visibility = View.VISIBLE
        }

        // When present, this runs before the right item is added. It stores menuPadding, which
        // applyStyle reads when that item's view is built.
        if(menuPadding != -1) {
            setMenuPadding(menuPadding)
        }

        // The XML right item has no icon, so applyStyle shows its text. Its id is set to -1
        // explicitly.
        if (!TextUtils.isEmpty(rightItemText)) {
            val item = newBarItem().setTitle(rightItemText)
            item.setItemId(-1)
            addRightItem(item)
        }

        bindClickListeners()

        // Subclasses can override this hook; it runs after all attributes, items and click
        // handlers are set up.
        onInit(context)
    }

    open fun onInit(context: Context) {

    }

    fun setBackItemVisible(visible: Boolean) {
        val backItem = findViewById<LinearLayout>(R.id.bar_back)
        backItem.visibility = if(visible) View.VISIBLE else View.GONE
    }

    fun setBackItemText(text: CharSequence?) {
        findViewById<TextView>(R.id.bar_back_title).text = text
        findViewById<TextView>(R.id.bar_back_title).visibility = if(TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    fun setBackItemColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        findViewById<TextView>(R.id.bar_back_title).setTextColor(Color.parseColor(color))
    }

    fun setBackItemColor(color: Int) {
        // The argument is a colour resource id, resolved through the context, not a colour value.
        findViewById<TextView>(R.id.bar_back_title).setTextColor(ContextCompat.getColor(context, color))
    }

    fun setBackItemEnable(enable: Boolean) {
        val backItem = findViewById<LinearLayout>(R.id.bar_back)
        backItem.isEnabled = enable
    }

    fun setBackItemIcon(drawable: Drawable?) {
        findViewById<ImageView>(R.id.bar_back_icon).setImageDrawable(drawable)
    }

    fun setBackItemIcon(url: String) {
        // The back icon is replaced with whatever drawable ImageHelper passes to the callback.
        ImageHelper.loadIcon(context, url) {
            result ->
            findViewById<ImageView>(R.id.bar_back_icon).setImageDrawable(result)
        }
    }

    /**
     * A null drawable is ignored, so this never hides an icon that is already shown.
     */
    fun setTitleIcon(titleIcon: Drawable?) {
        if(titleIcon != null) {
            findViewById<ImageView>(R.id.bar_title_icon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.bar_title_icon).setImageDrawable(titleIcon)
        }
    }

    fun setTitle(title: CharSequence?) {
        val titleTextView = findViewById<TextView>(R.id.bar_title)
        titleTextView.text = title
    }

    fun setTitleTextColor(color: String) {
        findViewById<TextView>(R.id.bar_title).setTextColor(Color.parseColor(color))
    }

    fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.bar_title).setTextColor(ContextCompat.getColor(context, color))
    }

    fun setTitleBold(bold: Boolean) {
        // Fake bold draws thicker strokes with the current typeface instead of switching to a bold
        // face.
        findViewById<TextView>(R.id.bar_title).paint.isFakeBoldText = bold
    }

    /**
     * A null id is ignored; otherwise the resource is resolved and passed to the drawable
     * overload.
     */
    fun setTitleIcon(titleIcon: Int?) {
        titleIcon?.let {
            setTitleIcon(ContextCompat.getDrawable(context, it))
        }
    }

    fun setTitleIcon(url: String?) {
        ImageHelper.loadIcon(context, url) {
            result ->
            setTitleIcon(result)
        }
    }

    fun setTitleTextSize(size: Int) {
        findViewById<TextView>(R.id.bar_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    fun setTitleMaxEms(maxEms: Int) {
       val titleView = findViewById<TextView>(R.id.bar_title)
        titleView.maxEms = maxEms
    }

    fun setBackItemTextMaxEms(maxEms: Int) {
        val backTitle = findViewById<TextView>(R.id.bar_back_title)
        backTitle.maxEms = maxEms
    }

    fun setBackItemIconPadding(padding: Int) {
        // Pads the back title text on both sides, which also sets its distance from the back icon.
        findViewById<TextView>(R.id.bar_back_title).setPadding(padding, 0, padding, 0)
    }

    fun setCloseIconRes(@DrawableRes res: Int) {
        findViewById<ImageView>(R.id.bar_close).setImageResource(res)
        findViewById<ImageView>(R.id.bar_close).visibility = View.VISIBLE
    }

    fun setCloseIcon(drawable: Drawable) {
        findViewById<ImageView>(R.id.bar_close).setImageDrawable(drawable)
        findViewById<ImageView>(R.id.bar_close).visibility = View.VISIBLE
    }

    /**
     * Returns null when the index is out of range or the child at that index carries no BarItem
     * tag.
     */
    fun getRightItem(i: Int): BarItem? {
        val item = findViewById<LinearLayout>(R.id.right_item_panel).getChildAt(i)
        return item?.run {
            tag as? BarItem
        }
    }

    fun removeRightItem(item: BarItem) {
        if(item.getNavBar() != this) {
            throw IllegalStateException("BarItem 不是由这个实例创建的")
        }
        // For an item that was never added, getView builds a fresh view and removeView has nothing
        // to remove.
        findViewById<LinearLayout>(R.id.right_item_panel).removeView(item.getView())
    }

    fun addRightItem(item: BarItem) {
        addRightItem(item, -1)
    }

    /**
     * An index of -1 appends to the end of the panel. The click handler reads listener when the
     * click happens, so assigning it later still works.
     */
    fun addRightItem(item: BarItem, i: Int) {
        if(item.getNavBar() != this) {
            throw IllegalStateException("BarItem 不是由这个实例创建的")
        }
        val view = item.getView()
        view?.setOnClickListener {
            listener?.onItemClick(item.getNavBar(), item)
        }
        findViewById<LinearLayout>(R.id.right_item_panel).addView(view, i)
    }

    fun newBarItem(): BarItem {
        return newBarItem(-1, -1)
    }

    /**
     * Either null or -1 means no icon; for example, newBarItem(-1, -1) gives an item with no icon
     * and item id -1.
     */
    fun newBarItem(@DrawableRes iconResId: Int?, itemId: Int?): BarItem {
        val icon = iconResId?.run {
            if(this == -1) {
                return@run null
            } else {
                return@run ContextCompat.getDrawable(context, iconResId)
            }
        }
        return newBarItem(icon, itemId)
    }

    /**
     * A null itemId leaves the item's default id of -1.
     */
    fun newBarItem(icon: Drawable?, itemId: Int?): BarItem {
        val item = BarItem(this)
        icon?.let{
            item.setIcon(icon)
        }
        itemId?.let {
            item.setItemId(it)
        }
        return item
    }

    private var closeListener: IOnCloseClickListener? = null
    /**
     * Receives back, title and right-item clicks; while it is null, back clicks finish the
     * Activity instead.
     */
    var listener: IOnItemClickListener? = null

    fun setCloseListener(listener: IOnCloseClickListener?) {
        closeListener = listener
    }

    /**
     * The padding is stored for items built later, and applied to the back item, the close icon's
     * left margin, both sides of the right panel and the left side of each item already in it.
     */
    fun setMenuPadding(padding: Int) {
        this.menuPadding = padding
        findViewById<LinearLayout>(R.id.bar_back).setPadding(padding, 0, 0, 0)
        val close = findViewById<ImageView>(R.id.bar_close)
        val params = close.layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = padding
        close.layoutParams = params
        findViewById<LinearLayout>(R.id.right_item_panel).setPadding(padding, 0, padding, 0)
        for(i in 0 until findViewById<LinearLayout>(R.id.right_item_panel).childCount) {
            val item = findViewById<LinearLayout>(R.id.right_item_panel).getChildAt(i)
            (item.tag as? BarItem)?.applyPadding()
        }
    }

    /**
     * Right items built later read the stored size; items already in the panel and the back title
     * are resized here.
     */
    fun setMenuTextSize(size: Int) {
        menuTextSize = size
        findViewById<TextView>(R.id.bar_back_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        for(i in 0 until findViewById<LinearLayout>(R.id.right_item_panel).childCount) {
            val item = findViewById<LinearLayout>(R.id.right_item_panel).getChildAt(i)
            (item.tag as? BarItem)?.getTextView()?.let {
                (it as? TextView)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            }
        }
    }

    /**
     * This overwrites each existing item's own colour through setTitleColor. A null value is
     * stored, but current text colours stay unchanged.
     */
    fun setMenuTextColor(textColor: ColorStateList?) {
        this.menuTextColor = textColor
        for(i in 0 until findViewById<LinearLayout>(R.id.right_item_panel).childCount) {
            val item = findViewById<LinearLayout>(R.id.right_item_panel).getChildAt(i)
            (item.tag as? BarItem)?.setTitleColor(menuTextColor)
        }
    }

    fun setSplitLineVisible(visible: Boolean) {
        findViewById<View>(R.id.bar_split_line).visibility = if(visible) View.VISIBLE else View.GONE
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it handles.
     */
    interface IOnItemClickListener {
        fun onItemClick(navBar: YZNavigationBar, item: BarItem) {}
        fun onTitleClick(navBar: YZNavigationBar) {}
        fun onBackPress(navBar: YZNavigationBar) {}
    }

    interface IOnCloseClickListener {
        fun onCloseClick(navBar: YZNavigationBar)
    }

    companion object {
    }
}
