/*
 * A thin view model that passes the page, page size, auto-template flag and context straight to
 * OnlineGoodsTask. It returns the delivery template Observable without subscribing, so the caller
 * owns the subscription.
 */
package com.youzan.mobile.biz.retail.vm;

import android.content.Context;

import com.youzan.mobile.biz.retail.common.base.BaseVM;
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO;
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask;

import java.util.List;

import rx.Observable;

public class OnlineGoodsFreightSettingVM extends BaseVM{
    private OnlineGoodsTask onlineGoodsTask = new OnlineGoodsTask();

    public Observable<List<DeliveryTemplateItemDTO>> getDeliveryTemplates(int page,int pageSize,boolean fetchAutoTemplate,Context context){
        return onlineGoodsTask.getDeliveryTemplates(page,pageSize, fetchAutoTemplate, context);
    }
}
