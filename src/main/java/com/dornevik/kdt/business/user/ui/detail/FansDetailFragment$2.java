/*
 * Maps a WeixinFollowResponse to its isFoolow flag, so a follow-status stream can emit plain
 * Boolean values.
 */
package com.dornevik.kdt.business.user.ui.detail;

import com.dornevik.kdt.business.user.remote.response.WeixinFollowResponse;

import rx.functions.Func1;

class FansDetailFragment$2 implements Func1<WeixinFollowResponse, Boolean> {
    @Override
    public Boolean call(WeixinFollowResponse response) {
        return response.isFoolow;
    }
}
