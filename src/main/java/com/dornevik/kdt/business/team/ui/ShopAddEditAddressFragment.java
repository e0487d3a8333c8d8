/*
 * Edits one shop address in a form. For a nonzero address id it first fetches the address and
 * fills the fields, keeping the fetched model so its region id and area go back on save. Saving
 * checks the three typed fields and builds a string map with the address type and the matching
 * default flag. It then calls an add or update endpoint, each chosen between two services by
 * ConfigCenterUtils.isNotImportantShop. A successful reply posts a ShopAddressEvent with the
 * record id on RxBus and finishes the host activity.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.ShopAddressModel;
import com.dornevik.kdt.business.team.event.ShopAddressEvent;
import com.dornevik.kdt.business.team.remote.ShopService;
import com.dornevik.kdt.business.team.remote.response.AddressUpdateResponse;
import com.dornevik.kdt.business.team.remote.response.ShopAddressResponse;
import com.dornevik.kdt.core.bus.RxBus;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.utils.ConfigCenterUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import rx.Observable;

/**
 * Adds a shop address (address id 0) or edits one. The region of an edited address is kept; on
 * saving, the address lists are told through a ShopAddressEvent.
 */
public class ShopAddEditAddressFragment extends BaseFragment {

    /**
     * Zero means a new address: no fetch happens and save uses an add endpoint.
     */
    private long addressId;
    /**
     * When true, save adds a new record even for a nonzero id, built from the loaded and typed
     * fields, instead of updating that id.
     */
    private boolean isCreateAddress;
    /**
     * Forces the default box on, both at first and after the fetch.
     */
    private boolean isSetDefault;
    /**
     * Selects the default flag's key and value: return, invoice, or anything else. When empty, it
     * takes the fetched address's own type.
     */
    private String addressType;

    private ShopService shopService;
    /**
     * Set only by showAddress. It stays null for a new address, and save then sends no region_id
     * or area.
     */
    private ShopAddressModel address;

    private EditText contactInput;
    private EditText mobileInput;
    private TextView areaView;
    private EditText detailInput;
    private CheckBox defaultCheck;

