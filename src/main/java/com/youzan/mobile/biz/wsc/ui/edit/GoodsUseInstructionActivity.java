package com.youzan.mobile.biz.wsc.ui.edit;

import android.os.Bundle;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * Hosts {@link GoodUseInstructionFragment}, the e-card's instructions for use. Started with the
 * text so far under "use_instruction"; the fragment's save button returns result code 39 with the
 * edited text under the same key.
 */
public class GoodsUseInstructionActivity extends BackableActivity {

    public static final String EXTRA_USE_INSTRUCTION = "use_instruction";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        setTitle(R.string.item_sdk_goods_use_instruction_title);

        if (savedInstanceState == null) {
            GoodUseInstructionFragment fragment =
                    GoodUseInstructionFragment.newInstance(getIntent().getStringExtra(EXTRA_USE_INSTRUCTION));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, fragment)
                    .commit();
        }
    }
}
