/*
 * Hosts the memo list screen. It takes the goods id, goods type and memo list from the launching
 * intent, prefers a list restored from saved state, and passes the result to a
 * GoodsMemoListFragment. Results from the edit screen that carry RESULT_EDIT_MEMO replace the list
 * here and in the fragment. Pressing back has the fragment set result code 35 with the current
 * list before the activity finishes.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.ArrayList;

/**
 * 商品信息备注列表页面
 */
public class GoodsMemoListActivity extends BackableActivity {
    /**
     * Keys used between this screen and the edit screen; the launching intent uses its own keys
     * for the goods id and type.
     */
    public static final String EXTRA_GOODS_ID = "extra_goods_id";
    public static final String EXTRA_GOODS_TYPE = "extra_goods_type";
    public static final String EXTRA_MEMO_LIST = "extra_memo_list";
    public static final String EXTRA_MEMO_ITEM = "extra_memo_item";
    public static final String EXTRA_MEMO_ITEM_POSITION = "extra_memo_item_position";

    /**
     * The edit screen is started with this code, and it replies with RESULT_EDIT_MEMO on save or
     * delete.
     */
    public static final int REQUEST_EDIT_MEMO = 1;
    public static final int RESULT_EDIT_MEMO = 2;

    private GoodsMemoListFragment listFragment;
    private long goodsId = 0;
    private int goodsType = 0;
    private ArrayList<GoodsMemoEntity> memoList;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.goods_memo_setting);
        Intent intent = getIntent();

        if (intent != null) {
            // These two keys differ from EXTRA_GOODS_ID and EXTRA_GOODS_TYPE, which are used only
            // when starting the edit screen.
            goodsId = intent.getLongExtra("update_goods_numiid", 0);
            goodsType = intent.getIntExtra("goods_type", 0);
            memoList = intent.getParcelableArrayListExtra(EXTRA_MEMO_LIST);
        }

        // A restored list overrides the one from the intent, so edits made before recreation are
        // kept.
        if (savedInstanceState != null) {
            memoList = savedInstanceState.getParcelableArrayList(EXTRA_MEMO_LIST);
        }
        listFragment = GoodsMemoListFragment.newInstance(goodsId, goodsType);
        listFragment.setMemoList(memoList);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, listFragment).commit();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the activity's copy of the list, which onActivityResult keeps current after each
        // edit.
        outState.putParcelableArrayList(EXTRA_MEMO_LIST, memoList);
    }

    @Override public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity.
        listFragment.sendResultAndFinish();
        super.onBackPressed();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match, so cancelling the edit screen leaves the list untouched; on a
        // match data is expected to carry the list.
        if (requestCode == REQUEST_EDIT_MEMO && resultCode == RESULT_EDIT_MEMO) {
            memoList = data.getParcelableArrayListExtra(EXTRA_MEMO_LIST);
            listFragment.onMemoListResult(data);
        }
    }
}
