/*
 * Error action for the start-work request. On the RxJava 1 call path only, it posts
 * STARTWORK_ERROR and blanks the message before the shared handling, which may still set a network
 * message. The accept path behaves exactly like the base class.
 */
package com.youzan.mobile.biz.retail.common.http.action;

import android.content.Intent;

import com.youzan.mobile.biz.retail.common.RxBus2;

public class StartWorkErrorAction extends BaseErrorAction {

    @Override
    public void accept(Throwable throwable) {
        super.accept(throwable);
    }

    @Override
    public void call(Throwable throwable) {
        Intent intent = new Intent("com.youzan.normandy.STARTWORK_ERROR");
        RxBus2.getInstance().post(intent);

        //开工失败不提示errormessage
        setDetailMessage(throwable, "");
        super.call(throwable);
    }
}
