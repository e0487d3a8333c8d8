/*
 * Declares an empty interface holding two empty nested interfaces, Code and Key.
 */
package com.youzan.mobile.biz.wsc.http;

@Deprecated
public interface Response {
    public interface Code {
    }

    public interface Key {
    }
}