    public static ShopAddEditAddressFragment newInstance(long addressId, boolean isCreateAddress,
                                                         boolean isSetDefault, String addressType) {
        ShopAddEditAddressFragment fragment = new ShopAddEditAddressFragment();
        Bundle args = new Bundle();
        args.putLong("extra_address_id", addressId);
        args.putBoolean("extra_create_address", isCreateAddress);
        args.putBoolean("extra_set_default", isSetDefault);
        args.putString("extra_address_type", addressType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        Bundle args = getArguments();
        addressId = args.getLong("extra_address_id");
        isCreateAddress = args.getBoolean("extra_create_address");
        isSetDefault = args.getBoolean("extra_set_default");
        addressType = args.getString("extra_address_type");
        shopService = CarmenServiceFactory.createService(ShopService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_shop_add_edit_address, container, false);
        contactInput = (EditText) root.findViewById(R.id.shop_address_contact);
        mobileInput = (EditText) root.findViewById(R.id.shop_address_mobile);
        areaView = (TextView) root.findViewById(R.id.shop_address_area);
        detailInput = (EditText) root.findViewById(R.id.shop_address_detail);
        defaultCheck = (CheckBox) root.findViewById(R.id.shop_address_default);
        // Set before any fetch. showAddress may later turn the box on, but never turns off a
        // forced default.
        defaultCheck.setChecked(isSetDefault);
        root.findViewById(R.id.shop_address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                save();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only existing addresses are fetched; the fields of a new one start empty.
        if (addressId != 0L) {
            loadAddress();
        }
    }

    private void loadAddress() {
        // The same switch picks the service here as in save.
        Observable<Response<ShopAddressResponse>> remote = ConfigCenterUtils.isNotImportantShop()
                ? shopService.getWscShopAddress(addressId)
                : shopService.getShopAddressDetail(addressId);
        remote.compose(new RemoteTransformer<ShopAddressResponse>(getContext()))
                .compose(this.<ShopAddressResponse>loadingTransformer())
                .subscribe(new ToastSubscriber<ShopAddressResponse>(getContext()) {
                    @Override
                    public void onNext(ShopAddressResponse response) {
                        // A reply without the inner model leaves the form as it is.
                        if (response != null && response.response != null) {
                            showAddress(response.response);
                        }
                    }
                });
    }

    private void showAddress(ShopAddressModel model) {
        address = model;
        // A type passed in the arguments wins; the fetched type fills in only when none was
        // passed.
        if (TextUtils.isEmpty(addressType)) {
            addressType = model.type;
        }
        contactInput.setText(model.contactName);
        mobileInput.setText(model.mobile);
        areaView.setText(model.area);
        detailInput.setText(model.address);
        // For example, a return address with isReturnDefault 1 opens checked even when
        // isSetDefault is false.
        defaultCheck.setChecked(isSetDefault || isDefault(model));
    }

    /** The default flag that belongs to the address type: return, invoice, or the plain one. */
    private String defaultKey() {
        // For example, type invoice gives is_invoice_default, and an empty or unknown type falls
        // back to is_default. isDefault uses the same branches, so the flag read and the key
        // written match.
        if ("return".equals(addressType)) {
            return "is_return_default";
        } else if ("invoice".equals(addressType)) {
            return "is_invoice_default";
        }
        return "is_default";
    }

    private boolean isDefault(ShopAddressModel model) {
        if ("return".equals(addressType)) {
            return model.isReturnDefault == 1;
        } else if ("invoice".equals(addressType)) {
            return model.isInvoiceDefault == 1;
        }
        return model.isDefault == 1;
    }

    private void save() {
        String contact = contactInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String detail = detailInput.getText().toString().trim();
        // The fields are trimmed first, so input made only of spaces also counts as missing.
        if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(detail)) {
            ToastUtils.showResToast(getContext(), R.string.shop_address_incomplete);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("contact_name", contact);
        params.put("mobile", mobile);
        params.put("address", detail);
        if (!TextUtils.isEmpty(addressType)) {
            params.put("type", addressType);
        }
        // Exactly one default key is sent: 1 when checked and 0 otherwise, so saving can also
        // clear a default.
        params.put(defaultKey(), defaultCheck.isChecked() ? "1" : "0");
        // Region data comes only from the fetched address, since the area view is never read back.
        // If save runs before the fetch returns, region_id and area are left out.
        if (address != null) {
            params.put("region_id", String.valueOf(address.regionId));
            if (address.area != null) {
                params.put("area", address.area);
            }
        }

        boolean wsc = ConfigCenterUtils.isNotImportantShop();
        Observable<Response<AddressUpdateResponse>> remote;
        // A zero id or the create flag selects add; otherwise the id goes into the map and an
        // update is sent.
        if (addressId == 0L || isCreateAddress) {
            remote = wsc ? shopService.addWscShopAddress(params) : shopService.addKdtShopAddress(params);
        } else {
            params.put("id", String.valueOf(addressId));
            remote = wsc ? shopService.updateShopAddress(params) : shopService.updateKdtShopAddress(params);
        }
        remote.compose(new RemoteTransformer<AddressUpdateResponse>(getContext()))
                .compose(this.<AddressUpdateResponse>loadingTransformer())
                .subscribe(new ToastSubscriber<AddressUpdateResponse>(getContext()) {
                    @Override
                    public void onNext(AddressUpdateResponse response) {
                        if (response != null && response.response != null && response.response.success) {
                            // A reply with recordId 0 falls back to the edited address's own id
                            // for the event; a nonzero recordId, such as a newly added record's,
                            // is used as is.
                            long id = response.response.recordId != 0L ? response.response.recordId : addressId;
                            // Posted before finishing, so listeners of ShopAddressEvent hear of
                            // the save even though the screen then closes.
                            RxBus.post(new ShopAddressEvent(id));
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            // An unsuccessful reply keeps the form open with its input.
                            ToastUtils.showDataFailedToast(getContext());
                        }
                    }
                });
    }
}
