/*
 * Hosts GoodsTemplateFragment in the common container and passes it the "type" intent extra, which
 * defaults to 0; the fragment sets this activity's result and finishes it.
 */
package com.dornevik.kdt.business.goods.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class GoodsTemplateActivity extends BackableActivity {

    /**
     * Request code for starting this activity for a result.
     */
    public static final int REQUEST_CODE_CHOOSE_TEMPLATE = 16;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.goods_template_title);

        GoodsTemplateFragment goodsTemplateFragment = GoodsTemplateFragment.newInstance(getIntent().getIntExtra("type", 0));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, goodsTemplateFragment)
                .commit();
    }
}
