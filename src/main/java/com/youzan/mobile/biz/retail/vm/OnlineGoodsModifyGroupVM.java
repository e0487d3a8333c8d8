/*
 * Searches goods groups by keyword and assigns a set of goods to a set of groups. searchGroups
 * keeps only groups whose defaultFlag is 0 or 4 and turns a null page into an empty list.
 * updateGroups picks the request by module mode. In mode one or two it maps each goods id to the
 * group id list and sends that map; otherwise it sends both id lists as comma-joined strings.
 * Either way the outcome goes to groupLiveData.
 */
package com.youzan.mobile.biz.retail.vm;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.retail.common.base.BaseVM;
import com.youzan.mobile.biz.retail.common.base.LiveResult;
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class OnlineGoodsModifyGroupVM extends BaseVM {
    public MutableLiveData<LiveResult<Boolean>> groupLiveData = new MutableLiveData<>();

    private OnlineGoodsTask onlineGoodsTask = new OnlineGoodsTask();

    public Observable<List<OnlineGoodsGroupVO>> searchGroups(int pageNo, int pageSize, String keyword, Context context) {
        return onlineGoodsTask.getGoodsGroups(null, pageNo, pageSize, keyword, context, null, null).map(new Func1<List<OnlineGoodsGroupVO>, List<OnlineGoodsGroupVO>>() {
            @Override
            public List<OnlineGoodsGroupVO> call(List<OnlineGoodsGroupVO> onlineGoodsGroupVOS) {
                if (null == onlineGoodsGroupVOS) {
                    return new ArrayList<>();
                }
                // An explicit iterator allows removal during the loop; removing inside a for-each
                // would throw ConcurrentModificationException.
                Iterator<OnlineGoodsGroupVO> it = onlineGoodsGroupVOS.iterator();
                while (it.hasNext()) {
                    int currentFlag = it.next().defaultFlag;
                    // For example, flags [0, 1, 4] keep the first and third groups and drop the
                    // second.
                    if (!(currentFlag == 0 || currentFlag == 4)) {
                        it.remove();
                    }
                }
                return onlineGoodsGroupVOS;
            }
        });
    }

    /**
     * Builds a comma-separated string: [3, 7, 9] gives "3,7,9", and an empty list gives "".
     */
    private String joinIds(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            sb.append(id);
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public void updateGroups(@NonNull List<Long> goodsIds, @NonNull List<Long> groupIds, Context context) {
        if (MobileItemModule.INSTANCE.isModeOneOrTwo()) {
            HashMap<Long, List<Long>> params = new HashMap<>();
            for (Long id : goodsIds) {
                // Every key points to the same groupIds list instance, so changing that list
                // before the request is built changes every entry.
                params.put(id, groupIds);
            }
            subscriptions.add(onlineGoodsTask.updateGoodsOrder(params).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    // setValue, unlike postValue, requires the result to arrive on the main
                    // thread, because LiveData rejects setValue from other threads.
                    groupLiveData.setValue(LiveResult.<Boolean>failure(throwable));
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    groupLiveData.setValue(LiveResult.success(aBoolean));
                }
            }));
        } else {
            subscriptions.add(onlineGoodsTask.updateGroupInfo(joinIds(groupIds), joinIds(goodsIds), context).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    groupLiveData.setValue(LiveResult.<Boolean>failure(throwable));
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    groupLiveData.setValue(LiveResult.success(aBoolean));
                }
            }));
        }
    }
}
