/*
 * Lists a customer's verifiable benefits and submits the ones the user picks. onCreate reads the
 * customer, card number and benefit id from the arguments and builds the remote service, and
 * onViewCreated wires the list, empty view and confirm button and then calls loadBenefits.
 * Pressing confirm turns the adapter's chosen items into a JSON array and asks for confirmation in
 * a dialog, and submitVerification posts the array. On success the list is reloaded and a result
 * page is opened with request code 1, after which onActivityResult may send the user on to the
 * scan screen. Both network calls rely on customer being non-null, which onCreate ensures by
 * calling finishSelf otherwise.
 */
package com.dornevik.kdt.business.verification.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.adapter.VerifyBenefitAdapter;
import com.dornevik.kdt.business.verification.entity.BenefitEntity;
import com.dornevik.kdt.business.verification.entity.CustomerInfo;
import com.dornevik.kdt.business.verification.entity.VerifyBenefitResultEntity;
import com.dornevik.kdt.business.verification.remote.VerifyService;
import com.dornevik.kdt.business.verification.remote.response.BenefitListResponse;
import com.dornevik.kdt.business.verification.remote.response.VerifyBenefitResponse;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener;
import com.youzan.wantui.dialog.utils.YzBaseDialog;
import com.youzan.wantui.emptyview.CommonEmptyView;
import com.youzan.wantui.widget.YzDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class BenefitListFragment extends BaseFragment implements View.OnClickListener {

    private VerifyBenefitAdapter adapter;
    private CommonEmptyView emptyView;
    private CustomerInfo customer;
    private VerifyService verifyService;
    private String cardNo;
    /**
     * Filled from the arguments in onCreate. When no id was given, Bundle.getLong yields 0, so
     * this holds 0L rather than null.
     */
    private Long benefitId;

    /**
     * Fetches the first page of benefits and either fills the adapter or shows the empty view. It
     * runs when the view is created and again after each successful verification.
     */
    private void loadBenefits() {
        // A missing customer or a buyer id of 0 is treated as having nothing to verify, so no
        // request is sent.
        if (customer == null || customer.getBuyerId() == 0) {
            emptyView.showEmpty();
            return;
        }

        // Page 1 is always requested. The list query uses the customer's id, while the verify call
        // uses the buyer id. The progress indicator wraps the whole request: it is shown on
        // subscribe and hidden on either success or error.
        verifyService.getBenefitList(1, customer.getId(), cardNo, benefitId)
                .compose(new RemoteTransformerRx2<BenefitListResponse>(getContext()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideProgress();
                    }
                })
                .map(new Function<BenefitListResponse, List<BenefitEntity>>() {
                    @Override
                    public List<BenefitEntity> apply(BenefitListResponse benefitListResponse) throws Exception {
                        // Only the item list reaches the observer; the rest of the response is
                        // dropped.
                        return benefitListResponse.data.items;
                    }
                })
                .subscribe(new ToastObserver<List<BenefitEntity>>(getContext()) {
                    @Override
                    public void onNext(List<BenefitEntity> list) {
                        // An empty list also clears the adapter, so rows from an earlier load,
                        // such as the one before a verification, do not linger behind the empty
                        // view.
                        if (list.size() == 0) {
                            adapter.clearData();
                            emptyView.showEmpty();
                        } else {
                            emptyView.hide();
                            adapter.setData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The parent error handling runs first, then the empty view switches to
                        // its network-error state.
                        super.onError(e);
                        emptyView.showNetError();
                    }
                });
    }

    /**
     * Posts the selected benefits as a JSON string for the customer's buyer. The shop id comes
     * from the store id string: "1024" gives 1024L, while text that cannot be parsed as a long
     * prints the exception and sends null instead.
     */
    private void submitVerification(String postData) {
        Long shopId = null;
        try {
            shopId = Long.parseLong(ShopManager.getStoreId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        verifyService.verifyBenefit(customer.getBuyerId(), postData, 1, shopId)
                .compose(new RemoteTransformerRx2<VerifyBenefitResponse>(getContext()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideProgress();
                    }
                })
                .map(new Function<VerifyBenefitResponse, VerifyBenefitResultEntity>() {
                    @Override
                    public VerifyBenefitResultEntity apply(VerifyBenefitResponse verifyBenefitResponse) throws Exception {
                        return verifyBenefitResponse.data;
                    }
                })
                .subscribe(new ToastObserver<VerifyBenefitResultEntity>(getContext()) {
                    @Override
                    public void onNext(VerifyBenefitResultEntity verifyBenefitResultEntity) {
                        // The list is reloaded first so it reflects the verification when the user
                        // comes back. The result page then receives the result entity serialized
                        // to JSON and is opened with request code 1.
                        loadBenefits();

                        ZanURLRouter.from(BenefitListFragment.this)
                                .url("wsc://weex")
                                .putExtra("URI_TYPE", "com.dornevik.kdt")
                                .putExtra("EXTRA_H5_URL", "https://weex.storefront.example/mobile/ebiz-weex/verify-result.html")
                                .putExtra("EXTRA_DATA", JSON.toJSONString(verifyBenefitResultEntity))
                                .requestCode(1)
                                .navigate();
                    }
                });

    }

    /**
     * Handles any returning activity regardless of requestCode or resultCode, and acts only when
     * an Intent comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Map extra = (Map) data.getSerializableExtra("options");
            Log.i(className, "onActivityResult: " + extra);
            // Only a mode that is exactly the Integer 1 opens the scan screen, in QR code mode 2.
            // Any other mode, or a 1 stored as another number type, does nothing.
            // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing scan screen in the
            // stack.
            Object mode = extra.get("mode");
            if (mode instanceof Integer && (Integer) mode == 1) {
                ZanURLRouter.from(getContext())
                        .url("wsc://verify/scan")
                        .action(Intent.ACTION_VIEW)
                        .putExtra("qrCodeMode", 2)
                        .putExtra("titleResId", R.string.verification)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigate();
            }
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Only the confirm button is handled here.
        if (v.getId() == R.id.confirm_verify) {
            // The adapter returns the entities chosen for verification. When the list is empty, a
            // toast is shown and nothing is sent.
            List<BenefitEntity> extraItem = adapter.getExtraItemCount();
            if (extraItem.isEmpty()) {
                ToastUtil.showToastText(getContext(), "请选择需要核销的权益");
                return;
            }

            // Builds two views of the same selection. The JSON array for the request gives each
            // item an id, currNum from the remaining count and num from the usage count. The text
            // summary is for the dialog: a benefit titled "Wash" with usage 2 adds the line "Wash
            // x2".
            JSONArray jsonArray = new JSONArray();
            StringBuilder sb = new StringBuilder();
            for (BenefitEntity entity : extraItem) {
                JSONObject item = new JSONObject();
                item.put("id", entity.getId());
                item.put("currNum", entity.getRemindNum());
                item.put("num", entity.getUsageNum());
                jsonArray.add(item);
                sb.append(entity.getTitle())
                        .append("  x")
                        .append(entity.getUsageNum())
                        .append("\n");
            }

            // The dialog needs a live activity; when the fragment is detached, nothing is shown
            // and nothing is submitted.
            FragmentActivity activity = getActivity();
            if (null != activity) {
                YzDialog.Companion.showMsgDialog(activity, "确认核销操作后不可撤销", sb.toString(), "确认", new OnYzDialogButtonClickListener() {
                    @Override
                    public boolean onClick(@Nullable YzBaseDialog yzBaseDialog, @Nullable View v) {
                        // Both buttons dismiss the dialog themselves and return true. Only the
                        // confirm button calls submitVerification, passing the array built above.
                        if (yzBaseDialog != null) {
                            yzBaseDialog.doDismiss();
                        }
                        submitVerification(JSON.toJSONString(jsonArray));
                        return true;
                    }
                }, "取消", new OnYzDialogButtonClickListener() {
                    @Override
                    public boolean onClick(@Nullable YzBaseDialog yzBaseDialog, @Nullable View v) {
                        if (yzBaseDialog != null) {
                            yzBaseDialog.doDismiss();
                        }
                        return true;
                    }
                }, null, null, null, 0);
            }
        }
    }

    /**
     * Restores the arguments written by newInstance. Without a customer the screen can neither
     * load nor submit, so it shows a toast, calls finishSelf and returns before the service is
     * created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            customer = bundle.getParcelable("customer");
            cardNo = bundle.getString("cardNo");
            benefitId = bundle.getLong("benefitId");
        }
        if (customer == null) {
            ToastUtil.showToastText(getContext(), "暂无该客户信息");
            finishSelf();
            return;
        }
        verifyService = CarmenServiceFactory.createService(VerifyService.class);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_benefit_verification, container, false);
    }

    /**
     * The adapter and empty view must exist before loadBenefits runs, because its callbacks use
     * both.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.benefit_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new VerifyBenefitAdapter();
        emptyView = (CommonEmptyView) view.findViewById(R.id.empty_view);
        recyclerView.setAdapter(adapter);

        Button button = (Button) view.findViewById(R.id.confirm_verify);
        button.setOnClickListener(this);

        loadBenefits();
    }

    /**
     * benefitId is stored only when non-null, so onCreate reads 0L for a missing one.
     */
    public static BenefitListFragment newInstance(CustomerInfo customer, String cardNo, Long benefitId) {
        BenefitListFragment fragment = new BenefitListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("customer", customer);
        bundle.putString("cardNo", cardNo);
        if (benefitId != null) {
            bundle.putLong("benefitId", benefitId);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
