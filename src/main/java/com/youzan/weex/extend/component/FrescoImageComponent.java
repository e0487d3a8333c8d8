/*
 * Swaps WXImage's host view for an EnYzImageView and overrides src, so each load goes through the
 * image adapter registered with the Weex SDK manager, together with a strategy whose listener
 * reports the result. The listener builds the event only when the page listens for it: a success
 * flag plus a size map. The size map holds the view's natural size when the load succeeded and the
 * view is Measurable, and zeros otherwise.
 */
package com.youzan.weex.extend.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's &lt;image&gt; tag, drawn by Fresco: the host view is an EnYzImageView, the only view
 * YZImageAdapter loads into, and a finished load is reported to the page as the "load" event with
 * the image's own size.
 */
public class FrescoImageComponent extends WXImage {

    private static final String EVENT_LOAD = "load";

    public FrescoImageComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        return new EnYzImageView(context);
    }

    @Override
    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        ImageView host = getHostView();
        IWXImgLoaderAdapter adapter = WXSDKManager.getInstance().getIWXImgLoaderAdapter();
        // Before the host view exists, or with no adapter registered, the src is dropped; nothing
        // in this class applies it again later.
        if (host == null || adapter == null) {
            return;
        }
        WXImageStrategy strategy = new WXImageStrategy();
        strategy.setImageListener(new WXImageStrategy.ImageListener() {
            @Override
            public void onImageFinish(String url, ImageView imageView, boolean result, Map extra) {
                // Checked on each finished load, so a listener added after src was set still gets
                // later loads.
                if (!containsEvent(EVENT_LOAD)) {
                    return;
                }
                Map<String, Object> size = new HashMap<>();
                // A failed load reports 0 and 0 even for a Measurable view; after a good load into
                // a view reporting 640 and 480, the event carries naturalWidth 640 and
                // naturalHeight 480.
                if (result && imageView instanceof Measurable) {
                    size.put("naturalWidth", ((Measurable) imageView).getNaturalWidth());
                    size.put("naturalHeight", ((Measurable) imageView).getNaturalHeight());
                } else {
                    size.put("naturalWidth", 0);
                    size.put("naturalHeight", 0);
                }
                Map<String, Object> params = new HashMap<>();
                params.put("success", result);
                params.put("size", size);
                fireEvent(EVENT_LOAD, params);
            }
        });
        adapter.setImage(src, host, WXImageQuality.AUTO, strategy);
    }
}
