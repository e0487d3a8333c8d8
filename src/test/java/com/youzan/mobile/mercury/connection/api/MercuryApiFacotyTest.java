/*
 * Wraps MercuryApiFacoty's inner handler in a JDK dynamic proxy over Runnable and checks that the
 * proxy's toString and hashCode equal the handler's own.
 */
package com.youzan.mobile.mercury.connection.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Proxy;

/** The Mercury API proxy that MercuryApiFacoty's handler answers. */
public class MercuryApiFacotyTest {

    @Test
    public void theProxysToStringAndHashCodeAreAnsweredByItsHandler() {
        MercuryApiFacoty facoty = new MercuryApiFacoty();
        // The handler is an inner class, so it is built from a facoty instance, and setFacoty is
        // called before the proxy exists.
        MercuryApiFacoty.ApiInvocationHander handler = facoty.new ApiInvocationHander();
        handler.setFacoty(facoty);
        Object api = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Runnable.class}, handler);
        assertEquals(handler.toString(), api.toString());
        assertEquals(handler.hashCode(), api.hashCode());
    }
}
