/*
 * Hosts ChangePasswordFragment in the shared common_activity layout under the change-password
 * title. onCreate reuses a fragment already in the container, as after recreation, and adds a new
 * one only when none is found, so copies are not stacked. The toolbar home button and the system
 * back key both go through onBackPressed, which lets the fragment run handleBackPress before the
 * normal back handling.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;

public class ChangePasswordActivity extends BaseToolbarActivity {
    private ChangePasswordFragment passwordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        setTitle(R.string.change_password);

        passwordFragment = (ChangePasswordFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        if (passwordFragment == null) {
            passwordFragment = ChangePasswordFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.common_fragment_container, passwordFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // Relies on onCreate having set passwordFragment. The fragment's handler always runs
        // first, and nothing it returns is consulted, so back handling always continues.
        passwordFragment.handleBackPress();
        super.onBackPressed();
    }
}
