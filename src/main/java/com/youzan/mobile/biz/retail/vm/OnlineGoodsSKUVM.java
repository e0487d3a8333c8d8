/*
 * Resolves goods ids through OnlineGoodsTask and reports them through two LiveData fields.
 * fetchSkuId looks up an id by SKU alias and posts to skuResult; updateSku sends an id and alias
 * and posts to skuUpdateResult. Results are set with setValue, so emissions must reach these
 * subscribers on the main thread.
 */
package com.youzan.mobile.biz.retail.vm;

import android.arch.lifecycle.MutableLiveData;

import com.youzan.mobile.biz.retail.common.base.BaseVM;
import com.youzan.mobile.biz.retail.common.base.LiveResult;
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask;

import rx.Subscriber;

public class OnlineGoodsSKUVM extends BaseVM {

    private OnlineGoodsTask onlineGoodsTask = new OnlineGoodsTask();
    public MutableLiveData<LiveResult<Long>> skuResult = new MutableLiveData<>();
    public MutableLiveData<LiveResult<Long>> skuUpdateResult = new MutableLiveData<>();

    public void fetchSkuId(String skuAlias){
        // The id is resolved with getGoodsIdByKey, and only onNext and onError produce a value for
        // observers.
        onlineGoodsTask.getGoodsIdByKey(skuAlias).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                skuResult.setValue(LiveResult.<Long>failure(throwable));
            }

            @Override
            public void onNext(Long aLong) {
                skuResult.setValue(LiveResult.success(aLong));
            }
        });
    }

    public void updateSku(long id,String skuAlias){
        // Passes both the existing id and the alias to getGoodsIdByAlias; the emitted Long is
        // forwarded unchanged.
        onlineGoodsTask.getGoodsIdByAlias(id,skuAlias).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                skuUpdateResult.setValue(LiveResult.<Long>failure(throwable));
            }

            @Override
            public void onNext(Long aLong) {
                skuUpdateResult.setValue(LiveResult.success(aLong));
            }
        });
    }
}
