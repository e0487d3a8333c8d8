/*
 * Holds the state of the goods group list screen as data-binding observables and fetches groups
 * page by page. The chosen source status and offline store feed getSourceType and getStoreId,
 * whose values callers pass back into getGroups. Setting a store also recomputes isStoreHidden.
 * deleteGroupItem asks the server about a group, removes it from the caller's list on a true
 * answer, and posts the answer to groupResult.
 */
package com.youzan.mobile.biz.retail.vm;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.common.vo.ItemSourceStatus;
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;
import com.youzan.mobile.biz.retail.common.base.BaseVM;
import com.youzan.mobile.biz.retail.common.base.LiveResult;
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class OnlineGoodsGroupListVM extends BaseVM {
    public MutableLiveData<LiveResult<Boolean>> groupResult = new MutableLiveData<>();
    public ObservableBoolean isAllGroups = new ObservableBoolean(true);
    public ObservableBoolean isEditing = new ObservableBoolean(false);
    /**
     * hasStore and isStoreHidden start as opposites, both read once from the admin role at
     * construction.
     */
    public ObservableBoolean hasStore = new ObservableBoolean(StoreUtil.INSTANCE.isAdminRole());
    public ObservableBoolean isStoreHidden = new ObservableBoolean(!StoreUtil.INSTANCE.isAdminRole());
    public ObservableField<ItemSourceStatus> sourceStatus = new ObservableField<>();
    public ObservableField<OfflineStoreDTO> offlineStore = new ObservableField<>();
    /**
     * Grouping is enabled only in mode zero, and the mode is read once when the view model is
     * created.
     */
    public ObservableBoolean isGroupingEnabled = new ObservableBoolean(MobileItemModule.INSTANCE.isModeZero());

    private OnlineGoodsTask onlineGoodsTask = new OnlineGoodsTask();

    public Observable<List<OnlineGoodsGroupVO>> getGroups(int pageNo, int pageSize, Context context, Integer sourceType, Long storeId) {
        // The first and fourth task arguments are always null here, so the list is filtered only
        // by source type and store.
        return onlineGoodsTask.getGoodsGroups(null, pageNo, pageSize, null, context, sourceType, storeId);
    }

    public Long getStoreId() {
        // With no store chosen the id is -1, which setOfflineStore turns into isStoreHidden false.
        if (null == offlineStore.get()) {
            return -1L;
        }
        return offlineStore.get().getKdtId();
    }

    public Integer getSourceType() {
        if (null == sourceStatus.get()) {
            // With no source status chosen, 1 is used as the default type.
            return 1;
        }
        return sourceStatus.get().getType();
    }

    /**
     * Changes the caller's list from inside the callback, so the caller must own a list that
     * accepts removal on the thread where the result arrives.
     */
    public void deleteGroupItem(@NonNull final List<OnlineGoodsGroupVO> groups, @NonNull final OnlineGoodsGroupVO vo) {
        subscriptions.add(onlineGoodsTask.hasGoodsInGroup(vo.groupId).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                groupResult.postValue(LiveResult.<Boolean>failure(throwable));
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // Removal relies on the VO's equals, and only the first matching element is
                    // removed.
                    groups.remove(vo);
                }
                groupResult.postValue(LiveResult.success(aBoolean));
            }
        }));
    }

    public void setSourceStatus(ItemSourceStatus s) {
        sourceStatus.set(s);
    }

    public void setOfflineStore(OfflineStoreDTO offlineStore) {
        this.offlineStore.set(offlineStore);
        // A store id above zero hides the store entry; for example, a null store gives -1 and
        // false, and a kdtId of 12 gives true.
        isStoreHidden.set(getStoreId() > 0);
    }

}
