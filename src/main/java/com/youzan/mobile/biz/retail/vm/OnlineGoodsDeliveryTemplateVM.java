/*
 * Loads one delivery template by id, writes a readable region description onto each of its freight
 * ranges, and posts the result or error to templateLiveData. formatRegions sorts region entries
 * into three groups: whole provinces with no city or county, cities grouped by province, and
 * counties grouped by city. It then joins the three groups into one string in that order.
 */
package com.youzan.mobile.biz.retail.vm;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.BaseVM;
import com.youzan.mobile.biz.retail.common.base.LiveResult;
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO;
import com.youzan.mobile.biz.retail.http.dto.FreightRangeDTO;
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class OnlineGoodsDeliveryTemplateVM extends BaseVM {

    private OnlineGoodsTask onlineGoodsTask = new OnlineGoodsTask();
    public MutableLiveData<LiveResult<DeliveryTemplateItemDTO>> templateLiveData = new MutableLiveData<>();

    public void loadTemplate(long id) {
        subscriptions.add(onlineGoodsTask.getDeliveryTemplate(id).subscribe(new Subscriber<DeliveryTemplateItemDTO>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                templateLiveData.postValue(LiveResult.<DeliveryTemplateItemDTO>failure(throwable));
            }

            @Override
            public void onNext(DeliveryTemplateItemDTO deliveryTemplateItemDTO) {
                // A null template or null rule list skips formatting, but success is still posted,
                // possibly with a null DTO.
                if (null != deliveryTemplateItemDTO && null != deliveryTemplateItemDTO.valuationRules) {
                    for (FreightRangeDTO rangeDTO : deliveryTemplateItemDTO.valuationRules
                            ) {
                        // The DTO is changed in place before posting, so observers see regionDesc
                        // already filled.
                        rangeDTO.regionDesc = formatRegions(rangeDTO.regionInfos);
                    }
                }
                templateLiveData.postValue(LiveResult.success(deliveryTemplateItemDTO));

            }
        }));
    }

    @Nullable
    private String formatRegions(@Nullable List<FreightRangeDTO.RegionInfo> mRegions) {
        if (null == mRegions) {
            return null;
        }

        List<String> mProvinces = new ArrayList<>();
        for (FreightRangeDTO.RegionInfo s : mRegions
                ) {
            // An entry counts as a whole province only when it has a province name and neither a
            // city nor a county.
            if (TextUtils.isEmpty(s.cityName) && TextUtils.isEmpty(s.countyName) && !TextUtils.isEmpty(s.provinceName)) {
                mProvinces.add(s.provinceName);
            }
        }

        // every province selected means the whole country
        if (mProvinces.size() == 34) {
            return MobileItemModule.application.getString(R.string.item_sdk_retail_goods_delivery_all_country);
        }
        // Keyed by province name; HashMap iteration order decides the group order in the output,
        // not the input order.
        HashMap<String, List<String>> mCities = new HashMap<>();
        for (FreightRangeDTO.RegionInfo s : mRegions
                ) {
            if (TextUtils.isEmpty(s.countyName) && !TextUtils.isEmpty(s.provinceName) && !TextUtils.isEmpty(s.cityName)) {
                List<String> mCityList = new ArrayList<>();
                if (mCities.containsKey(s.provinceName)) {
                    mCityList = mCities.get(s.provinceName);
                }
                mCityList.add(s.cityName);
                mCities.put(s.provinceName, mCityList);
            }

        }

        HashMap<String, List<String>> mCounties = new HashMap<>();
        for (FreightRangeDTO.RegionInfo s : mRegions
                ) {
            // Keyed by city name alone, so county entries with the same city name share one group
            // whatever their province; no province name is required here.
            if (!TextUtils.isEmpty(s.countyName) && !TextUtils.isEmpty(s.cityName)) {
                List<String> mCountyList = new ArrayList<>();
                if (mCounties.containsKey(s.cityName)) {
                    mCountyList = mCounties.get(s.cityName);
                }
                mCountyList.add(s.countyName);
                mCounties.put(s.cityName, mCountyList);

            }

        }
        // Each name or group is followed by a separator. For example, entries (A), (B, X), (B, Y)
        // and (C, Z, Q) give A、B(X，Y)、Z(Q) once the last separator is dropped.
        StringBuilder info = new StringBuilder();
        for (String s : mProvinces
                ) {
            info.append(s);
            info.append("、");
        }

        for (Map.Entry<String, List<String>> e : mCities.entrySet()) {
            info.append(e.getKey());
            info.append("(");
            info.append(TextUtils.join("，", e.getValue()));
            info.append(")");
            info.append("、");
        }

        for (Map.Entry<String, List<String>> e : mCounties.entrySet()) {
            info.append(e.getKey());
            info.append("(");
            info.append(TextUtils.join("，", e.getValue()));
            info.append(")");
            info.append("、");
        }

        // Drops the trailing separator; the length check keeps an empty builder from failing.
        if (info.length() > 0) {
            info.deleteCharAt(info.length() - 1);
        }
        return info.toString();
    }
}
