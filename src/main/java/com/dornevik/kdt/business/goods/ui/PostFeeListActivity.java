/*
 * Hosts PostFeeFragment, copying the template id, name and post fee from the launching intent into
 * the fragment's arguments before the fragment is added. It forwards activity results to the
 * fragment. It also has the fragment set the result before a back press closes the screen.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 邮费设置Activity
 */
public class PostFeeListActivity extends BackableActivity {
    private PostFeeFragment fragment;
    public static final String DELIVERY_TEMPLATE_ID_KEY = "delivery_template_id_key";
    public static final String POST_FEE_KEY = "post_fee_key";
    public static final String DELIVERY_TEMPLATE_NAME_KEY = "delivery_template_name_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.goods_freight_fee_setting_title);

        fragment = PostFeeFragment.newInstance();
        // The arguments are set before the transaction commits, so the fragment's onCreate can
        // read them.
        passArguments(getIntent());

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts the fee-setting screen through this activity, so the result lands
        // here and has to be passed on by hand.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        fragment.returnResult();
        super.onBackPressed();
    }

    private void passArguments(Intent intent) {
        Bundle bundle = new Bundle();
        // The id defaults to 0 when the extra is missing. The string extras may be null, and the
        // fragment's getString defaults replace them.
        bundle.putLong(DELIVERY_TEMPLATE_ID_KEY, intent.getLongExtra(DELIVERY_TEMPLATE_ID_KEY, 0));
        bundle.putString(POST_FEE_KEY, intent.getStringExtra(POST_FEE_KEY));
        bundle.putString(DELIVERY_TEMPLATE_NAME_KEY, intent.getStringExtra(DELIVERY_TEMPLATE_NAME_KEY));
        fragment.setArguments(bundle);
    }

}
