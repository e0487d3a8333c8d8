/*
 * Shows the shop's addresses of one type in a list, with an empty or network-error state and a
 * reload button. The type comes from the "extra_type" argument set by newInstance. loadAddresses
 * runs when the activity is created, when a ShopAddressEvent arrives, when reload is tapped and
 * when the fragment becomes visible again. Each time, it picks one of two remote endpoints from
 * config, asks for the first page, and rebuilds the adapter from the result.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.adapter.AddressAdapter;
import com.dornevik.kdt.business.team.entity.ShopAddressModel;
import com.dornevik.kdt.business.team.event.ShopAddressEvent;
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
import rx.functions.Action1;
import rx.functions.Func1;

public class AddressListFragment extends BaseFragment {

    private ListView listView;
    private CommonEmptyView emptyView;
    /**
     * The default is replaced in onCreate by the argument, which becomes null if the key is
     * absent.
     */
    private String listType = "return";
    private AddressAdapter adapter;
    private List<ShopAddressModel> addresses = new ArrayList<>();
    private ShopService shopService;

    /**
     * Only this factory sets the arguments that onCreate reads, so creating the fragment another
     * way leaves getArguments() null.
     */
    public static AddressListFragment newInstance(String listType) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_type", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The service is created here, so loadAddresses can only run after this point.
        shopService = CarmenServiceFactory.createService(ShopService.class);
        loadAddresses();

        // Any address change posted as a ShopAddressEvent triggers a full reload; errors on the
        // stream are only printed.
        observeEvent(ShopAddressEvent.class)
                .subscribe(new Action1<ShopAddressEvent>() {
                    @Override
                    public void call(ShopAddressEvent shopAddressEvent) {
                        loadAddresses();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = getArguments().getString("extra_type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters on the root of this layout are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_address_list, null);
        listView = (ListView) view.findViewById(R.id.address_list);
        emptyView = (CommonEmptyView) view.findViewById(R.id.empty_view);
        emptyView.setOnReloadClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                loadAddresses();
                // Function1 expects a Unit result; null is returned to Java callers.
                return null;
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when a hidden fragment is shown again, so edits made elsewhere appear.
        if (!hidden) {
            loadAddresses();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void loadAddresses() {
        // Progress is hidden in onCompleted or onError.
        showProgress();

        Observable<Response<ShopAddressListResponse>> remoteObservable;
        // Both endpoints take the same type and paging: page 1, 100 items, so at most 100
        // addresses are shown.
        if (ConfigCenterUtils.isNotImportantShop()) {
            remoteObservable = shopService.getShopAddressList(listType, 1, 100);
        } else {
            remoteObservable = shopService.getKdtShopAddressList(listType, 1, 100);
        }
        remoteObservable
                .compose(new RemoteTransformer(getContext()))
                .map(new Func1<ShopAddressListResponse, List<ShopAddressModel>>() {
                    @Override
                    public List<ShopAddressModel> call(ShopAddressListResponse response) {
                        // The RemoteTransformer step yields the response body, from which the
                        // inner list is taken.
                        return response.response.list;
                    }
                })
                .subscribe(new ToastSubscriber<List<ShopAddressModel>>(getContext()) {
                    @Override
                    public void onNext(List<ShopAddressModel> addressModels) {

                        // A null or empty list shows the empty state and binds a new empty list,
                        // so old rows are cleared.
                        if (addressModels == null || addressModels.isEmpty()) {
                            emptyView.showEmpty();
                            addresses = new ArrayList<>();
                        } else {
                            addresses = addressModels;
                            emptyView.hide();
                        }

                        // A new adapter is set on every load instead of updating the old one.
                        adapter = new AddressAdapter(addresses);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // On failure the list keeps its last contents and the empty view switches
                        // to its network-error state.
                        hideProgress();
                        emptyView.showNetError();
                    }
                });
    }
}
