/*
 * A navigation bar built on RelativeLayout. It inflates its own layout, reads the styled
 * attributes to set up the title, back area, close icon, split line and an optional right-side
 * text item, then wires the click handlers and calls the onInitialized hook. Right-side items are
 * BarItem objects made by this bar. Each item's view is tagged with the item, so the panel's
 * children can be mapped back to their items. The bar-wide menu colour, size and padding live in
 * fields that new items read when they build their view, and that the setters push to views
 * already in the panel.
 */
package com.youzan.wantui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.wantui.R
import com.youzan.wantui.iconfont.YZIconFontView
import com.youzan.wantui.util.ImageHelper
import kotlinx.android.synthetic.main.yzwidget_nav_bar.view.*

open class YZNavigationBar : RelativeLayout {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Both constructors share this setup. In Kotlin it runs after the property initializers,
        // so the menuTextColor assigned inside it is not reset to null afterwards.
        parseAttributes(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        parseAttributes(context, attrs)
    }

    companion object

    // Hook invoked once the bar has been inflated and configured
    open fun onInitialized(context: Context) {}

    @SuppressLint("CustomViewStyleable")
    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        // The layout must be inflated first, because every findViewById and synthetic view
        // accessor below refers to its children.
        View.inflate(context, R.layout.yzwidget_nav_bar, this)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_YZNavigationBar)
        val barTitle = typeArray.getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_title)
        val barTitleColor =
            typeArray.getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleTextColor)
        val barBackText =
            typeArray.getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_backText)
        val backTextColor =
            typeArray.getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_backTextColor)
        val backTextSize = typeArray.getDimensionPixelSize(
            R.styleable.yzwidget_YZNavigationBar_yzwidget_backTextSize,
            -1
        )
        val titleTextSize = typeArray.getDimensionPixelSize(
            R.styleable.yzwidget_YZNavigationBar_yzwidget_title_textSize,
            -1
        )
        val menuTextSize = typeArray.getDimensionPixelSize(
            R.styleable.yzwidget_YZNavigationBar_yzwidget_menu_textSize,
            -1
        )
        // A -1 default means the attribute is absent; setMenuPadding is then not called.
        val menuPadding = typeArray.getDimensionPixelSize(
            R.styleable.yzwidget_YZNavigationBar_yzwidget_menu_padding,
            -1
        )

        val backIcon = typeArray.getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_backIcon, -1)
        val titleIcon = typeArray.getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleIcon, -1)
        val titleBold = typeArray.getBoolean(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleBold, false)
        val closeIcon = typeArray.getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_closeIcon, -1)
        val isShowBottomLine = typeArray.getBoolean(R.styleable.yzwidget_YZNavigationBar_yzwidget_underline, true)
        val menuText = typeArray.getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_rightItemText)
        menuTextColor =
            typeArray.getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_rightItemTextColor)

        typeArray.recycle()
        // This is stored before the right item is built below, because applyStyle reads
        // menuTextSize only when the item's view is created.
        this.menuTextSize = menuTextSize
        val bottomLine = findViewById<View>(R.id.bar_split_line)
        bottomLine.visibility = if (isShowBottomLine) View.VISIBLE else View.GONE
        val closeIconView = findViewById<ImageView>(R.id.bar_close)
        //显示/隐藏关闭按钮
        closeIconView.visibility = if (closeIcon == -1) View.GONE else View.VISIBLE
        if (closeIcon != -1) {
            closeIconView.setImageResource(closeIcon)
        }

        val titleIconRes = if (titleIcon != -1) AppCompatResources.getDrawable(context, titleIcon) else null
        setTitle(barTitle)
        setTitleBold(titleBold)
        setTitleIcon(titleIconRes)
        // The function reference picks the ColorStateList overload, so a selector's per-state
        // colours are kept. When the attribute is absent the layout's colour stays.
        barTitleColor?.let(bar_title::setTextColor)
        // A missing title size gives -1 here, and then the layout's own size stays.
        if (titleTextSize != -1) {
            setTitleTextSize(titleTextSize)
        }
        setBackItemText(barBackText)
        backTextColor?.let(bar_back_title::setTextColor)

        if (backIcon != -1) {
            bar_back_icon.setImageResource(backIcon)
        }
        if (backTextSize != -1) {
            bar_back_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, backTextSize.toFloat())
        }
        // The back area is hidden only when it has neither text nor an icon attribute. Text alone
        // or an icon alone keeps it visible.
        if (TextUtils.isEmpty(barBackText) && backIcon == -1) {
            bar_back.visibility = View.GONE
        } else {
            bar_back.visibility = View.VISIBLE
        }

        if (menuPadding != -1) {
            setMenuPadding(menuPadding)
        }
        if (!menuText.isNullOrEmpty()) {
            // setTitle only stores the text; it is written to the view when addItem calls getView,
            // which creates and styles the view.
            val item = createItem().setTitle(menuText)
            item.index = -1
            addItem(item)
        }

        bindClickListeners()
        // This runs inside the constructor, so a subclass's own property initializers have not run
        // yet when its override is called.
        onInitialized(context)
    }

    //绑定点击事件
    private fun bindClickListeners() {
        bar_title.setOnClickListener { listener?.onTitleClick(this@YZNavigationBar) }
        bar_close.setOnClickListener { closeListener?.onCloseClick(this@YZNavigationBar) }
        bar_back.setOnClickListener {
            // The property is copied to a local so that the null check smart-casts; a mutable
            // property cannot be smart-cast.
            val listener = listener
            if (listener == null) {
                // If the context is only a wrapper and not an Activity, a back click with no
                // listener does nothing.
                val activity = context
                if (activity is Activity) {
                    activity.finish()
                }
            } else {
                listener.onBackPress(this@YZNavigationBar)
            }
        }
    }

    //隐藏分割线
    fun setSplitLineVisible(show: Boolean) {
        val bottomLine = findViewById<View>(R.id.bar_split_line)
        bottomLine.visibility = if (show) View.VISIBLE else View.GONE
    }

    // -------------  Title Area  ----------------- //
    fun setTitle(title: CharSequence?) {
        bar_title.text = title
    }

    fun setTitleMaxEms(maxEms: Int) {
        bar_title.maxEms = maxEms
    }

    fun setTitleTextColor(color: Int) {
        // The argument is a colour resource id that is resolved through ContextCompat, not a
        // packed colour int.
        bar_title.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setTitleTextColor(color: String) {
        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // on text it cannot parse.
        bar_title.setTextColor(Color.parseColor(color))
    }

    fun setTitleTextSize(fontSize: Int) {
        // The size is taken in raw pixels, so callers must convert from sp or dp themselves.
        bar_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
    }

    fun setTitleIcon(@DrawableRes titleIcon: Int?) {
        // A null id returns without any change; otherwise the resolved drawable goes through the
        // Drawable overload.
        titleIcon ?: return
        setTitleIcon(ContextCompat.getDrawable(context, titleIcon))
    }

    fun setTitleBold(bold: Boolean) {
        val textPaint = bar_title.paint
        // Fake bold emboldens the glyph strokes through the paint; the typeface itself is left
        // unchanged.
        textPaint.isFakeBoldText = bold
    }

    fun setTitleIcon(titleIcon: String?) {
        // The drawable handed to the callback is applied through the Drawable overload, so a null
        // result changes nothing.
        ImageHelper.loadIcon(context, titleIcon) {
            setTitleIcon(it)
        }
    }

    fun setTitleIcon(titleIcon: Drawable?) {
        // A null drawable leaves the icon view as it is; none of these overloads hides the icon
        // view again once it is shown.
        titleIcon ?: return
        bar_title_icon.visibility = View.VISIBLE
        bar_title_icon.setImageDrawable(titleIcon)
    }

    // --------------  Back Item  ----------------
    fun setBackItemText(text: CharSequence?) {
        bar_back_title.text = text
        // Only the text view is hidden on empty text; the bar_back container keeps its visibility,
        // so an icon stays clickable.
        bar_back_title.visibility =
            if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    fun setBackItemIcon(icon: String) {
        ImageHelper.loadIcon(context, icon) {
            setBackItemIcon(it)
        }
    }

    fun setBackItemIcon(icon: Drawable?) {
        bar_back_icon.setImageDrawable(icon)
    }

    fun setBackItemIconPadding(padding: Int) {
        // Only horizontal padding is set, and it goes on the back title rather than on the icon
        // view.
        bar_back_title.setPadding(padding, 0, padding, 0)
    }

    fun setBackItemColor(color: Int) {
        bar_back_title.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setBackItemColor(color: String) {
        bar_back_title.setTextColor(Color.parseColor(color))
    }

    fun setBackItemEnable(enable: Boolean) {
        // A disabled bar_back does not deliver clicks, so neither the listener nor the
        // Activity-finishing fallback runs.
        bar_back.isEnabled = enable
    }

    fun setBackItemVisible(visible: Boolean) {
        bar_back.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBackItemTextMaxEms(maxEms: Int) {
        bar_back_title.maxEms = maxEms
    }

    fun setBackItemTextPixelSize(size: Int) {
        bar_back_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    // --------------  Right Item Area  -----------
    private var menuTextColor: ColorStateList? = null
    // Together with menuTextColor and menuTextSize, this holds a bar-wide default for the right
    // items. Null means unset, and BarItem then falls back to 0 padding and 0 text size.
    private var menuPadding: Int? = null
    private var menuTextSize: Int? = null

    fun setMenuTextColor(menuTextColor: ColorStateList?) {
        // The colour is written into every item through setTitleColor, which replaces each item's
        // own titleColor. Passing null clears those colours, but the text already shown keeps its
        // current colour.
        this.menuTextColor = menuTextColor
        for (i in 0 until right_item_panel.childCount) {
            val view = right_item_panel.getChildAt(i)
            if (view?.tag is BarItem) {
                (view.tag as BarItem).setTitleColor(menuTextColor)
            }
        }
    }

    fun setMenuTextSize(textSize: Int) {
        menuTextSize = textSize
        for (i in 0 until right_item_panel.childCount) {
            val view = right_item_panel.getChildAt(i)
            // Only items whose view came from createView are resized, because getCreatedView
            // returns that view and the TextView check skips anything else.
            if (view?.tag is BarItem) {
                (view.tag as BarItem).getCreatedView()?.let {
                    if (it is TextView) {
                        it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                    }
                }
            }
        }

    }

    fun setMenuPadding(padding: Int) {
        menuPadding = padding
        // The padding also becomes the close button's left margin; assigning layoutParams again
        // asks for a new layout with the changed margin.
        val closeIconParam = bar_close.layoutParams as ViewGroup.MarginLayoutParams
        closeIconParam.leftMargin = padding
        bar_close.layoutParams = closeIconParam

        for (i in 0 until right_item_panel.childCount) {
            val view = right_item_panel.getChildAt(i)
            if (view?.tag is BarItem) {
                (view.tag as BarItem).applyPadding()
            }
        }
    }

    fun setCloseIcon(icon: Drawable) {
        bar_close.setImageDrawable(icon)
        bar_close.visibility = View.VISIBLE
    }

    fun setCloseIconRes(@DrawableRes resId: Int) {
        bar_close.setImageResource(resId)
        bar_close.visibility = View.VISIBLE
    }

    // Every method has an empty default, so an implementer overrides only what it needs. Setting
    // any listener also replaces the default back behaviour of finishing the Activity.
    interface IOnItemClickListener {
        fun onTitleClick(navBar: YZNavigationBar) {}

        fun onBackPress(navBar: YZNavigationBar) {}

        fun onItemClick(navBar: YZNavigationBar, item: BarItem) {}
    }

    var listener: IOnItemClickListener? = null
        set(value) {
            field = value
        }
        get() = field

    fun setCloseListener(listener: IOnCloseClickListener?) {
        this.closeListener = listener
    }

    interface IOnCloseClickListener {
        fun onCloseClick(navBar: YZNavigationBar)
    }

    private var closeListener: IOnCloseClickListener? = null

    // BarItem is an inner class so that it can read the bar's menu fields. navBar records which
    // bar made it and is compared in addItemAt and removeItem.
    inner class BarItem(val navBar: YZNavigationBar) {
        var index: Int = -1
        private var titleColor: ColorStateList? = null
        private var view: View? = null
        private var customView: View? = null
        private var title: CharSequence? = null
        private var icon: Drawable? = null
        private var viewFetched = false
        private var textMode = false
        private var resolvedView: View? = null
        private var enabled: Boolean = true

        private fun createView(): View {
            // The view is created only once per item, because getView caches the result in
            // resolvedView.
            view = YZIconFontView(navBar.context)
            applyStyle()
            // The tag links the panel child back to this item; getItemAt and the setMenu methods
            // depend on it.
            view!!.tag = this
            return view!!
        }

        /**
         * Styling runs in a fixed order: size, default colour, gravity, layout params, padding,
         * the colour override, then the content. It runs again after an icon is loaded from a URL,
         * which rebuilds the layout params.
         */
        private fun applyStyle() {
            val view = view as? TextView
            if (view != null) {
                view.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    menuTextSize?.toFloat() ?: 0f
                )
            }
            view?.setTextColor(
                ContextCompat.getColorStateList(
                    navBar.context,
                    R.color.yzwidget_base_n8
                )
            )
            view?.gravity = Gravity.CENTER
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            view?.layoutParams = params
            applyPadding()
            // The icon is inset by this amount at top and bottom. With a dp_4 inset, a 24dp icon
            // becomes a 32dp tall drawable, which keeps it off the bar's edges at full height.
            val iconPadding = navBar.context.resources.getDimensionPixelSize(R.dimen.dp_4)
            // The default colour set just above is replaced by the item's own colour, else by the
            // menu text colour; when neither was given the default stays.
            setTitleColor(titleColor ?: menuTextColor)

            // When textMode is false and an icon is set, only the icon is shown and the title text
            // is not written.
            if (textMode) {
                val textView = view ?: return
                textView.text = title
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    icon,
                    null
                )
            } else {
                val icon = icon
                if (icon != null) {
                    val drawable = InsetDrawable(
                        icon, 0, iconPadding, 0, iconPadding
                    )
                    val textView = view ?: return
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        drawable,
                        null
                    )
                } else {
                    view?.text = title
                }
            }

        }

        fun getView(): View? {
            if (resolvedView == null) {
                // A customView is preferred when one is present; otherwise a styled YZIconFontView
                // is built. Later calls return the same view.
                resolvedView = customView ?: createView()
            }
            viewFetched = true
            // The enabled flag is applied again on every call, so it reaches the view the next
            // time getView is called.
            resolvedView?.isEnabled = enabled
            return resolvedView
        }

        fun getCreatedView(): View? = view

        internal fun applyTitleColor() {
            (view as? TextView)?.let { textView ->
                titleColor?.let {
                    textView.setTextColor(it)
                }
            }
        }

        internal fun applyPadding() {
            (view as? TextView)?.let { textView ->
                textView.setPadding(menuPadding ?: 0, 0, 0, 0)
            }
        }

        /**
         * The title is only stored here; it reaches the view when applyStyle runs, so changing it
         * after the item was added does not update the shown text.
         */
        fun setTitle(title: CharSequence?): BarItem {
            textMode = false
            this.title = title
            return this
        }

        /**
         * Unlike setTitle, the colour is applied at once when the view already exists. A null
         * colour is stored but changes nothing on screen.
         */
        fun setTitleColor(colorRedId: ColorStateList?): BarItem {
            this.titleColor = colorRedId
            applyTitleColor()
            return this
        }

        fun setIcon(icon: Drawable?): BarItem {
            textMode = false
            this.icon = icon
            return this
        }

        fun setIcon(url: String?) {
            // The loaded drawable replaces the icon and restyles the whole view. If the view does
            // not exist yet, applyStyle returns early at the null check.
            ImageHelper.loadIcon(navBar.context, url) {
                icon = it
                applyStyle()
            }
        }
    }

    fun createItem(): BarItem {
        // A -1 resource id means no icon, and -1 is stored as the index.
        return createIconItem(-1, -1)
    }

    fun createIconItem(@DrawableRes resId: Int?, index: Int?): BarItem {
        // Both null and -1 mean no drawable, so the item is created without an icon.
        val drawable = resId?.takeIf { it != -1 }?.let {
            ContextCompat.getDrawable(context, it)
        }
        return createDrawableItem(drawable, index)
    }

    fun createDrawableItem(drawable: Drawable?, index: Int?): BarItem {
        val item = BarItem(this)
        if (drawable != null) {
            item.setIcon(drawable)
        }

        if (index != null) {
            item.index = index
        }

        return item
    }

    fun addItem(item: BarItem) {
        addItemAt(item, -1)
    }

    fun addItemAt(item: BarItem, index: Int) {
        // check throws IllegalStateException when the item was made by another bar. The message
        // says the BarItem was not created by this instance.
        check(item.navBar == this) { "BarItem 不是由这个实例创建的" }
        val view = item.getView()
        view?.run {
            setOnClickListener {
                // item.navBar is this bar, as the check above ensures.
                listener?.onItemClick(item.navBar, item)
            }
        }
        // An index of -1 appends the view; any other value inserts it at that child position.
        // Adding the same item twice would pass a view that already has a parent, which addView
        // rejects.
        right_item_panel.addView(view, index)
    }

    fun removeItem(item: BarItem) {
        check(item.navBar == this) { "BarItem 不是由这个实例创建的" }
        // getView returns the cached view, so the item added earlier is removed. For an item never
        // added, a new view is built and nothing is removed.
        right_item_panel.removeView(item.getView())
    }

    fun getItemAt(index: Int): BarItem? {
        // getChildAt returns null for an out-of-range index, and a child without a BarItem tag
        // also gives null.
        val child = right_item_panel.getChildAt(index)
        if (child != null) {
            val tag = child.tag
            if (tag is BarItem) {
                return tag
            } else {
                return null
            }
        }
        return null
    }

}
