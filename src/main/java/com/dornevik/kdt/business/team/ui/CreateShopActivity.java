/*
 * Collects a new shop's details on one form and fills the business category spinner from the
 * server. On submit it turns the form into a CreateShopRequest, which goes through two server
 * steps in order. First validateShopLimit is called for the account's phone number. On a
 * successful reply, VerificationActivity receives the request and answers through onActivityResult
 * under REQUEST_VERIFY. A RESULT_OK answer whose kdtId string is numeric is parsed to a long and
 * returned; any other outcome leaves the form open.
 */
package com.dornevik.kdt.business.team.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.BusinessScope;
import com.dornevik.kdt.business.team.remote.ShopService;
import com.dornevik.kdt.business.team.remote.request.CreateShopRequest;
import com.dornevik.kdt.business.team.remote.response.BusinessScopeResponse;
import com.dornevik.kdt.business.team.remote.response.ValidateShopLimitResponse;
import com.dornevik.kdt.business.team.utils.CommonUtil;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a shop: the user gives its name, business category and address; once the server says
 * the account may open another shop, VerificationActivity asks for the image captcha and creates
 * it. The new shop's kdtId goes back to the caller under "kdtId" with RESULT_OK.
 */
public class CreateShopActivity extends BackableActivity implements View.OnClickListener {

    /**
     * Boolean extra set by startForResult; when it is absent it reads as false, so the default
     * set-up runs.
     */
    private static final String EXTRA_SKIP_INIT = "skip_init";
    /**
     * Request code for VerificationActivity; onActivityResult ignores every other code.
     */
    private static final int REQUEST_VERIFY = 1;

    private EditText shopNameInput;
    private Spinner businessSpinner;
    private EditText provinceInput;
    private EditText cityInput;
    private EditText districtInput;
    private EditText addressInput;
    private EditText companyNameInput;

    private ShopService shopService;
    /**
     * Kept in the same order as the spinner's names, so a spinner position indexes straight into
     * this list. It stays empty until loadBusinessScopes gets a reply.
     */
    private final List<BusinessScope> businessScopes = new ArrayList<>();
    private boolean skipInit;

    /**
     * @param skipInit true creates the shop without the default template set-up (skip_init=1)
     */
    public static void startForResult(Fragment fragment, boolean skipInit, int requestCode) {
        // The fragment starts the activity, so the result is delivered to that fragment's
        // onActivityResult.
        Intent intent = new Intent(fragment.getContext(), CreateShopActivity.class);
        intent.putExtra(EXTRA_SKIP_INIT, skipInit);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_shop);
        setTitle(R.string.create_shop_title);
        skipInit = getIntent().getBooleanExtra(EXTRA_SKIP_INIT, false);
        // The service must exist before loadBusinessScopes runs at the end of onCreate, and before
        // any click.
        shopService = CarmenServiceFactory.createService(ShopService.class);

        shopNameInput = (EditText) findViewById(R.id.create_shop_name_input);
        businessSpinner = (Spinner) findViewById(R.id.create_shop_business_choose);
        provinceInput = (EditText) findViewById(R.id.create_shop_province_input);
        cityInput = (EditText) findViewById(R.id.create_shop_city_input);
        districtInput = (EditText) findViewById(R.id.create_shop_district_input);
        addressInput = (EditText) findViewById(R.id.create_shop_address_input);
        companyNameInput = (EditText) findViewById(R.id.create_shop_company_name_input);
        Button submit = (Button) findViewById(R.id.create_shop_submit);
        submit.setOnClickListener(this);

