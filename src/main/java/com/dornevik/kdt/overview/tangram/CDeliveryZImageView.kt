/*
 * Renders an image cell in a Tangram layout. On bind it sizes itself from the image URL or the
 * cell style's aspect ratio, loads the image and installs a click handler. The handler passes the
 * bound cell to CDeliveryActionSupport. For cells whose position is "homepage", it also sends a
 * banner-click analytics event with the cell's title and action.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.support.annotation.Keep
import android.view.View
import android.widget.ImageView
import com.dornevik.kdt.overview.tangram.components.RatioImageView
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import com.tmall.wireless.tangram.util.Utils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

@Keep
class CDeliveryZImageView(context: Context?) : RatioImageView(context), ITangramViewLifeCycle {

    init {
        // FIT_XY stretches the bitmap to the view's bounds, so the ratio set on bind alone decides
        // the shape the image is drawn at.
        scaleType = ImageView.ScaleType.FIT_XY
    }

    override fun postBindView(cell: BaseCell<*>?) {
        if (cell != null){
            val imgUrl = cell.getStringValue("imgUrl", "")
            // The URL-derived ratio is set first so that a style aspect ratio can replace it
            // below; a NaN aspectRatio means the style left it unset.
            ratio = Utils.getImageRatio(imgUrl)
            // 获取优先级，如果在style中有定义，就使用style
            val style = cell.style
            if (style != null) {
                if (!style.aspectRatio.isNaN()) {
                    updateRatio(style.aspectRatio, 2)
                }
            }
            this.loadImgFromUrl(imgUrl)
            // setOnClickListener replaces any earlier listener, so a reused view reacts only with
            // the cell from its latest bind.
            setOnClickListener(object: View.OnClickListener{
                @AutoTrackInstrumented
                override fun onClick(v: View?) {
                    AutoTrackHelper.trackViewOnClick(v)
                    CDeliveryActionSupport.handleClick(context, cell)

                    // Navigation runs on every click; this event is extra and limited to homepage
                    // cells, and its property values may be null when the cell lacks those fields.
                    if ("homepage" == cell.getStringValue("position")) {
                        val properties = mutableMapOf<String, String?>()
                        properties["title"] = cell.getStringValue("title")
                        properties["url"] = cell.getStringValue("action")
                        AnalyticsAPI
                                .with(context)
                                .eventId("homepage_banner_click")
                                .eventType("click")
                                .eventDesc("首页Banner点击")
                                .properties(properties)
                                .track()
                    }
                }
            })
        }
    }

    override fun cellInited(cell: BaseCell<*>?) {
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
    }
}
