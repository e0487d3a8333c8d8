/*
 * Hosts AddGoodsGroupFragment for adding or editing a goods group; the flag, id and name extras
 * are copied from the launch intent into the fragment's arguments, and back press is handed to the
 * fragment.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * @desc 分组添加或编辑
 */
public class AddGoodsGroupActivity extends BackableActivity{

    /**
     * These keys name both the incoming intent extras and the fragment argument entries.
     */
    public static String ADD_GOODS_GROUP_FLAG_KEY = "ADD_GOODS_GROUP_FLAG_KEY";
    public static String ADD_GOODS_GROUP_TID_KEY = "ADD_GOODS_GROUP_TID_KEY";
    public static String ADD_GOODS_GROUP_NAME_KEY = "ADD_GOODS_GROUP_NAME_KEY";

    public static int ADD_GOODS_GROUP_FLAG_EDIT = 1;

    /**
     * Stays -1 when the intent has no flag extra.
     */
    private int groupFlag = -1;

    private AddGoodsGroupFragment groupFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        if (ADD_GOODS_GROUP_FLAG_EDIT == groupFlag) {
            setTitle(R.string.add_goods_group_title);
        } else {
            setTitle(R.string.goods_tag_add_tag);
        }

        Intent extraIntent = getIntent();
        // Stays null when there is no intent, so the fragment then gets no arguments.
        Bundle bundle = null;
        if (extraIntent != null) {
            groupFlag = extraIntent.getIntExtra(ADD_GOODS_GROUP_FLAG_KEY, -1);
            String goodsTid = extraIntent.getStringExtra(ADD_GOODS_GROUP_TID_KEY);
            bundle = new Bundle();
            bundle.putInt(ADD_GOODS_GROUP_FLAG_KEY, groupFlag);
            bundle.putString(ADD_GOODS_GROUP_NAME_KEY, extraIntent.getStringExtra(ADD_GOODS_GROUP_NAME_KEY));
            bundle.putString(ADD_GOODS_GROUP_TID_KEY, goodsTid);
        }
        groupFragment = AddGoodsGroupFragment.newInstance();
        groupFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, groupFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the fragment; the activity does not finish itself here.
        groupFragment.handleBack();
    }
}
