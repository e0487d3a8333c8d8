/*
 * Shows one delivery template's rules as a list. The arguments carry the usage count, the rules
 * and the type. onCreate copies the rules into items, and onCreateView shows the usage line and
 * attaches RulesAdapter. The adapter reads items and formats each rule through describe, which
 * converts units according to type. setItems can replace the rules at any time and refreshes the
 * list once the view exists.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsFreightRangeEntity;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only rules of one delivery template: per region, the first amount and its fee, then each
 * further amount and its fee. Type 1 counts pieces; any other type weighs, with amounts in grams.
 * Fees are in cents.
 */
public class GoodsFreightDetailFragment extends BaseFragment {

    private static final String ARG_TITLE = "GOODS_FREIGHT_TITLE";
    private static final String ARG_USEAGE_NUM = "GOODS_FREIGHT_USEAGE_NUM";
    private static final String ARG_ITEMS = "GOODS_FREIGHT_ITEMS";
    private static final String ARG_TYPE = "GOODS_FREIGHT_TYPE";
    /**
     * Also the type used when the arguments carry no type.
     */
    private static final int TYPE_PIECE = 1;

    /**
     * Shared by setItems and RulesAdapter; refilled in place so the adapter keeps working on the
     * same list.
     */
    private final List<GoodsFreightRangeEntity> items = new ArrayList<>();
    private String useageNum;
    private int type = TYPE_PIECE;
    private RulesAdapter adapter;

    public static GoodsFreightDetailFragment newInstance(String title, String useageNum,
                                                         ArrayList<GoodsFreightRangeEntity> items, int type) {
        GoodsFreightDetailFragment fragment = new GoodsFreightDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_USEAGE_NUM, useageNum);
        args.putParcelableArrayList(ARG_ITEMS, items);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setItems(List<GoodsFreightRangeEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            useageNum = args.getString(ARG_USEAGE_NUM);
            type = args.getInt(ARG_TYPE, TYPE_PIECE);
            // If setItems ran before onCreate, its rules are kept and the argument list does not
            // overwrite them.
            if (items.isEmpty()) {
                ArrayList<GoodsFreightRangeEntity> list = args.getParcelableArrayList(ARG_ITEMS);
                setItems(list);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_sdk_fragment_goods_freight_detail, container, false);
        TextView usageView = (TextView) view.findViewById(R.id.goods_freight_detail_usage);
        // A null or empty usage value hides the line instead of formatting an empty count.
        if (TextUtils.isEmpty(useageNum)) {
            usageView.setVisibility(View.GONE);
        } else {
            usageView.setText(getString(R.string.item_sdk_goods_freight_detail_usage, useageNum));
        }
        ListView listView = (ListView) view.findViewById(R.id.goods_freight_detail_list);
        adapter = new RulesAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * Fees go from cents to yuan by dividing by 100. Weight amounts go from grams to kilograms by
     * dividing by 1000. A weight rule with firstNum 1500 and firstFee 800 shows 1.5 and 8.0. A
     * piece rule passes its counts unchanged.
     */
    private String describe(GoodsFreightRangeEntity rule) {
        if (type == TYPE_PIECE) {
            return getString(R.string.item_sdk_goods_freight_detail_rule_piece,
                    rule.firstNum, rule.firstFee / 100.0, rule.secondNum, rule.secondFee / 100.0);
        }
        return getString(R.string.item_sdk_goods_freight_detail_rule_weight,
                rule.firstNum / 1000.0, rule.firstFee / 100.0, rule.secondNum / 1000.0, rule.secondFee / 100.0);
    }

    private class RulesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public GoodsFreightRangeEntity getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no own id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; both texts are set on every bind, so no old rule stays
            // visible.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sdk_goods_freight_detail_item, parent, false);
            }
            GoodsFreightRangeEntity rule = getItem(position);
            ((TextView) view.findViewById(R.id.goods_freight_detail_item_regions)).setText(rule.regionsDesc);
            ((TextView) view.findViewById(R.id.goods_freight_detail_item_rule)).setText(describe(rule));
            return view;
        }
    }
}
