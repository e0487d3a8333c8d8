/*
 * Shows the groups passed in under KEY_SELECT_GROUP as a list whose rows can be deleted. On
 * confirm it returns the remaining list under the same key with RESULT_OK. The adapter and the
 * activity share one list object, selectedGroups, so removing an entry there and notifying the
 * adapter updates the rows. When the extra is missing or empty, only a toast is shown and no list,
 * adapter or listeners are set up.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.youzan.mobile.biz.wsc.ui.adapter.GroupMultiDeleteAdapter;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.youzan.mobile.zui.recyclerview.DividerItemDecoration;

import java.util.ArrayList;

/**
 * 已选择的分组界面.
 */
public class MultiGroupDeleteActivity extends BackableActivity {
    public static final String KEY_SELECT_GROUP = "key_select_group";

    private RecyclerView groupList;
    private GroupMultiDeleteAdapter adapter;
    /**
     * Replaced by the intent's list when that list is non-empty; the confirm and delete handlers
     * both read this field.
     */
    private ArrayList<GoodsTagEntity> selectedGroups = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_delete);
        setTitle(R.string.selected_group);

        Intent intent = getIntent();
        // Stays an empty list when there is no intent; a missing extra yields null instead, and
        // the check below handles both cases.
        ArrayList<GoodsTagEntity> groups = new ArrayList<>();
        if (intent != null) {
            groups = intent.getParcelableArrayListExtra(KEY_SELECT_GROUP);
        }

        if (groups != null && groups.size() > 0) {
            groupList = (RecyclerView) findViewById(R.id.group_list);
            selectedGroups = groups;

            adapter = new GroupMultiDeleteAdapter();
            // The adapter gets the same list object that deletions modify, which keeps rows and
            // data in step.
            adapter.setItems(selectedGroups);
            groupList.setAdapter(adapter);

            findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Once every group has been deleted, confirm does nothing, so the screen stays
                    // open and no result is set.
                    if (selectedGroups.size() > 0) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra(KEY_SELECT_GROUP, selectedGroups);
                        MultiGroupDeleteActivity.this.setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            });

            adapter.setOnItemDeleteListener(new GroupMultiDeleteAdapter.OnItemDeleteListener() {
                @Override
                public void onItemDelete(GoodsTagEntity item) {
                    // The loop only decides whether an entry with the same id exists; removal uses
                    // remove(item), which matches by equals. The break stops iterating right after
                    // the list changes, which the for-each iterator would otherwise reject on its
                    // next step.
                    for (GoodsTagEntity tagItem : selectedGroups) {
                        if (tagItem.id == item.id) {
                            selectedGroups.remove(item);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            groupList.setLayoutManager(linearLayoutManager);
            // Adds row dividers to the vertical list.
            groupList.addItemDecoration(new DividerItemDecoration(this, 0));
        } else {
            ToastUtil.show(R.string.toast_open_error);
        }
    }
}
