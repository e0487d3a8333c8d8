/*
 * Hosts AdminDetailFragment for a single shop admin, passing it the admin id, parcelable admin
 * item, nickname, avatar and talk-info flag from intent extras. Activity results are forwarded to
 * the fragment by hand. On back with an admin id of 0, the fragment's current admin item is
 * returned to the caller.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.ShopAdminItem;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class AdminDetailActivity extends BackableActivity {
    public static final String SHOP_ADMIN_ID = "shop_admin_id";
    public static final String SHOP_ADMIN_AVATAR = "shop_admin_avatar";
    public static final String SHOP_ADMIN_NICKNAME = "shop_admin_nickname";
    public static final String SHOP_ADMIN_ITEM = "shop_admin_item";
    public static final String IS_FROM_TALK_INFO = "is_from_talk_info";
    /**
     * Request and result codes shared with callers; the update code (18) carries SHOP_ADMIN_ITEM
     * back.
     */
    public static final int REQUEST_CODE_UPDATE_ADMIN = 17;
    public static final int RESULT_CODE_UPDATE_ADMIN = 18;
    public static final int RESULT_CODE_DELETE_ADMIN = 19;
    private AdminDetailFragment fragment;
    private long adminId;
    private ShopAdminItem adminItem;
    private boolean fromTalkInfo;
    private String nickname;
    private String avatar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed to the fragment, whatever its request code.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Without a SHOP_ADMIN_ID extra the id is 0, and only then is the fragment's admin item
        // returned with RESULT_CODE_UPDATE_ADMIN; with a non-zero id, back sets no result here.
        if (0 == adminId) {
            Intent result = new Intent();
            result.putExtra(SHOP_ADMIN_ITEM, fragment.getAdminItem());
            setResult(RESULT_CODE_UPDATE_ADMIN, result);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.setting_team_admin);

        adminItem = getIntent().getParcelableExtra(SHOP_ADMIN_ITEM);
        // Defaults to 0 when the extra is absent, which selects the item-return path in
        // onBackPressed.
        adminId = getIntent().getLongExtra(SHOP_ADMIN_ID, 0);
        fromTalkInfo = getIntent().getBooleanExtra(IS_FROM_TALK_INFO, false);
        nickname = getIntent().getStringExtra(SHOP_ADMIN_NICKNAME);
        avatar = getIntent().getStringExtra(SHOP_ADMIN_AVATAR);

        fragment = AdminDetailFragment.newInstance(adminId, adminItem, nickname, avatar, fromTalkInfo);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.common_fragment_container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button goes through onBackPressed so that it returns the same
            // result as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
