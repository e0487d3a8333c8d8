/*
 * request returns a RequestResult directly, while subscription outcomes and service replies arrive
 * later through the single OnResponseListener; onResponse carries the service and issuer with the
 * raw bytes, so one listener can tell replies apart.
 */
package cn.zenvavan.pos.sdk;

import cn.zenvavan.service.bizInvoke.RequestInvoke;
import cn.zenvavan.service.bizInvoke.RequestResult;

/**
 * Calls business services of other apps through the terminal broker.
 */
public interface BizServiceInvoker extends Initializer {

    RequestResult request(RequestInvoke requestInvoke);

    void subscribeService(String service, String issuer);

    void setOnResponseListener(OnResponseListener listener);

    boolean isSubscribeService(String service, String issuer);

    interface OnResponseListener {
        void onFinishSubscribeService(boolean success, String result);

        void onResponse(String service, String issuer, byte[] data);
    }
}
