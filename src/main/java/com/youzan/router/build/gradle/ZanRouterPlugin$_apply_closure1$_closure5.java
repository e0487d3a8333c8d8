/*
 * Groovy closure class nested inside the first apply closure; its constructor just hands owner and
 * this object to Closure.
 */
package com.youzan.router.build.gradle;

import groovy.lang.Closure;

import org.codehaus.groovy.runtime.GeneratedClosure;

public class ZanRouterPlugin$_apply_closure1$_closure5 extends Closure implements GeneratedClosure {
    public ZanRouterPlugin$_apply_closure1$_closure5(Object owner, Object thisObject) {
        super(owner, thisObject);
    }
}
