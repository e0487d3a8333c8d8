/*
 * Fixed-height list row that inflates its own layout into itself and fills a title, sub,
 * description, icon and arrow from XML attributes. Both constructors run initView, which reads the
 * attributes, looks up the child views and applies the values, so the read-only view properties
 * are ready once construction ends. Callers change content afterwards through those exposed views.
 */
package com.youzan.retail.ui.widget.cell

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.yzimg.YzImgView

class ListItemBaseInfoCell : ConstraintLayout {

    lateinit var itemTitle: TextView
        private set

    lateinit var itemSub: TextView
        private set

    lateinit var itemDesc: TextView
        private set

    lateinit var itemArrow: AppCompatImageView
        private set

    lateinit var itemIcon: YzImgView
        private set

    /**
     * Only XML-inflation constructors exist, so attrs must be non-null and the view cannot be
     * built from a Context alone.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs, defStyleAttr)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is forced to exactly dp_96 whatever the parent or children request; the width
        // spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.dp_96), View.MeasureSpec.EXACTLY))
    }

    @SuppressLint("CustomViewStyleable")
    private fun initView(context: Context, attrs: AttributeSet, defStyleAttr: Int) {
        setBackgroundResource(R.color.yzwidget_base_w)
        val view = View.inflate(context, R.layout.yzwidget_list_item_base_info_cell, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_ListItemBaseInfoCell)
        val title = typedArray.getText(R.styleable.yzwidget_ListItemBaseInfoCell_yzwidget_list_item_text_title)
        val sub = typedArray.getText(R.styleable.yzwidget_ListItemBaseInfoCell_yzwidget_list_item_text_sub)
        val desc = typedArray.getText(R.styleable.yzwidget_ListItemBaseInfoCell_yzwidget_list_item_text_desc)
        val asCircle = typedArray.getBoolean(R.styleable.yzwidget_ListItemBaseInfoCell_yzwidget_list_item_as_circle, false)
        val showArrow = typedArray.getBoolean(R.styleable.yzwidget_ListItemBaseInfoCell_yzwidget_list_item_show_arrow, false)
        // Values are copied out before recycle, since the TypedArray must not be read afterwards.
        typedArray.recycle()

        itemTitle = view.findViewById(R.id.item_title)
        itemSub = view.findViewById(R.id.item_sub)
        itemDesc = view.findViewById(R.id.item_desc)
        itemArrow = view.findViewById(R.id.item_arrow)
        itemIcon = view.findViewById(R.id.item_icon)

        itemTitle.text = title
        itemSub.text = sub
        itemDesc.text = desc
        // The arrow defaults to hidden, and GONE also removes its space from the layout.
        itemArrow.visibility = if (!showArrow) View.GONE else View.VISIBLE
        itemIcon.setAsCircle(asCircle)
    }
}
