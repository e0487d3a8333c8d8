// Stand-in for Weex (com.taobao.android:weex_sdk, not served): a style update for one component, applied on the UI thread.
package com.taobao.weex.ui.action;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.CSSShorthand;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;

public class GraphicActionUpdateStyle {
    private final String mPageId;
    private final String mRef;
    private final Map<String, Object> mStyle;
    private final CSSShorthand mPaddings;
    private final CSSShorthand mMargins;
    private final CSSShorthand mBorders;

    public GraphicActionUpdateStyle(WXSDKInstance instance, String ref, Map<String, Object> style,
                                    CSSShorthand paddings, CSSShorthand margins, CSSShorthand borders,
                                    boolean byPesudo) {
        mPageId = instance == null ? null : instance.getInstanceId();
        mRef = ref;
        mStyle = style;
        mPaddings = paddings;
        mMargins = margins;
        mBorders = borders;
    }

    public void executeAction() {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mPageId, mRef);
        if (component == null) {
            return;
        }
        component.updateStyles(mStyle, mPaddings, mMargins, mBorders);
    }

    public void executeActionOnRender() {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                executeAction();
            }
        }, 0);
    }
}
