/*
 * Binds a banner image cell. It takes its aspect ratio from the "imageUrl" value, or from the cell
 * style if one is set, loads that URL and routes clicks to CDeliveryActionSupport with the bound
 * cell.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.support.annotation.Keep
import android.view.View
import com.dornevik.kdt.overview.tangram.components.RatioImageView
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import com.tmall.wireless.tangram.util.Utils
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

@Keep
class TangramBannerImgView(context: Context?) : RatioImageView(context), ITangramViewLifeCycle {
    override fun postBindView(b: BaseCell<*>?) {
        if (b != null) {
            val imageUrl = b.getStringValue("imageUrl", "")
            // A style aspect ratio that is not NaN overrides this URL-derived value in the next
            // step.
            ratio = Utils.getImageRatio(imageUrl)
            // 获取优先级，如果在style中有定义，就使用style
            val style = b.style
            if (style != null) {
                if (!style.aspectRatio.isNaN()) {
                    updateRatio(style.aspectRatio, 2)
                }
            }
            this.loadImgFromUrl(imageUrl)
            // A new listener is set on every bind and replaces the old one, so clicks use the
            // latest cell.
            setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(v: View?) {
                    AutoTrackHelper.trackViewOnClick(v)
                    CDeliveryActionSupport.handleClick(context, b)
                }
            })
        }
    }

    override fun cellInited(cell: BaseCell<*>?) {
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
    }
}
