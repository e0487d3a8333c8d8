/*
 * Groovy closure class belonging to getModulesByExtension; its constructor only passes owner and
 * this object to the Closure base.
 */
package com.youzan.router.build.gradle;

import groovy.lang.Closure;

import org.codehaus.groovy.runtime.GeneratedClosure;

public class ZanRouterPlugin$_getModulesByExtension_closure4 extends Closure implements GeneratedClosure {
    public ZanRouterPlugin$_getModulesByExtension_closure4(Object owner, Object thisObject) {
        super(owner, thisObject);
    }
}
