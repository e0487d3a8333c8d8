/*
 * Hosts GoodsDetailTagFragment in a common container and passes it the tag string, goods id and
 * request flag read from the launching intent. setResult(String) returns a tag string under
 * GOODS_TAGS_RESULT with result code 38 and then closes the activity.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * 商品标签选择
 */

public class GoodsDetailTagActivity extends BackableActivity {
    public static final String TAGS_STRING = "ITEM_TAGS_STRING";
    public static final String GOODS_TAGS_RESULT = "goods_tags_result";
    public static final String NEED_REQUEST = "need_request";
    public static final String UPDATE_GOODS_ID = "num_iid";

    private GoodsDetailTagFragment fragment;

    private boolean needRequest;
    private long goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        setTitle(R.string.item_sdk_info_item_goods_group);
        String tagString = getIntent().getStringExtra(TAGS_STRING);
        // Missing extras default to goods id 0 and needRequest false, and the tag string may be
        // null.
        goodsId = getIntent().getLongExtra(UPDATE_GOODS_ID, 0);
        needRequest = getIntent().getBooleanExtra(NEED_REQUEST, false);
        fragment = GoodsDetailTagFragment.newInstance(tagString, goodsId, needRequest);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }

    /**
     * Overloads the framework setResult: the given tags are put in the result intent with code 38
     * before finish.
     */
    public void setResult(String tagString) {
        Intent intent = new Intent();
        intent.putExtra(GOODS_TAGS_RESULT, tagString);
        setResult(38, intent);
        finish();
    }
}
