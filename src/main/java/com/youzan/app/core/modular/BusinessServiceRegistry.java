package com.youzan.app.core.modular;

import android.support.annotation.NonNull;

import com.youzan.app.core.utils.Logger;

import java.util.HashMap;

/**
 * 服务管理
 */
public final class BusinessServiceRegistry {

    /**
     * Filled on registration but never read here; a second name for the same class replaces the
     * first.
     */
    private static final HashMap<Class<?>, String> serviceNamesByClass = new HashMap<>();

    /**
     * One fetcher per name; registering the same name again replaces the earlier fetcher.
     */
    private static final HashMap<String, ServiceFetcher<?>> serviceFetchers = new HashMap<>();


    private BusinessServiceRegistry() {
    }

    /**
     * get business service by string identify
     * @param identify - service identify
     * @return service object
     */
    public static Object getService(ModuleManager moduleManager, String identify) {
        // An unknown identify throws instead of returning null, whereas a cached fetcher that
        // fails to create returns null.
        final ServiceFetcher<?> fetcher = serviceFetchers.get(identify);
        if (fetcher == null) {
            throw new IllegalStateException("Service must register before use.");
        }
        return fetcher.fetch(moduleManager, identify);
    }


    public static void logServiceNotFound(ServiceNotFoundException ex) {
        Logger.error("BusinessServiceRegistry",ex.getMessage(),ex);
    }

    /**
     * Package-private so registration goes through BaseModule.registerService, which checks name
     * and fetcher.
     */
    static <T> void registerService(
            String name, Class<T> serviceClass, ServiceFetcher<T> serviceFetcher) {
        serviceNamesByClass.put(serviceClass, name);
        serviceFetchers.put(name, serviceFetcher);
    }


    /**
     * Interface that all service fetchers must implement.
     * <p/>
     * A service's {@link #fetch} implementation should instantiate a new object of the service.
     * The {@link CachedServiceFetcher} class should be used as a base class for most services
     * since it only creates one instance of the service per module manager.
     */
    public interface ServiceFetcher<T> {
        /**
         * Creates or retrieves the service to return.
         *
         * @param moduleManager The module manager.
         * @param identify The service identify.
         * @return The service object.
         */
        T fetch(@NonNull ModuleManager moduleManager, @NonNull String identify);
    }
}
