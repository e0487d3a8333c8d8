/*
 * getAllServiceProvider's requestId comes back in onGetProviders so replies can be matched;
 * onError carries no requestId, and invokeService names a callback action instead.
 */
package cn.zenvavan.pos.sdk;

import java.util.List;
import java.util.Map;

/**
 * Finds and calls the business-service providers on the terminal.
 */
public interface ServiceManager extends Initializer {

    void getAllServiceProvider(int requestId);

    void invokeService(int requestId, String servicePkgName, Map<String, String> sendData, String callbackAction);

    void setEventCallback(EventCallback eventCallback);

    interface EventCallback {
        void onGetProviders(List providers, int requestId);

        void onError(String error);
    }
}
