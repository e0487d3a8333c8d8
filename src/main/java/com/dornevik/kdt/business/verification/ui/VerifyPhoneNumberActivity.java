package com.dornevik.kdt.business.verification.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.adapter.VerifyListPagerAdapter;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * What a buyer's phone number can pick up or redeem: one tab for self-fetch orders, one for
 * electronic cards and coupons. Each tab's fragment reads the number from EXTRA_PHONE.
 */
public class VerifyPhoneNumberActivity extends BackableActivity {

    public static final String EXTRA_PHONE = "extra_phone";

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, VerifyPhoneNumberActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_tabs);
        setTitle(R.string.verify_phone_prompt);
        String phone = getIntent().getStringExtra(EXTRA_PHONE);

        ViewPager pager = (ViewPager) findViewById(R.id.verify_pager);
        TabLayout tabs = (TabLayout) findViewById(R.id.verify_tabs);
        pager.setAdapter(new VerifyListPagerAdapter(getSupportFragmentManager(), this,
                phone == null ? "" : phone, 0));
        tabs.setupWithViewPager(pager);
    }
}
