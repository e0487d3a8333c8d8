/*
 * Loads up to 100 return addresses in one page, from one of two endpoints chosen by
 * ConfigCenterUtils.isNotImportantShop. They are shown in a ListView, with a CommonEmptyView for
 * the empty and network-error states. Each load builds a new AddressAdapter over the current
 * addresses list. A tap on a row reaches sendAddress, which hands the chosen address to the host
 * activity and finishes it. The empty view's reload button runs the same load again.
 */
package com.dornevik.kdt.business.team.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.adapter.AddressAdapter;
import com.dornevik.kdt.business.team.entity.ShopAddressModel;
import com.dornevik.kdt.business.team.remote.ShopService;
import com.dornevik.kdt.business.team.remote.response.ShopAddressListResponse;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.utils.ConfigCenterUtils;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.wantui.emptyview.CommonEmptyView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Response;
import rx.Observable;
import rx.functions.Func1;

/**
 * The shop's return addresses (wsc://shop/returnAddress/send). When opened to send one
 * (args_is_send_goods), each row can be selected, and the chosen address goes back to the caller
 * as the extras "address", "name" and "mobile".
 */
public class ReturnAddressFragment extends BaseFragment {

    /**
     * Argument key read once in onCreate; without arguments the page only lists addresses.
     */
    private static final String ARG_IS_SEND_GOODS = "args_is_send_goods";

    private ListView listView;
    private CommonEmptyView emptyView;
    /**
     * Replaced, not edited, on each load. The row listener reads this field at tap time, so it
     * refers to the list that the current adapter shows.
     */
    private List<ShopAddressModel> addresses = new ArrayList<>();
    private ShopService shopService;
    private boolean isSendGoods;

    public static ReturnAddressFragment newInstance(boolean isSendGoods) {
        ReturnAddressFragment fragment = new ReturnAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_SEND_GOODS, isSendGoods);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment is created without newInstance, and the flag then
        // falls back to false.
        isSendGoods = getArguments() != null && getArguments().getBoolean(ARG_IS_SEND_GOODS, false);
        shopService = CarmenServiceFactory.createService(ShopService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_list, container, false);
        listView = (ListView) view.findViewById(R.id.address_list);
        emptyView = (CommonEmptyView) view.findViewById(R.id.empty_view);
        emptyView.setOnReloadClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                loadAddresses();
                return null;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity exists, because the transformer and the subscriber are
        // both given getContext().
        loadAddresses();
    }

    /**
     * Nothing is edited on this page, so leaving never discards anything.
     */
    public boolean canLeave() {
        return true;
    }

    private void loadAddresses() {
        showProgress();
        Observable<Response<ShopAddressListResponse>> remoteObservable;
        // Both branches ask for type return, page 1 and page size 100, so addresses past the first
        // 100 are not shown.
        if (ConfigCenterUtils.isNotImportantShop()) {
            remoteObservable = shopService.getShopAddressList("return", 1, 100);
        } else {
            remoteObservable = shopService.getKdtShopAddressList("return", 1, 100);
        }
        remoteObservable
                .compose(new RemoteTransformer(getContext()))
                .map(new Func1<ShopAddressListResponse, List<ShopAddressModel>>() {
                    @Override
                    public List<ShopAddressModel> call(ShopAddressListResponse response) {
                        // Unwraps the nested response to its address list, which may be null;
                        // onNext treats null like an empty list.
                        return response.response.list;
                    }
                })
                .subscribe(new ToastSubscriber<List<ShopAddressModel>>(getContext()) {
                    @Override
                    public void onNext(List<ShopAddressModel> addressModels) {
                        // An empty or missing list shows the empty state and installs an empty
                        // adapter, so rows from an earlier load disappear.
                        if (addressModels == null || addressModels.isEmpty()) {
                            emptyView.showEmpty();
                            addresses = new ArrayList<>();
                        } else {
                            addresses = addressModels;
                            emptyView.hide();
                        }
                        for (ShopAddressModel address : addresses) {
                            // Select markers appear only in send mode. The adapter is built after
                            // this loop, so it sees the flags.
                            address.showSelect = isSendGoods;
                        }
                        AddressAdapter adapter = new AddressAdapter(addresses);
                        adapter.setOnSelectAddressListener(new AddressAdapter.OnSelectAddressListener() {
                            @Override
                            public void onAddressSelected(int position) {
                                sendAddress(addresses.get(position));
                            }
                        });
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onCompleted() {
                        // Progress is hidden either on completion or on error, whichever ends the
                        // stream.
                        super.onCompleted();
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        hideProgress();
                        // The error state offers the reload button set up in onCreateView.
                        emptyView.showNetError();
                    }
                });
    }

    private void sendAddress(ShopAddressModel address) {
        // A tap that arrives after the fragment is detached finds no host and does nothing.
        Activity host = getActivity();
        if (host == null) {
            return;
        }
        Intent data = new Intent();
        // Area and street are joined with no separator, and a null part counts as empty. For
        // example, area "A" with a null street gives "A".
        data.putExtra("address", (address.area == null ? "" : address.area) + (address.address == null ? "" : address.address));
        data.putExtra("name", address.contactName);
        data.putExtra("mobile", address.mobile);
        // The caller gets the three strings with RESULT_OK, and finishing right away returns
        // control to it.
        host.setResult(Activity.RESULT_OK, data);
        host.finish();
    }
}
