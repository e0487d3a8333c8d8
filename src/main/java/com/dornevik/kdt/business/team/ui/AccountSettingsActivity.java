/*
 * Hosts the account settings fragment in a shared container layout and passes the fragment's
 * current avatar and nickname back to the caller when the user leaves. onCreate builds the
 * fragment and swaps it into the container. The system back key and the toolbar home button both
 * exit through onBackPressed, so the fragment must already exist before either one runs.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.Map;

public class AccountSettingsActivity extends BackableActivity {
    /**
     * Result code used by setResult on each exit that gets past the upload check; ACCOUNT_PROFILE
     * and ACCOUNT_NICKNAME name the two extras it carries.
     */
    public static final int RESULT_CODE_SETTINGS_ACCOUNT = 18;
    private AccountSettingsFragment fragment;
    public static final String ADMIN_ID = "admin_id";

    public static final String ACCOUNT_NICKNAME = "account_nickname";
    public static final String ACCOUNT_PROFILE = "account_profile";

    @Override
    public void onBackPressed() {
        if (fragment.isUploading()) {
            // 如果正在上传头像，拦截返回动作
            return;
        }

        // collectProfile returns an empty map if account info never loaded, so both extras below
        // are then null.
        Map<String, String> profile = fragment.collectProfile();

        Intent result = new Intent();
        result.putExtra(ACCOUNT_PROFILE, profile.get("account_profile"));
        result.putExtra(ACCOUNT_NICKNAME, profile.get("account_nickname"));
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_CODE_SETTINGS_ACCOUNT, result);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.my_account);
        // When the extra is absent this is 0; the fragment loads its data for
        // AccountsManager.getAdminId() regardless.
        long adminId = getIntent().getLongExtra(ADMIN_ID, 0);
        fragment = AccountSettingsFragment.newInstance(adminId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.common_fragment_container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // 保存信息之后退出
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
