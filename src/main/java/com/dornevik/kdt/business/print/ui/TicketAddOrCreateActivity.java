/*
 * Hosts TicketAddOrCreateFragment in the shared single-container layout and passes the intent
 * extras on as its arguments. onActivityResult is forwarded by hand, so results of screens started
 * from this activity's context reach the fragment.
 */
package com.dornevik.kdt.business.print.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 打印小票样式添加和编辑页
 * 底部按钮
 * 选择打印商品分组
 * 顶部保存
 */

public class TicketAddOrCreateActivity extends BackableActivity {

    private TicketAddOrCreateFragment fragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The field is null until onCreate has run.
        if(fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.edit_ticket_style);

        fragment = new TicketAddOrCreateFragment();
        // Without extras the fragment gets no arguments and opens in create mode.
        if (getIntent()!=null && getIntent().getExtras()!=null){
            fragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();

    }
}
