/*
 * Plugs the print feature into the module framework. Registration binds the key wsc_print_service
 * to WscPrintService, and the other lifecycle hooks do nothing.
 */
package com.dornevik.kdt.business.print;

import com.dornevik.kdt.business.print.service.WscPrintService;
import com.youzan.app.core.modular.BaseModule;
import com.youzan.app.core.modular.CachedServiceFetcher;
import com.youzan.app.core.modular.ModuleManager;
import com.youzan.app.core.modular.ServiceNotFoundException;

public class PrintModule extends BaseModule {

    @Override
    protected void onFirstInit() {

    }

    @Override
    protected void onRegister() {
        // The fetcher returns the shared WscPrintServiceImp singleton, so every lookup of this key
        // yields the same instance.
        registerService("wsc_print_service", WscPrintService.class, new CachedServiceFetcher<WscPrintService>() {
            @Override
            public WscPrintService createService(ModuleManager moduleManager) throws
                    ServiceNotFoundException {
                return WscPrintServiceImp.getInstance();
            }
        });
    }

    @Override
    protected void onUninstall() {

    }

    @Override
    protected void onActive() {

    }

    @Override
    protected void onInactive() {

    }
}
