/*
 * AspectJ aspect whose static initializer creates the single instance, keeping any Throwable in
 * initError so class loading does not fail.
 */
package com.youzan.bizperm.runtime;

import org.aspectj.lang.annotation.Aspect;

@Aspect
public class BizPermAspect {
    private static Throwable initError;
    public static BizPermAspect instance = null;

    static {
        try {
            init();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void init() {
        instance = new BizPermAspect();
    }

}
