/*
 * Opens the goods group editor in create or edit mode. onCreate picks the title from the mode flag
 * in the intent, copies the flag, group name and tag id into the arguments of an
 * AddGoodsGroupFragment, and places that fragment in the common container. Back presses are passed
 * to the fragment.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * 新建商品分组
 */
public class AddGoodsGroupActivity extends BackableActivity {
    /**
     * An intent flag equal to this value selects edit mode; any other value, including the default
     * -1, means create.
     */
    public static int ADD_GOODS_GROUP_FLAG_EDIT = 1; // 编辑
    public static String ADD_GOODS_GROUP_FLAG_KEY = "ADD_GOODS_GROUP_FLAG_KEY";
    public static String ADD_GOODS_GROUP_NAME_KEY = "ADD_GOODS_GROUP_NAME_KEY";
    public static String ADD_GOODS_GROUP_TID_KEY = "ADD_GOODS_GROUP_TID_KEY"; // 标签id

    private AddGoodsGroupFragment groupFragment;
    private int editFlag = -1; // -1 创建， ADD_GOODS_GROUP_FLAG_EDIT 编辑

    @Override
    public void onBackPressed() {
        // The fragment decides what back does; this activity never finishes itself here.
        groupFragment.handleBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        // editFlag has not yet been read from the intent at this point, so the title is chosen
        // from the flag carried in the intent directly.
        if(null != getIntent() && ADD_GOODS_GROUP_FLAG_EDIT == getIntent().getIntExtra(ADD_GOODS_GROUP_FLAG_KEY, -1)) {
            setTitle(R.string.item_sdk_add_goods_group_title);
        } else {
            setTitle(R.string.item_sdk_goods_tag_add_tag);
        }

        Intent intent = getIntent();
        Bundle bundle = null;
        // With no intent the bundle stays null, so the fragment gets no arguments.
        if(null != intent) {
            editFlag = intent.getIntExtra(ADD_GOODS_GROUP_FLAG_KEY, -1);
            String tid = intent.getStringExtra(ADD_GOODS_GROUP_TID_KEY);
            bundle = new Bundle();
            // The fragment receives the raw flag, so it sees -1 for create mode just as this
            // activity does.
            bundle.putInt(ADD_GOODS_GROUP_FLAG_KEY, editFlag);
            bundle.putString(ADD_GOODS_GROUP_NAME_KEY, intent.getStringExtra(ADD_GOODS_GROUP_NAME_KEY));
            bundle.putString(ADD_GOODS_GROUP_TID_KEY, tid);
        }

        groupFragment = AddGoodsGroupFragment.newInstance();
        groupFragment.setArguments(bundle);
        // replace clears anything already in the container before adding the group fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, groupFragment).commit();
    }
}