        loadBusinessScopes();
    }

    private void loadBusinessScopes() {
        shopService.getBusinessScopeCategory()
                .compose(new RemoteTransformer<BusinessScopeResponse>(this))
                .subscribe(new ToastSubscriber<BusinessScopeResponse>(this) {
                    @Override
                    public void onNext(BusinessScopeResponse response) {
                        // Cleared and refilled on each reply so the list stays aligned with the
                        // new adapter. A null list from the server leaves the spinner empty.
                        businessScopes.clear();
                        if (response.businessScopes != null) {
                            businessScopes.addAll(response.businessScopes);
                        }
                        // Names are taken in list order. For example, scopes [A, B] give spinner
                        // items 0 = A and 1 = B, and readRequest maps position 1 back to B's id.
                        List<String> names = new ArrayList<>();
                        for (BusinessScope scope : businessScopes) {
                            names.add(scope.getName());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(CreateShopActivity.this,
                                R.layout.simple_spinner_item, names);
                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        businessSpinner.setAdapter(adapter);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.create_shop_submit) {
            return;
        }
        // readRequest returns null after showing its own notice, so nothing is sent for an
        // incomplete form.
        final CreateShopRequest request = readRequest();
        if (request == null) {
            return;
        }
        // The server first checks that this account may open one more shop.
        shopService.validateShopLimit(request.mobile)
                .compose(new RemoteTransformerRx2<ValidateShopLimitResponse>(this))
                .subscribe(new ToastObserver<ValidateShopLimitResponse>(this) {
                    @Override
                    public void onNext(ValidateShopLimitResponse response) {
                        // Only reached when the limit check replies successfully. The request is
                        // then handed to VerificationActivity whole, as an extra, for the captcha
                        // step.
                        Intent intent = new Intent(CreateShopActivity.this, VerificationActivity.class);
                        intent.putExtra(VerificationActivity.CREATE_SHOP_REQUEST_OBJ_KEY, request);
                        startActivityForResult(intent, REQUEST_VERIFY);
                    }
                });
    }

    /**
     * The form as a request, or null (with a notice) when a required field is empty.
     */
    private CreateShopRequest readRequest() {
        String shopName = shopNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(shopName)) {
            ToastUtils.showResToast(this, R.string.create_team_team_name_empty);
            return null;
        }
        // Counted on the trimmed name: 30 characters pass and 31 are rejected.
        if (shopName.length() > 30) {
            ToastUtils.showResToast(this, R.string.create_team_team_name_lenght);
            return null;
        }
        // getSelectedItemPosition returns -1 when the spinner has no items, so this check also
        // catches categories that have not loaded or that the server did not send.
        int position = businessSpinner.getSelectedItemPosition();
        if (position < 0 || position >= businessScopes.size()) {
            ToastUtils.showResToast(this, R.string.create_team_business_scope_empty);
            return null;
        }
        CreateShopRequest request = new CreateShopRequest();
        request.shopName = shopName;
        // The category id is sent as a string under both business and businessId.
        request.business = String.valueOf(businessScopes.get(position).getId());
        request.businessId = request.business;
        request.province = provinceInput.getText().toString().trim();
        request.city = cityInput.getText().toString().trim();
        request.district = districtInput.getText().toString().trim();
        request.address = addressInput.getText().toString().trim();
        request.areaId = "";
        request.companyName = companyNameInput.getText().toString().trim();
        // The server takes the flag as a number: true becomes 1 and false becomes 0.
        request.skipInit = skipInit ? 1 : 0;
        // validateShopLimit is called with this same value, so both server steps refer to one
        // phone number.
        request.mobile = CommonUtil.getPhoneWithAreaCode();
        return request;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification, or a reply without data, leaves the form open for
        // another try.
        if (REQUEST_VERIFY != requestCode || Activity.RESULT_OK != resultCode || data == null) {
            return;
        }
        String kdtId = data.getStringExtra(VerificationActivity.CREATE_SHOP_SUCCESS_KDT_ID_KEY);
        long id;
        try {
            // Long.parseLong also throws NumberFormatException for a null id, so a missing extra
            // ends in the failure notice too. For example, "12345" becomes 12345L.
            id = Long.parseLong(kdtId);
        } catch (NumberFormatException e) {
            ToastUtils.showResToast(this, R.string.create_team_create_fail);
            return;
        }
        Intent result = new Intent();
        // Returned as a long under kdtId, so callers must read it with getLongExtra.
        result.putExtra("kdtId", id);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
