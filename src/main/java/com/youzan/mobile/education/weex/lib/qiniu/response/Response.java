/*
 * Deprecated holder of two empty nested interfaces, Key and Code, which declare no constants.
 */
package com.youzan.mobile.education.weex.lib.qiniu.response;

@Deprecated
public interface Response {
    interface Key {
    }

    interface Code {
    }
}
