/*
 * Screen for adding or editing a shop address: it reads the address id, create flag, set-default
 * flag and address type from the intent, picks the title and passes all four to a new
 * ShopAddEditAddressFragment in the common container.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class ShopAddEditAddressActivity extends BackableActivity {

    private ShopAddEditAddressFragment addEditFragment;

    public static final String EXTRA_ADDRESS_ID = "extra_address_id";

    public static final String EXTRA_CREATE_ADDRESS = "extra_create_address";

    public static final String EXTRA_SET_DEFAULT = "extra_set_default";

    public static final String EXTRA_ADDRESS_TYPE = "extra_address_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // A missing id gives 0, which this screen treats as adding a new address.
        long addressId = getIntent().getLongExtra(EXTRA_ADDRESS_ID, 0L);
        boolean isCreateAddress = getIntent().getBooleanExtra(EXTRA_CREATE_ADDRESS, false);
        boolean isSetDefault = getIntent().getBooleanExtra(EXTRA_SET_DEFAULT, false);
        String addressType = getIntent().getStringExtra(EXTRA_ADDRESS_TYPE);
        // Id 0 gives the "add address" title, any other id the "update address" title.
        if (addressId == 0l) {
            setTitle(R.string.shop_add_address_title);
        } else {
            setTitle(R.string.shop_update_address_title);
        }
        // addressType is null when the extra is absent and is passed on as is.
        addEditFragment = ShopAddEditAddressFragment.newInstance(addressId, isCreateAddress, isSetDefault, addressType);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, addEditFragment).commit();
    }
}
