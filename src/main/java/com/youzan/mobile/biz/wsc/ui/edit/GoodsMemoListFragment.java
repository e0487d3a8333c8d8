/*
 * Shows the message fields attached to a goods item, switching between an empty-state layout with
 * example images and a list, and hiding the add control once the list reaches maxMemoCount.
 * newInstance stores the goods id and type, setMemoList may supply an existing list before
 * onCreate, and onCreate adds a default phone-number field for a new item of type 2. Add and item
 * clicks open GoodsMemoEditActivity through the host activity with request code 1. updateMemoList
 * takes back an edited list, and returnMemoList puts the list into the activity's result.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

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

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsMemoListAdapter;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.dornevik.kdt.business.goods.ui.GoodsMemoEditActivity;
import com.dornevik.kdt.core.utils.PhoneUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.wantui.widget.LoadingButton;

import java.util.ArrayList;

/**
 * GoodsMemoListFragment 商品留言列表
 */

public class GoodsMemoListFragment extends BaseFragment implements View.OnClickListener {
    private LoadingButton addMemoButton;
    private View addMemoLayout;
    /**
     * Public, static and mutable, so a change affects every instance; the add layout is hidden
     * once the list size reaches it, e.g. 10 entries hide it and 9 show it.
     */
    public static int maxMemoCount = 10;
    private ListView memoListView;
    private GoodsMemoListAdapter memoListAdapter;
    /**
     * Passed whole to the edit screen and replaced wholesale by setMemoList and updateMemoList.
     */
    private ArrayList<GoodsMemoEntity> memoList;
    /**
     * Zero together with goodsType 2 is the case in which onCreate adds the default phone field.
     */
    private long goodsId;
    private int goodsType = 0;
    private View emptyMemoLayout;
    private View memoListLayout;
    private ImageView exampleImage1;
    private ImageView exampleImage2;


    /**
     * Sets result code 35 on the host activity, not on this fragment, carrying the current list
     * under the same extra key the edit screen receives; the caller only gets it once the activity
     * finishes.
     */
    public void returnMemoList() {
        Intent intent = new Intent();
        intent.putExtra("extra_memo_list", memoList);
        getActivity().setResult(35, intent);
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Only the add button registers this fragment as its click listener.
        if (v == addMemoButton) {
            Intent intent = new Intent(getActivity(), GoodsMemoEditActivity.class);
            intent.putExtra("extra_goods_type", goodsType);
            intent.putExtra("extra_goods_id", goodsId);
            intent.putExtra("extra_memo_list", memoList);
            // REORDER_TO_FRONT brings an editor instance already in the task forward instead of
            // stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Started from the activity, so the result for request code 1 arrives at the
            // activity's onActivityResult, not at this fragment's.
            getActivity().startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A list given through setMemoList before this point is kept; otherwise an empty one is
        // created, so the size checks here and in onCreateView do not meet null.
        if (memoList == null) {
            memoList = new ArrayList<>();
        }
        //新建且类型为2时，默认添加手机号码项
        if (goodsId == 0 && goodsType == 2) {
            // A phone field is added only when the list is still empty, so a supplied list does
            // not get a second one.
            if (memoList.size() == 0) {
                GoodsMemoEntity memo = new GoodsMemoEntity();
                memo.name = getActivity().getString(R.string.item_sdk_mobile_number);
                memo.type = "tel";
                memo.required = 1; //必填
                memo.multiple = 0; //单选
                memoList.add(memo);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_sdk_fragment_goods_memo_list, container, false);
        memoListView = (ListView) view.findViewById(R.id.memo_list);
        addMemoButton = (LoadingButton) view.findViewById(R.id.btn_add_msg);
        addMemoLayout = view.findViewById(R.id.add_memo_layout);
        emptyMemoLayout = view.findViewById(R.id.empty_memo_list_layout);
        memoListLayout = view.findViewById(R.id.memo_list_layout);
        exampleImage1 = (ImageView) view.findViewById(R.id.empty_goods_memo_example_1);
        exampleImage2 = (ImageView) view.findViewById(R.id.empty_goods_memo_example_2);

        // An empty list shows the example images, sized for the screen; a non-empty list shows the
        // list layout instead.
        if (memoList.size() == 0) {
            emptyMemoLayout.setVisibility(View.VISIBLE);
            adjustExampleImageHeight();
            memoListLayout.setVisibility(View.GONE);
        } else {
            emptyMemoLayout.setVisibility(View.GONE);
            memoListLayout.setVisibility(View.VISIBLE);
        }

        addMemoButton.setOnClickListener(this);

        memoListAdapter = new GoodsMemoListAdapter(getActivity());
        memoListAdapter.setMemos(memoList);

        memoListView.setAdapter(memoListAdapter);

        if (memoList.size() >= maxMemoCount) {
            addMemoLayout.setVisibility(View.GONE);
        } else {
            addMemoLayout.setVisibility(View.VISIBLE);
        }

        memoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent, view, position);
                Intent intent = new Intent(getActivity(), GoodsMemoEditActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The cast selects the Parcelable overload of putExtra for the tapped entry, which
                // is sent together with the full list and its position.
                intent.putExtra("extra_memo_item", (Parcelable) memoList.get(position));
                intent.putExtra("extra_memo_list", memoList);
                intent.putExtra("extra_goods_type", goodsType);
                intent.putExtra("extra_goods_id", goodsId);
                intent.putExtra("extra_memo_item_position", position);
                getActivity().startActivityForResult(intent, 1);
            }
        });

