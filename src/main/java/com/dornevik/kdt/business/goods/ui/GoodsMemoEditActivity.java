/*
 * Hosts the memo editor and decides from the launching intent whether it is adding or editing a
 * memo. It reads the memo, its position, the whole memo list and the goods identifiers, then hands
 * them to a GoodsMemoEditFragment placed in the common container. Saving and deleting happen in
 * the fragment, which sets the result and finishes this activity. Pressing back asks for
 * confirmation and finishes without setting a result, so the list screen keeps its list unchanged.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.goods.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.util.UiUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.ArrayList;

/**
 * 商品信息备注编辑页面
 */
public class GoodsMemoEditActivity extends BackableActivity {
    /**
     * Key for the memo being edited; the list screen leaves it out when adding a new memo.
     */
    public static final String EXTRA_MEMO_ITEM = "extra_memo_item";

    private GoodsMemoEntity memo;
    private GoodsMemoEditFragment editFragment;
    private int goodsType = 0;
    private long goodsId = 0;

    private ArrayList<GoodsMemoEntity> memoList;
    /**
     * Stays -1 when no position is passed, which the fragment treats as "append a new entry".
     */
    private int memoPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        Intent intent = getIntent();

        if (intent != null) {
            memo = intent.getParcelableExtra(GoodsMemoEditActivity.EXTRA_MEMO_ITEM);
            goodsType = intent.getIntExtra(GoodsMemoListActivity.EXTRA_GOODS_TYPE, 0);
            goodsId = intent.getLongExtra(GoodsMemoListActivity.EXTRA_GOODS_ID, 0);
            memoList = intent.getParcelableArrayListExtra(GoodsMemoListActivity.EXTRA_MEMO_LIST);
            memoPosition = intent.getIntExtra(GoodsMemoListActivity.EXTRA_MEMO_ITEM_POSITION, -1);
        }

        // A passed memo means editing an existing entry, so the title and the back-press prompt
        // both switch on memo being null.
        if (memo != null) {
            setTitle(R.string.edit_goods_memo);
        } else {
            setTitle(R.string.add_goods_memo);
        }

        // The setters must run before the transaction commits, because the fragment reads these
        // values in onCreate and onCreateView.
        editFragment = GoodsMemoEditFragment.newInstance(goodsType, goodsId);
        editFragment.setMemo(memo);
        editFragment.setMemoList(memoList);
        editFragment.setMemoPosition(memoPosition);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, editFragment).commit();
    }

    /**
     * The keyboard is hidden before the dialog is shown. Finishing only on confirm leaves the
     * default cancelled result, which GoodsMemoListActivity ignores because it only accepts
     * RESULT_EDIT_MEMO.
     */
    @Override public void onBackPressed() {
        UiUtils.hideKeyboard(this);
        DialogUtil.showConfirmDialog(this, (memo == null ? R.string.confirm_quit_add_goods_memo
                        : R.string.confirm_quit_update_goods_memo),
                R.string.confirm, new DialogUtil.DialogListener() {
                    @Override public void onConfirm() {
                        finish();
                    }
                }, false);
    }
}
