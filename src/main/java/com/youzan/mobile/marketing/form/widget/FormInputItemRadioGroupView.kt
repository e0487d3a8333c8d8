/*
 * Lays out a vertical list of single-choice rows, one RadioItemView for each title given to
 * setTitles. Tapping a row marks it checked and unchecks every other row through setSelectedItem,
 * then passes the row's index to the OnItemSelected listener. selectedPosition records the last
 * index passed to setSelectedItem and stays null until then. As a form item it always reports full
 * width, and its error, clickable and title-width hooks have no effect.
 */
package com.youzan.mobile.marketing.form.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.marketing.form.IFormItemView
import com.youzan.mobile.marketing.form.R
import com.youzan.mobile.marketing.form.utils.dpToPx

class FormInputItemRadioGroupView : LinearLayout, IFormItemView {

    /**
     * Anyone can read it, but it is only changed inside this class.
     */
    var selectedPosition: Int? = null
        private set

    private var titles: List<String>? = null

    private var itemSelectedListener: OnItemSelected? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }

    interface OnItemSelected {
        fun onItemSelected(position: Int)
    }

    fun setOnItemSelected(itemSelected: OnItemSelected?) {
        this.itemSelectedListener = itemSelected
    }


    /**
     * Rows are matched by the position each was created with. A position that no row has, such as
     * -1, leaves every row unchecked.
     */
    fun setSelectedItem(position: Int) {
        this.selectedPosition = position
        for (index in 0 until childCount) {
            val childAt = getChildAt(index)
            if (childAt is RadioItemView) {
                if (childAt.position == position) {
                    childAt.setChecked(true)
                } else {
                    childAt.setChecked(false)
                }
            }
        }
    }

    /**
     * 设置 标题 列表
     *
     * @param titles
     * @param default 默认选中
     */
    fun setTitles(titles: List<String>, default: Int? = null) {
        this.titles = titles

        // Rows from an earlier call are removed first, so each call rebuilds the whole list.
        removeAllViews()
        // Only the row whose index equals default starts checked; with a null default every row
        // starts unchecked. This only marks the row and does not set selectedPosition.
        titles.forEachIndexed { index, s ->
            addView(createItemView(s, default != null && default == index, index))
        }
    }

    private fun createItemView(s: String, checked: Boolean, index: Int): View {
        return RadioItemView(s, index, context).apply {
            setTitle(s)
            setChecked(checked)

            setOnClickListener {
                // Selection is updated before the listener runs, so the listener already sees the
                // new selectedPosition.
                setSelectedItem(index)
                itemSelectedListener?.onItemSelected(index)
            }
        }
    }

    fun setErrorMsg(msg: String?) {
        //nothing
    }

    override fun setItemClickable(clickable: Boolean) {
        //nothing
    }

    /**
     * Always 0, and assignments are ignored.
     */
    override var titleWidth: Int
        get() = 0
        set(value) {
            //always full width
        }




    override fun isFullWidth(): Boolean {return true }


    /**
     * One 42dp-tall row: a single-line title that takes the free width and ends with an ellipsis,
     * followed by an 18dp check icon.
     */
    class RadioItemView(val title: String, val position: Int, context: Context?) : LinearLayout(context) {
        private val titleView: TextView
        private val checkView: ImageView

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                42.dpToPx()
            )

            titleView = TextView(context).apply {
                layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
                )
                gravity = Gravity.START
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                textSize = 16f
            }
            addView(titleView)

            checkView = ImageView(context).apply {
                layoutParams = LayoutParams(
                    18.dpToPx(),
                    18.dpToPx()
                )
            }
            addView(checkView)

            // The icon image never changes; setChecked only shows or hides it.
            checkView.setImageResource(R.drawable.yzwidget_radio_check_checked_enabled)

        }

        fun setChecked(isChecked: Boolean) {
            // INVISIBLE keeps the icon's space, so the title width is the same whether checked or
            // not. The title color also switches with the state.
            checkView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            titleView.setTextColor(Color.parseColor(if (isChecked) "#FA1919" else "#666666"))
        }

        fun setTitle(title: String) {
            titleView.text = title
        }

    }
}
