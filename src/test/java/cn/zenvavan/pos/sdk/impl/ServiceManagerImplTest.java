package cn.zenvavan.pos.sdk.impl;

import static org.junit.Assert.assertEquals;

import android.os.IBinder;

import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.bizProvider.IBizProviderService;
import cn.zenvavan.service.bizProvider.IEventCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The business-provider client: its calls reach the provider service, looked up again when it was missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceManagerImplTest {

    /** The terminal's main service; it has a provider service once provider is set. */
    private static final class Terminal extends IWeiposService.Stub {
        IBinder provider;

        @Override
        public IBinder getService(String name) {
            return ServiceManagerImpl.SERVICE_NAME.equals(name) ? provider : null;
        }
    }

    /** A provider service that keeps the requests it was asked for. */
    private static final class ProviderService extends IBizProviderService.Stub {
        final List<Integer> requests = new ArrayList<Integer>();

        public void setEventCallback(String pkgName, IEventCallback callback) { }
        public void disconnect(String pkgName) { }
        public void getAllServiceProvider(String pkgName, int requestId) { requests.add(requestId); }
        public void invokeService(int requestId, String servicePkgName, Map sendData, String callPkgName, String callbackAction) { }
    }

    @Test
    public void providersAreAskedForOnceTheProviderServiceHasComeUp() throws Exception {
        WeiposImpl weipos = (WeiposImpl) WeiposImpl.as();
        Terminal terminal = new Terminal();
        ReflectionHelpers.setField(weipos, "weiposService", terminal);
        // the provider service is not up yet when the manager is made
        ServiceManagerImpl manager = new ServiceManagerImpl(weipos);
        ProviderService service = new ProviderService();
        terminal.provider = service;
        manager.getAllServiceProvider(3);
        assertEquals(Arrays.asList(3), service.requests);
    }
}
