/*
 * Declares two empty nested interfaces, Key and Code, which have no members.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.response;

@Deprecated
public interface Response {

    interface Key {
    }

    interface Code {
    }

}
