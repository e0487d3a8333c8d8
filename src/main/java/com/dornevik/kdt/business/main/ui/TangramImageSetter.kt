/*
 * Chooses how to load an image for a Tangram view: URLs starting with "http" go to YzImg, while
 * "res" URLs map their key to a local drawable through AppCDeliveryHelper's icon map. A null URL,
 * any other prefix or an unknown key leaves the view unchanged.
 */
package com.dornevik.kdt.business.main.ui

import android.widget.ImageView
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.tmall.wireless.tangram.util.IInnerImageSetter
import com.youzan.yzimg.YzImg

class TangramImageSetter: IInnerImageSetter {
    override fun <IMAGE : ImageView?> doLoadImageUrl(view: IMAGE, url: String?) {
        if(url?.startsWith("http") == true) {
            YzImg.with(BaseApplicationLike.appInstance()).load(url!!, view)
        }else if(url?.startsWith("res") == true) {
            // res://<key> 对应本地图标
            if(url!!.contains("://") && !url.endsWith("://")) {
                var args = url.split("://")
                if(AppCDeliveryHelper.getIconResources().containsKey(args[1]) && view != null) {
                    view.setImageResource(AppCDeliveryHelper.getIconResources()[args[1]]!!)
                }
            }
        }
    }
}
