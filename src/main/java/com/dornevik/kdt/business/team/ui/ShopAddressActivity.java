/*
 * Extends BackableActivity and only calls super.onCreate; it sets no layout or fragment of its
 * own.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;

import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class ShopAddressActivity extends BackableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