        return view;
    }

    /**
     * 设置多图帮助图的显示高度
     */
    private void adjustExampleImageHeight() {
        // The available width is the display width minus 45dp converted to pixels.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - PhoneUtils.dpToPx(getContext(), 45.0);
        // Integer math: for an available width of 945 px, 945/2 = 472, times 3 is 1416, halved
        // gives 708 px, so each image is 1.5 times half the width tall.
        int height = 3 * (width / 2) / 2; //图片比例为3:2
        ViewGroup.LayoutParams params1 = exampleImage1.getLayoutParams();
        params1.height = height;
        exampleImage1.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = exampleImage2.getLayoutParams();
        params2.height = height;
        exampleImage2.setLayoutParams(params2);
    }

    /**
     * Id and type are set directly on the new instance; call setMemoList, if needed, before the
     * fragment is created so onCreate sees that list.
     */
    public static GoodsMemoListFragment newInstance(long goodsId, int goodsType) {
        GoodsMemoListFragment fragment = new GoodsMemoListFragment();
        fragment.goodsId = goodsId;
        fragment.goodsType = goodsType;
        return fragment;
    }

    public void setMemoList(ArrayList<GoodsMemoEntity> memoList) {
        this.memoList = memoList;
    }

    /**
     * Needs the views from onCreateView and an intent carrying extra_memo_list; a missing extra
     * yields null, and the size check then throws.
     */
    public void updateMemoList(Intent data) {
        memoList = data.getParcelableArrayListExtra("extra_memo_list");
        // The adapter receives the new list only when it is non-empty; an empty result just swaps
        // in the empty-state layout.
        if (memoList.size() > 0) {
            emptyMemoLayout.setVisibility(View.GONE);
            memoListLayout.setVisibility(View.VISIBLE);
            memoListAdapter.setMemos(memoList);
            memoListAdapter.notifyDataSetChanged();
        } else {
            emptyMemoLayout.setVisibility(View.VISIBLE);
            adjustExampleImageHeight();
            memoListLayout.setVisibility(View.GONE);
        }
        if (memoList.size() >= maxMemoCount) {
            addMemoLayout.setVisibility(View.GONE);
        } else {
            addMemoLayout.setVisibility(View.VISIBLE);
        }
    }
}
