/*
 * Shows the memo entries of one goods item, or an empty layout with two example images when there
 * are none. Taps open GoodsMemoEditActivity for result, and the hosting activity feeds the
 * returned list back through onMemoListResult. onMemoListResult resets the empty and list layouts
 * and the add-row visibility. The list is handed over whole on every trip, and sendResultAndFinish
 * returns it to whoever opened the list screen.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsMemoListAdapter;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.dornevik.kdt.core.util.UiUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 商品信息备注列表页
 */
public class GoodsMemoListFragment extends BaseFragment implements View.OnClickListener {
    private ListView memoListView;
    private TextView addMemoView;
    private View addMemoLayout;
    private View emptyLayout;
    private View memoListLayout;
    private ImageView exampleImageView1;
    private ImageView exampleImageView2;

    private GoodsMemoListAdapter adapter;
    private ArrayList<GoodsMemoEntity> memoList;
    /**
     * Cap on the number of entries; once the list reaches it, the add row is hidden.
     */
    public static int maxMemoCount = 10;
    private long goodsId;
    private int goodsType = 0;

    public static GoodsMemoListFragment newInstance(long goodsId, int goodsType) {
        GoodsMemoListFragment fragment = new GoodsMemoListFragment();
        fragment.goodsId = goodsId;
        fragment.goodsType = goodsType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (memoList == null) {
            memoList = new ArrayList<>();
        }
        // A goods item with id 0 and type 2 that starts with no entries gets one default entry: a
        // required, single-line "tel" memo named by the mobile_number string.
        if (goodsId == 0 && goodsType == 2) {
            if (memoList.size() == 0) {
                GoodsMemoEntity entity = new GoodsMemoEntity();
                entity.name = attachActivity.getString(R.string.mobile_number);
                entity.type = "tel";
                entity.required =  1;
                entity.multiple =  0;
                memoList.add(entity);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_memo_list, container, false);
        memoListView = (ListView)rootView.findViewById(R.id.memo_list);
        addMemoView = (TextView)rootView.findViewById(R.id.add_goods_memo);
        addMemoLayout = rootView.findViewById(R.id.add_memo_layout);
        emptyLayout = rootView.findViewById(R.id.empty_memo_list_layout);
        memoListLayout = rootView.findViewById(R.id.memo_list_layout);
        // 参考图
        exampleImageView1 = (ImageView) rootView.findViewById(R.id.empty_goods_memo_example_1);
        exampleImageView2 = (ImageView) rootView.findViewById(R.id.empty_goods_memo_example_2);

        // Exactly one of the empty layout and the list layout is visible. The example images are
        // resized only when the empty layout is shown.
        if (memoList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            updateExampleImageSize();
            memoListLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            memoListLayout.setVisibility(View.VISIBLE);
        }

        addMemoView.setOnClickListener(this);
        adapter = new GoodsMemoListAdapter(attachActivity);
        adapter.setMemos(memoList);
        memoListView.setAdapter(adapter);

        // For example, with 10 entries the add row is hidden; with 9 it stays visible.
        if (memoList.size() >= maxMemoCount) {
            addMemoLayout.setVisibility(View.GONE);
        } else {
            addMemoLayout.setVisibility(View.VISIBLE);
        }

        memoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent(attachActivity, GoodsMemoEditActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Passes the tapped entry, the full list and its position, so the edit screen can
                // replace or remove the entry at that index.
                intent.putExtra(GoodsMemoEditActivity.EXTRA_MEMO_ITEM, (Parcelable) memoList.get(position));
                intent.putExtra(GoodsMemoListActivity.EXTRA_MEMO_LIST, memoList);
                intent.putExtra(GoodsMemoListActivity.EXTRA_GOODS_TYPE, goodsType);
                intent.putExtra(GoodsMemoListActivity.EXTRA_GOODS_ID, goodsId);
                intent.putExtra(GoodsMemoListActivity.EXTRA_MEMO_ITEM_POSITION, position);
                attachActivity.startActivityForResult(intent, GoodsMemoListActivity.REQUEST_EDIT_MEMO);
            }
        });

        return rootView;
    }

    @Override  protected String getFragmentName() {
        return "GoodsMemoListFragment";
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == addMemoView) {
            // No memo or position is passed, so the edit screen treats this as a new entry and
            // appends it.
            Intent intent = new Intent(attachActivity, GoodsMemoEditActivity.class);
            intent.putExtra(GoodsMemoListActivity.EXTRA_GOODS_TYPE, goodsType);
            intent.putExtra(GoodsMemoListActivity.EXTRA_GOODS_ID, goodsId);
            intent.putExtra(GoodsMemoListActivity.EXTRA_MEMO_LIST, memoList);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            attachActivity.startActivityForResult(intent, GoodsMemoListActivity.REQUEST_EDIT_MEMO);
        }
    }

    public void setMemoList(ArrayList<GoodsMemoEntity> memoList) {
        this.memoList = memoList;
    }

    /**
     * 更新商品备注参考图的大小
     */
    private void updateExampleImageSize() {
        // Height is computed as half of the screen width minus 45dp, times 3/2, using integer
        // division. For example, a 1080 px screen at density 3 gives 1080 - 135 = 945, then 945 /
        // 2 = 472, then 472 * 3 / 2 = 708 px.
        int width = attachActivity.getWindowManager().getDefaultDisplay().getWidth()
                - UiUtils.dpToPx(getContext(), 45.0);
        width = width / 2 * 3 / 2;
        ViewGroup.LayoutParams lp = exampleImageView1.getLayoutParams();
        lp.height = width;
        exampleImageView1.setLayoutParams(lp);

        ViewGroup.LayoutParams lp2 = exampleImageView2.getLayoutParams();
        lp2.height = width;
        exampleImageView2.setLayoutParams(lp2);
    }

    /**
     * Only sets result code 35 with the current list. The activity is finished by
     * GoodsMemoListActivity's super.onBackPressed call.
     */
    public void sendResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra(GoodsMemoListActivity.EXTRA_MEMO_LIST, memoList);
        attachActivity.setResult(35, intent);
    }

    public void onMemoListResult(Intent data) {
        // Replaces the fragment's list with the one returned by the edit screen.
        memoList = data.getParcelableArrayListExtra(GoodsMemoListActivity.EXTRA_MEMO_LIST);
        // The adapter is pointed at the new list and refreshed only when the list is non-empty; an
        // empty list switches to the empty layout instead.
        if (memoList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            memoListLayout.setVisibility(View.VISIBLE);
            adapter.setMemos(memoList);
            adapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            updateExampleImageSize();
            memoListLayout.setVisibility(View.GONE);
        }
        if (memoList.size() >= maxMemoCount) {
            addMemoLayout.setVisibility(View.GONE);
        } else {
            addMemoLayout.setVisibility(View.VISIBLE);
        }
    }
}
