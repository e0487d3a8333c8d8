/*
 * Hosts the country code list screen and passes the launching intent's extras to the fragment as
 * its arguments. When the fragment reports a picked country, the activity returns its name and
 * code as the result and closes. The result uses the same keys the fragment reads from its
 * arguments, so a caller can pass the current choice in and read the new one back.
 */
package com.youzan.mobile.zanlogin.ui.countrycode;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.zanlogin.R;
import com.youzan.mobile.zanlogin.ui.base.BackableActivity;

public class CountryCodeListActivity extends BackableActivity implements CountryCodeListFragment.OnFragmentInteractionListener {
    private CountryCodeListFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zanlogin_activity_common);

        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }

        fragment = CountryCodeListFragment.newInstance(extras);

        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }

    @Override
    public void onFragmentInteraction(CountryCategoryModel.Country country) {
        Intent intent = new Intent();
        intent.putExtra("selected_country_name", country.name);
        intent.putExtra("selected_country_code", country.code);

        setResult(RESULT_OK, intent);

        finish();
    }
}
