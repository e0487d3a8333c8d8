/*
 * Declares empty nested Code and Key interfaces with no members.
 */
package com.youzan.mobile.group_purchase.tool.http;

@Deprecated
public interface Response {

    interface Code {

    }

    interface Key {

    }
}
