/*
 * Loads a fan's or buyer's detail from FansService and shows it on a FansDetailView. attachView
 * must run before loadFansDetail, which dereferences the view and service that attachView stores.
 * loadFansDetail picks either the buyer summary or a typed fans summary from the register type and
 * the ids. It then hides loading when the stream ends, drops responses without a model, backfills
 * missing ids, and calls showDetail or showError.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.content.Context;
import android.text.TextUtils;

import com.dornevik.kdt.business.user.model.detail.FansDetailModel;
import com.dornevik.kdt.business.user.model.detail.FansInfoModel;
import com.dornevik.kdt.business.user.remote.FansService;
import com.dornevik.kdt.business.user.remote.response.FansDetailResponse;
import com.dornevik.kdt.medium.base.mvp.BasePresenter;
import com.dornevik.kdt.medium.biz.user.fans.FansRegisterTypes;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import retrofit2.Response;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class FansDetailPresenter implements BasePresenter<FansDetailView> {

    /**
     * Package-private; the FansDetailPresenter$1, $2 and $5 callbacks read it as presenter.view.
     */
    FansDetailView view;
    private FansService fansService;

    @Override
    public void attachView(FansDetailView view) {
        this.view = view;
        fansService = CarmenServiceFactory.createService(FansService.class);
    }

    /**
     * Ids count only when greater than zero; type is the fans summary type for typed registers,
     * and also for the fallback when the register type or fansId is missing.
     */
    public void loadFansDetail(final Context context, final long fansId, final long buyerId,
            final String registerType, final int type) {
        Observable<Response<FansDetailResponse>> fansDetailModelObservable = null;
        int fansType = type;
        if (!TextUtils.isEmpty(registerType) && fansId > 0) {
            if ("youzan".equals(registerType)) {
                // A positive buyerId wins over fansId; for example registerType youzan with
                // buyerId 0 and fansId 42 requests the buyer summary for 42.
                final long userId = buyerId > 0 ? buyerId : fansId;
                fansDetailModelObservable = fansService.getBuyerSummary(userId);
            } else if (FansRegisterTypes.isDefaultTypeRegister(registerType)) {
                // Default registers always query type 1 and ignore the type argument.
                fansDetailModelObservable = fansService.getFansSummary(fansId, 1);
            } else if (FansRegisterTypes.isTypedRegister(registerType)) {
                fansDetailModelObservable = fansService.getFansSummary(fansId, fansType);
            } else if (!TextUtils.isEmpty(registerType)
                    && (registerType.startsWith("mmp")
                    || registerType.startsWith("spotlight")
                    || registerType.startsWith("yzWeapp"))
                    && registerType.contains("_")
                    && registerType.split("_").length > 1) {
                // The text between the first and second underscore becomes the type, so mmp_3
                // yields 3. A string like mmp_ splits to one element and falls through to type 9,
                // while a non-numeric segment such as spotlight_x makes parseInt throw
                // NumberFormatException out of this method.
                fansType = Integer.parseInt(registerType.split("_")[1]);
                fansDetailModelObservable = fansService.getFansSummary(fansId, fansType);
            } else {
                fansDetailModelObservable = fansService.getFansSummary(fansId, 9);
            }
        } else {
            if (buyerId > 0) {
                fansDetailModelObservable = fansService.getBuyerSummary(buyerId);
            } else if (fansId > 0 && fansType > 0) {
                fansDetailModelObservable = fansService.getFansSummary(fansId, fansType);
            } else {
                // Reached when buyerId is not positive and fansId or type is not positive, so
                // fansId can be zero or negative here.
                fansDetailModelObservable = fansService.getFansSummary(fansId, 9);
            }
        }

        // Every branch above assigns the observable, so this check only guards a null returned by
        // the service.
        if (null != fansDetailModelObservable) {
            final int finalFansType = fansType;
            fansDetailModelObservable.compose(new RemoteTransformer<FansDetailResponse>(context))
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            view.hideLoading();
                        }
                    }).filter(new Func1<FansDetailResponse, Boolean>() {
                        @Override
                        public Boolean call(FansDetailResponse fansDetailResponse) {
                            return fansDetailResponse.fansDetailModel != null;
                        }
                    }).map(new Func1<FansDetailResponse, FansDetailModel>() {
                        @Override
                        public FansDetailModel call(FansDetailResponse fansDetailResponse) {
                            return fansDetailResponse.fansDetailModel;
                        }
                    }).subscribe(new Action1<FansDetailModel>() {
                        @Override
                        public void call(FansDetailModel fansDetailModel) {
                            // Server ids of zero or less are replaced with the ids this call was
                            // made with. fansType is set only together with a backfilled fansId,
                            // so a model that arrived with its own fansId keeps its own type.
                            FansInfoModel fansInfoModel = fansDetailModel.fansInfo;
                            if (fansInfoModel.buyerId <= 0) {
                                fansInfoModel.buyerId = buyerId;
                            }
                            if (fansInfoModel.fansId <= 0) {
                                fansInfoModel.fansId = fansId;
                                fansInfoModel.fansType = finalFansType;
                            }
                            view.showDetail(fansDetailModel);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            try {
                                view.showError(throwable);
                            } catch (Throwable throwable1) {
                                throwable1.printStackTrace();
                            }
                        }
                    });
        }
    }
}
