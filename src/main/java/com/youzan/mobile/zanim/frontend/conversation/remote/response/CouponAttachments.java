/*
 * Holds an id and a source string for a coupon item. It has no setters, so both fields stay null
 * unless filled reflectively.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response;

import android.support.annotation.Keep;

@Keep
public class CouponAttachments {
    private String id;
    private String source;

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }
}
