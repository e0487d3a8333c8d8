/*
 * Two group-naming calls, each subscribing to an OnlineGoodsTask request and posting a LiveResult.
 * renameGroup sends the name through createGoodsGroup and reports to editResult; updateGroupName
 * sends the id and name through updateItemField and reports to updateResult. Both subscriptions go
 * into the base class's subscriptions collection.
 */
package com.youzan.mobile.biz.retail.vm;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.youzan.mobile.biz.retail.common.base.BaseVM;
import com.youzan.mobile.biz.retail.common.base.LiveResult;
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask;

import rx.Subscriber;

public class OnlineGoodsGroupEditVM extends BaseVM {
    public MutableLiveData<LiveResult<Boolean>> editResult = new MutableLiveData<>();
    public MutableLiveData<LiveResult<Boolean>> updateResult = new MutableLiveData<>();

    private OnlineGoodsTask onlineGoodsTask = new OnlineGoodsTask();

    public void renameGroup(String name, Context context) {
        subscriptions.add(onlineGoodsTask.createGoodsGroup(name, context).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                editResult.postValue(LiveResult.<Boolean>failure(throwable));
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Only onNext and onError post, so a request that completes without emitting
                // leaves observers with no result.
                editResult.postValue(LiveResult.success(aBoolean));
            }
        }));
    }

    public void updateGroupName(long id,String name){
        subscriptions.add(onlineGoodsTask.updateItemField(id,name).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                updateResult.postValue(LiveResult.<Boolean>failure(throwable));
            }

            @Override
            public void onNext(Boolean aBoolean) {
                updateResult.postValue(LiveResult.success(aBoolean));

            }
        }));
    }
}
