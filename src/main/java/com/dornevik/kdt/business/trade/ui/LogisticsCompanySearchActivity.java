/*
 * Hosts the logistics company picker: it sets the shared container layout and title, then puts a
 * LogisticsCompanySearchFragment in the container. That fragment returns the chosen company to the
 * caller under the constants below.
 */
package com.dornevik.kdt.business.trade.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * @desc 物流公司查询页
 */
public class LogisticsCompanySearchActivity extends BackableActivity {

    /**
     * Extra key under which the picker result carries the company code as an int.
     */
    public static final String LOGISTICS_COMPANY_KEY = "LOGISTICS_COMPANY_KEY";
    /**
     * Extra key under which the picker result carries the company display name.
     */
    public static final String LOGISTICS_COMPANY_VALUE = "LOGISTICS_COMPANY_VALUE";

    /**
     * Passed as the result code, not RESULT_OK, so the caller must compare the result code against
     * this constant.
     */
    public static final int LOGISTICS_COMPANY_CODE_KEY = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.trade_choose_logistics_company_title);

        LogisticsCompanySearchFragment fragment = LogisticsCompanySearchFragment.dispatchLoad();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }
}
