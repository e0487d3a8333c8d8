/*
 * Maps a WeixinFollowResponse to its isFoolow flag as a Boolean, so an Rx chain can pass a follow
 * status to a Boolean subscriber.
 */
package com.dornevik.kdt.business.user.ui.detail;

import com.dornevik.kdt.business.user.remote.response.WeixinFollowResponse;

import rx.functions.Func1;

class CustomerDetailFragment$2 implements Func1<WeixinFollowResponse, Boolean> {
    CustomerDetailFragment$2() {
    }

    @Override
    public Boolean call(WeixinFollowResponse weixinFollowResponse) {
        return Boolean.valueOf(weixinFollowResponse.isFoolow);
    }
}
