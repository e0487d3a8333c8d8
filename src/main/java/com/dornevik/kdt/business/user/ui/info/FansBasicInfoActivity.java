/*
 * Hosts FansBasicInfoFragment in the common single-container layout, building it from the FansInfo
 * passed in the extra_fans_info intent extra. Without that extra the activity finishes at once.
 */
package com.dornevik.kdt.business.user.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

/**
 * 粉丝基础信息页面
 */
public class FansBasicInfoActivity extends BackableActivity {

    private static final String ARGS_FANS_INFO_KEY = "extra_fans_info";

    private Fragment contentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed on explicitly to the fragment so its editor and image request codes
        // are handled there.
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.user_info_base_title);
        //检查参数
        Intent intent = getIntent();
        // Each onCreate, including after recreation, builds a new fragment and replaces whatever
        // the container holds.
        if (intent != null && intent.hasExtra(ARGS_FANS_INFO_KEY)) {
            FansInfo fansInfo = intent.getParcelableExtra(ARGS_FANS_INFO_KEY);
            contentFragment = FansBasicInfoFragment.newInstance(fansInfo);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.common_fragment_container,
                    contentFragment).commit();
        } else {
            finish();
        }
    }
}
