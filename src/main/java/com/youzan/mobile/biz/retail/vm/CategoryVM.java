/*
 * View model for goods categories. It returns the category list as an Observable the caller
 * subscribes to, and it loads one category by id, posting the result or error to categoryLiveData.
 * The single load is registered through addSubscription, so its lifetime follows the base class's
 * subscription handling.
 */
package com.youzan.mobile.biz.retail.vm;

import android.arch.lifecycle.MutableLiveData;

import com.youzan.mobile.biz.retail.common.base.BaseVM;
import com.youzan.mobile.biz.retail.common.base.LiveResult;
import com.youzan.mobile.biz.retail.http.dto.category.GoodsCategoryDTO;
import com.youzan.mobile.biz.retail.http.task.CategoryTask;
import com.youzan.mobile.biz.retail.vo.category.GoodsCategoryVO;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class CategoryVM extends BaseVM {
    private CategoryTask categoryTask = new CategoryTask();

    public MutableLiveData<LiveResult<GoodsCategoryDTO>> categoryLiveData = new MutableLiveData<>();

    public Observable<List<GoodsCategoryVO>> getCategoryList(long categoryId) {
        // retry(1) resubscribes once after an error, so the caller sees a failure only when two
        // attempts in a row fail.
        return categoryTask.getCategories(categoryId).retry(1L);
    }

    public void loadCategory(long categoryId) {
        addSubscription(categoryTask.getCategory(categoryId).subscribe(new Action1<GoodsCategoryDTO>() {
            @Override
            public void call(GoodsCategoryDTO goodsCategoryDTO) {
                // postValue accepts calls from any thread; success and failure go to the same
                // LiveData, told apart by the LiveResult wrapper.
                categoryLiveData.postValue(LiveResult.success(goodsCategoryDTO));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                categoryLiveData.postValue(LiveResult.failure(throwable));
            }
        }));
    }
}
