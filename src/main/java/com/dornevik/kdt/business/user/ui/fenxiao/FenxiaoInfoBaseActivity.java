/*
 * Hosts a FenxiaoInfoBaseFragment for one FenxiaoDetailEntity and seller id. The static starter
 * packs both into intent extras, and onCreate reads them back and places a new fragment into the
 * common container.
 */
package com.dornevik.kdt.business.user.ui.fenxiao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.fenxiao.FenxiaoDetailEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class FenxiaoInfoBaseActivity extends BackableActivity {

    public static final String FENXIAO_ITEM_KEY = "fenxiao_item_key";
    /**
     * FenXiaoDetailFragment passes the fan's id, as a string, under this key.
     */
    public static final String FENXIAO_SELLER_KDT_ID_KEY = "fenxiao_seller_kdt_id_key";

    FenxiaoInfoBaseFragment fragment;

    public static void startFenxiaoInfoBaseActivity(Context context, FenxiaoDetailEntity entity,
            String seller_kdt_id) {
        Intent intent = new Intent(context, FenxiaoInfoBaseActivity.class);
        intent.putExtra(FENXIAO_ITEM_KEY, entity);
        intent.putExtra(FENXIAO_SELLER_KDT_ID_KEY, seller_kdt_id);
        // Brings an already running instance of this activity to the front instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.user_info_base_title);

        FenxiaoDetailEntity entity = null;
        String seller_kdt_id = null;
        // Both values stay null when there is no intent, and the fragment is still created with
        // them.
        if (getIntent() != null) {
            entity = getIntent().getParcelableExtra(FENXIAO_ITEM_KEY);
            seller_kdt_id = getIntent().getStringExtra(FENXIAO_SELLER_KDT_ID_KEY);
        }
        fragment = FenxiaoInfoBaseFragment.newInstance(entity, seller_kdt_id);
        // Each onCreate, including after recreation, replaces whatever fragment is in the
        // container with a new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment).commit();
    }

}
