/*
 * A Weex div that, once it has a non-empty id, reports clicks as a page event. On each click it
 * looks up its instance's URL, gets the service for that URL, and passes the current id along with
 * the params property parsed into a map. The id and params are read at click time, so later
 * changes to either one apply to later clicks.
 */
package com.youzan.weex.extend.component;

import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.youzan.weex.IZWeexService;
import com.youzan.weex.ZWeexInstanceManager;
import com.youzan.weex.ZWeexJsonUtils;
import com.youzan.weex.ZWeexManager;

public class ZWXDiv extends WXDiv {

  public ZWXDiv(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  private String elementId;
  private String trackParams;
  private boolean clickListenerAdded;

  @WXComponentProp(name = "id")
  public void setId(String id) {
    elementId = id;
    // The flag keeps a single listener even when id is set many times. If id is cleared later, the
    // listener stays but its check skips reporting.
    if (!TextUtils.isEmpty(id) && !clickListenerAdded) {
      clickListenerAdded = true;
      addClickListener(new WXComponent.OnClickListener() {
        @Override
        public void onHostViewClick() {
          if (!TextUtils.isEmpty(elementId)) {
            String instanceId = getInstanceId();
            String url = ZWeexInstanceManager.getInstance().getInstanceUrl(instanceId);
            // Without a URL there is no service to look up, so the click is dropped.
            if (TextUtils.isEmpty(url)){
              return;
            }
            IZWeexService zWeexService = ZWeexManager.getInstance(url).getService();
            if (null != zWeexService) {
              zWeexService.reportPage(elementId, ZWeexJsonUtils.parseMap(trackParams));
            }
          }
        }
      });
    }
  }

  @WXComponentProp(name = "params")
  public void setTrackParams(String trackParams) {
    this.trackParams = trackParams;
  }

}
