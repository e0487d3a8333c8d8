/*
 * Supplies the country code list. When the copy in AccountStore is older than ten minutes it reads
 * the list from the network and stores the fresh copy; otherwise it emits the stored list. The
 * stored path reads on an IO thread and delivers on the Android main thread.
 */
package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.remote.response.CountryCodeResponse;
import com.youzan.mobile.account.remote.services.CountryCodeService;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CountryCodeAPI extends BaseAPI {
    /**
     * 10 * 60 * 1000 = 600000 ms.
     */
    private static final long REFRESH_CODE_LIST_INTERVAL = 10 * 60 * 1000;//10min

    private CountryCodeService countryCodeService;

    public CountryCodeAPI(Context context, AppInfo appInfo, AccountStore store) {
        super(context, appInfo, store);
        countryCodeService = CarmenServiceFactory.createEntryService(CountryCodeService.class);
    }

    /**
     * @return 获取完整的国家代码列表
     */
    public Observable<List<CountryCategoryModel>> fetch() {
        final AccountStore accountStore = getAccountStore();
        final Context context = getContext();

        // Both times come from the device clock despite the name remoteTime. Example: saved at
        // 1000 and called at 601500 gives 600500 > 600000, so the network is used; a difference of
        // exactly 600000 still reads the stored list.
        final long localTime = accountStore.getCountryDataSavedTime();
        final long remoteTime = System.currentTimeMillis();

        if (remoteTime - localTime > REFRESH_CODE_LIST_INTERVAL) {
            return countryCodeService.retrieve().compose(new RemoteTransformer(context)).map(new Func1<CountryCodeResponse, List<CountryCategoryModel>>() {
                @Override
                public List<CountryCategoryModel> call(CountryCodeResponse countryCodeResponse) {
                    return countryCodeResponse.response.data;
                }
            }).doOnNext(new Action1<List<CountryCategoryModel>>() {
                @Override
                public void call(List<CountryCategoryModel> countryCategoryModels) {
                    // The network result is written back so later calls within the interval can
                    // read it from the store.
                    accountStore.saveCountryData(countryCategoryModels);
                }
            });
        }

        Observable<List<CountryCategoryModel>> observable = Observable.create(new Observable.OnSubscribe<List<CountryCategoryModel>>() {
            @Override
            public void call(Subscriber<? super List<CountryCategoryModel>> subscriber) {
                // Nothing is read or emitted once the subscriber has unsubscribed.
                if(subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(accountStore.getCountryData());
                subscriber.onCompleted();
            }
        });

        // Only this stored path sets its schedulers here; the network path relies on whatever
        // RemoteTransformer does.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
