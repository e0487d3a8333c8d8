// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the <image> component; loads its src through the
// image adapter given to WXSDKEngine.initialize.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXImage extends WXComponent<ImageView> {

    /** A host image view that knows the loaded image's own size. */
    public interface Measurable {
        int getNaturalWidth();

        int getNaturalHeight();
    }

    public WXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        return new ImageView(context);
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        IWXImgLoaderAdapter adapter = WXSDKManager.getInstance().getIWXImgLoaderAdapter();
        if (adapter != null && getHostView() != null) {
            adapter.setImage(src, getHostView(), WXImageQuality.AUTO, new WXImageStrategy());
        }
    }
}
