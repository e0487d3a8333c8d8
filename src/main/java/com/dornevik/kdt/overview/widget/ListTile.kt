/*
 * Provides a tappable row with an icon, a title, a subtitle and an optional arrow, all inflated
 * from a fixed layout. One setData call fills every part and installs a click handler that records
 * the tap before delegating.
 */
package com.dornevik.kdt.overview.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dornevik.kdt.overview.R
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.yzimg.YzImgView

class ListTile : RelativeLayout {

    private lateinit var iconView: YzImgView

    private lateinit var titleView: TextView

    private lateinit var subTitleView: TextView

    private lateinit var arrowView: ImageView


    /**
     * This is the only constructor, so the tile needs a non-null AttributeSet, as it has when
     * inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_novice_view, this)
        iconView = findViewById(R.id.iconView)
        titleView = findViewById(R.id.titleView)
        subTitleView = findViewById(R.id.subTitleView)
        arrowView = findViewById(R.id.arrowView)

    }

    /**
     * The image URL wins over the resource. For example, a URL of "a.png" together with a resource
     * loads the URL. If the URL is empty and the resource is null or 0, the icon is left as it
     * was.
     */
    fun setData(iconRes:Int?, imgUrl:String?, title: String?, subTitle: String?, showArrowView: Boolean, listener: OnClickListener?) {
        if (!TextUtils.isEmpty(imgUrl)) {
            iconView.load(imgUrl)
        } else if (iconRes != null&&iconRes!=0) {
            iconView.setImageRes(iconRes)
        }
        titleView.text = title
        subTitleView.text = subTitle
        arrowView.visibility = if (showArrowView) View.VISIBLE else View.GONE
        // Each call replaces the previous handler. A null listener still gives a clickable tile
        // that only records the tap.
        setOnClickListener( OnClickListener { v ->
            AutoTrackHelper.trackViewOnClick(v)
            if (listener != null) {
                listener.onClick(v)
            }
        })
    }

}
