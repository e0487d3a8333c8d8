package com.youzan.app.core.modular;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * Creates each service once and caches it in the module manager.
 */
public abstract class CachedServiceFetcher<T> implements BusinessServiceRegistry.ServiceFetcher<T> {


    /**
     * Holds the manager's map lock during creation, so concurrent first calls build one instance;
     * a slow createService blocks every other cached lookup.
     */
    @Override
    public T fetch(@NonNull ModuleManager moduleManager, @NonNull String identify) {

        Map<String, Object> services = moduleManager.services;
        synchronized (services) {
            Object service = services.get(identify);
            if (service == null) {
                try {
                    service = createService(moduleManager);
                    services.put(identify, service);
                } catch (ServiceNotFoundException e) {
                    BusinessServiceRegistry.logServiceNotFound(e);
                }
            }
            @SuppressWarnings("unchecked") final T typedService = (T) service;
            return typedService;
        }
    }

    /**
     * Creates a new instance of the service.
     *
     * @param moduleManager The module manager.
     * @return The service object.
     * @throws ServiceNotFoundException if the service cannot be created.
     */
    public abstract T createService(ModuleManager moduleManager) throws ServiceNotFoundException;
}
