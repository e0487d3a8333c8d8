/*
 * Builds a title bar from an inflated layout that has a back item, a title and a panel of
 * right-hand items, and styles them from XML attributes. initAttrs runs from the constructor and
 * must inflate the layout before any view lookup. It then wires all clicks to the shared listener,
 * or falls back to finishing the host Activity. BarItem collects a title or icon and builds its
 * TextView lazily in getView(). addItem attaches that view to the right panel.
 */
package com.youzan.mobile.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.mobile.addresspicker.R
import com.youzan.mobile.util.DensityUtil
import com.youzan.mobile.util.ImageHelper

class YZNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * When null, back clicks finish a hosting Activity, and title and item clicks do nothing.
     */
    var listener: IOnItemClickListener? = null
    /**
     * Size in pixels, applied to the back text and to every default item view; null keeps the
     * layout's size.
     */
    private var backTextSize: Int? = null
    /**
     * Pixels: the back item gets the full value on each side, while the right panel and each
     * default item get half, e.g. 24 gives 12.
     */
    private var itemPadding: Int? = null

    init {
        initAttrs(context, attrs)
    }

    fun setBackItemEnable(enable: Boolean) {
        findViewById<TextView>(R.id.bar_back_title).isEnabled = enable
    }

    fun setBackItemIcon(drawable: Drawable?) {
        findViewById<TextView>(R.id.bar_back_title).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    fun setBackItemIcon(url: String) {
        // The back view is changed inside the callback given to ImageHelper.getDrawableFromUrl,
        // not when this method returns.
        ImageHelper.getDrawableFromUrl(context, url) { drawable -> findViewById<TextView>(R.id.bar_back_title).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null) }
    }

    fun setBackItemIconPadding(padding: Int) {
        findViewById<TextView>(R.id.bar_back_title).compoundDrawablePadding = padding
    }

    fun setBackItemText(text: CharSequence?) {
        findViewById<TextView>(R.id.bar_back_title).text = text
    }

    fun setBackItemVisible(visible: Boolean) {
        findViewById<TextView>(R.id.bar_back_title).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.bar_title).text = title
    }

    fun setTitleIcon(titleIcon: Drawable?) {
        // The 6dp left inset keeps a gap between the title text and the icon drawn to its right.
        val insetDrawable = InsetDrawable(titleIcon, DensityUtil.dpToPx(context, 6.0), 0, 0, 0)
        findViewById<TextView>(R.id.bar_title).setCompoundDrawablesWithIntrinsicBounds(null, null, insetDrawable, null)

    }

    fun setTitleIcon(titleIcon: String?) {
        // The drawable is applied through the Drawable overload inside the callback, so the 6dp
        // inset is used here too.
        ImageHelper.getDrawableFromUrl(context, titleIcon) { setTitleIcon(it) }
    }

    fun setTitleIcon(@DrawableRes titleIcon: Int) {
        setTitleIcon(ContextCompat.getDrawable(context, titleIcon))
    }

    fun setTitleMaxEms(maxEms: Int) {
        findViewById<TextView>(R.id.bar_title).maxEms = maxEms
    }

    open fun onInflated(context: Context) {

    }

    private fun initAttrs(context: Context, set: AttributeSet?) {
        // Inflating attaches the layout to this bar; every findViewById below depends on it having
        // run first.
        inflate(context, R.layout.yzap_nav_bar, this)
        val ta = context.obtainStyledAttributes(set, R.styleable.yzap_YZNavigationBar)
        val title = ta.getString(R.styleable.yzap_YZNavigationBar_yzap_title)
        val titleColor = ta.getColorStateList(R.styleable.yzap_YZNavigationBar_yzap_titleTextColor)
        val backTitle = ta.getString(R.styleable.yzap_YZNavigationBar_yzap_backText)
        val backTitleColor = ta.getColorStateList(R.styleable.yzap_YZNavigationBar_yzap_backTextColor)
        // -1 marks an absent attribute, so a drawable is loaded only when an id was given.
        val backIconId = ta.getResourceId(R.styleable.yzap_YZNavigationBar_yzap_backIcon, -1)
        val titleIconId = ta.getResourceId(R.styleable.yzap_YZNavigationBar_yzap_titleIcon, -1)
        val fakeBold = ta.getBoolean(R.styleable.yzap_YZNavigationBar_yzap_titleBold, false)
        var backIcon: InsetDrawable? = null
        if (backIconId != -1)
            // The 4dp right inset separates the back icon from the back text.
            backIcon = InsetDrawable(AppCompatResources.getDrawable(context, backIconId), 0, 0, DensityUtil.dpToPx(context, 4.0), 0)
        var titleIcon: Drawable? = null
        if (titleIconId != -1) titleIcon = AppCompatResources.getDrawable(context, titleIconId)
        val rightItemText = ta.getString(R.styleable.yzap_YZNavigationBar_yzap_rightItemText)

        // Every attribute is read before recycling, since the TypedArray must not be used
        // afterwards.
        ta.recycle()
        findViewById<TextView>(R.id.bar_title).text = title
        findViewById<TextView>(R.id.bar_title).paint.isFakeBoldText = fakeBold
        if (titleIcon != null) setTitleIcon(titleIcon)
        if (titleColor != null) findViewById<TextView>(R.id.bar_title).setTextColor(titleColor)

        findViewById<TextView>(R.id.bar_back_title).setPadding((itemPadding?:0), 0, (itemPadding?:0), 0)
        findViewById<TextView>(R.id.bar_back_title).text = backTitle
        if (backTitleColor != null) findViewById<TextView>(R.id.bar_back_title).setTextColor(backTitleColor)
        backTextSize?.let { findViewById<TextView>(R.id.bar_back_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        findViewById<TextView>(R.id.bar_back_title).setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null)
        // The back item is hidden only when it has neither text nor icon; either one alone keeps
        // it shown.
        if (TextUtils.isEmpty(backTitle) && backIcon == null) {
            findViewById<TextView>(R.id.bar_back_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.bar_back_title).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.bar_back_title).setOnClickListener {
            // Without a listener the back item closes the hosting activity
            if (null == listener) {
                // Only a context that is itself an Activity can be finished; any other context
                // makes the click do nothing.
                if (context is Activity) {
                    context.finish()
                }
            } else {
                listener?.onBackClick(this)
            }
        }
        findViewById<TextView>(R.id.bar_title).setOnClickListener { listener?.onTitleClick(this) }
        findViewById<LinearLayout>(R.id.right_item_panel).setPadding((itemPadding?.div(2) ?: 0), 0, (itemPadding?.div(2) ?: 0), 0)
        // An XML right-item text becomes one text item appended to the end of the panel.
        if (!TextUtils.isEmpty(rightItemText)) {
            val rightItem = createItem().withTitle(rightItemText)
            rightItem.index = -1
            addItem(rightItem)
        }
        onInflated(context)
    }

    fun addItem(item: BarItem) {
        // -1 makes LinearLayout.addView append the view after the existing items.
        addItem(item, -1)
    }

    fun addItem(item: BarItem, index: Int) {
        // The item must come from this bar's createItem, because its click reports item.navBar.
        if (item.navBar != this) {
            throw IllegalStateException("BarItem 不是由这个实例创建的")
        }
        val itemView = item.getView()
        itemView?.setOnClickListener {
            listener?.onItemClick(item.navBar, item)
        }
        // The view comes from getView(), so it is built or taken from the cache before it is
        // attached.
        findViewById<LinearLayout>(R.id.right_item_panel).addView(itemView, index)
    }

    fun createItem(): BarItem {
        // An icon of -1 fails the `> 0` check, so the item starts with no icon and index -1.
        return createItem(-1, -1)
    }

    fun createItem(@DrawableRes icon: Int?, index: Int?): BarItem {
        // Null or non-positive ids mean no icon instead of a resource lookup.
        return createItem(if (icon != null && icon > 0) ContextCompat.getDrawable(context, icon) else null, index)
    }

    fun createItem(icon: Drawable?, index: Int?): BarItem {
        val item = BarItem(this)
        if (icon != null) {
            item.withIcon(icon)
        }
        if (index != null) {
            item.index = index
        }
        return item
    }

    /**
     * Setters only store values, and the view is built from them on the first getView(). setIcon
     * is the exception: its callback restyles a view that already exists.
     */
    inner class BarItem(val navBar: YZNavigationBar) {

        private var icon: Drawable? = null
        var index = -1
        private var defaultView: View? = null
        private var customView: View? = null
        private var view: View? = null
        private var title: CharSequence? = null
        private var textColor: ColorStateList? = null
        private var enabled = true
        private var viewRequested = false
        private var textMode = false

        private fun createView(): View {
            // defaultView must be set before updateView(), which styles only that view; the tag
            // links the view back to its item.
            val view = TextView(navBar.context).apply {
                defaultView = this
                updateView()
                tag = this@BarItem
            }
            return view
        }

        private fun updateView() {
            val targetView = defaultView as? TextView?
            targetView?.run {
                // With backTextSize unset the item keeps its default text size.
                backTextSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
                // This default color is replaced just below when the item has its own textColor.
                setTextColor(ContextCompat.getColorStateList(navBar.context, R.color.yzap_base_dsb4))
                gravity = Gravity.CENTER
                layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                setPadding((itemPadding?.div(2) ?: 0), 0, (itemPadding?.div(2) ?: 0), 0)
                val iconOffsetPx = DensityUtil.dpToPx(this@YZNavigationBar.context, 4.0)
                textColor?.run {
                    setTextColor(this)
                }
                if (textMode) {
                    setText(title)
                    setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
                } else if (icon != null) {
                    val insetDrawable = InsetDrawable(icon, 0, iconOffsetPx, 0, iconOffsetPx)
                    setCompoundDrawablesWithIntrinsicBounds(null, null, insetDrawable, null)
                } else {
                    setText(title)
                }
            }
        }

        /**
         * Returns this so calls can be chained after createItem().
         */
        fun withTitle(title: CharSequence?): BarItem {
            textMode = false
            this.title = title
            return this
        }

        fun withIcon(icon: Drawable?): BarItem {
            textMode = false
            this.icon = icon
            return this
        }

        fun setIcon(icon: String?): BarItem {
            textMode = false
            // The icon and view update inside the callback; the returned item may still show its
            // old icon.
            ImageHelper.getDrawableFromUrl(navBar.context, icon) {
                this.icon = it
                updateView()
            }
            return this
        }

        fun getView(): View? {

            if (view == null) {
                // The view is made once and cached, so later calls return the same instance.
                view = customView ?: createView()
            }
            viewRequested = true
            // enabled is applied again on each call, so the returned view always carries it.
            view?.isEnabled = enabled

            return view
        }
    }

    /**
     * 包含扩展返回标题的NavigationBar回调
     */
    interface IOnItemClickListener {

        /**
         * Called for a tap on any item view attached through addItem.
         */
        fun onItemClick(bar: YZNavigationBar, item: BarItem)

        /**
         * When a listener is set, this is called instead of finishing the Activity.
         */
        fun onBackClick(bar: YZNavigationBar)

        /**
         * Called for a tap on the title text.
         */
        fun onTitleClick(bar: YZNavigationBar)
    }

    companion object
}
