/*
 * Lets the user take goods out of a picked set and hand the rest back. onCreate copies the
 * incoming goods into goodsList and parses the blocked ids into disabledIds. GoodsAdapter renders
 * goodsList, and each row's remove button calls remove. remove checks isRemovable, then drops the
 * row and refreshes both the list and the empty view. The confirm button returns goodsList as it
 * stands after those removals.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.SimpleGoodsModel;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The goods picked in GoodsMultipleChooseFragment, where single goods can be taken out again.
 * Confirming answers result code 4 with the remaining goods under "list_of_selected_goods";
 * going back changes nothing. Goods that are locked, or whose ids came in "DISABLE_GOODS_SET"
 * (a JSON array of ids), stay in the list.
 */
public class GoodsMultipleDeleteActivity extends BackableActivity {

    private static final String EXTRA_SELECTED_GOODS = "list_of_selected_goods";
    private static final String EXTRA_DISABLED_IDS = "DISABLE_GOODS_SET";
    /**
     * Not RESULT_OK: callers must check for code 4 to accept the list.
     */
    private static final int RESULT_SELECTED_GOODS = 4;

    private final ArrayList<SimpleGoodsModel> goodsList = new ArrayList<>();
    /**
     * Ids of goods that cannot be removed, as parsed from the extra.
     */
    private final Set<Long> disabledIds = new HashSet<>();
    private TextView emptyView;
    private GoodsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_activity_goods_multiple_delete);
        setTitle(R.string.item_sdk_goods_multiple_delete_title);

        Intent intent = getIntent();
        ArrayList<SimpleGoodsModel> selected = intent.getParcelableArrayListExtra(EXTRA_SELECTED_GOODS);
        if (selected != null) {
            goodsList.addAll(selected);
        }
        String disabled = intent.getStringExtra(EXTRA_DISABLED_IDS);
        if (disabled != null) {
            // Null entries in the parsed id list are skipped, so only real ids block removal.
            List<Long> ids = JsonUtils.parseList(disabled, Long.class);
            for (Long id : ids) {
                if (id != null) {
                    disabledIds.add(id);
                }
            }
        }

        ListView listView = (ListView) findViewById(R.id.goods_multiple_delete_list);
        emptyView = (TextView) findViewById(R.id.goods_multiple_delete_empty);
        adapter = new GoodsAdapter();
        listView.setAdapter(adapter);
        // Called once at start so an empty incoming list shows the empty text at once.
        updateEmptyView();

        Button confirm = (Button) findViewById(R.id.goods_multiple_delete_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Sends goodsList itself, with every row removed on this screen left out.
                data.putParcelableArrayListExtra(EXTRA_SELECTED_GOODS, goodsList);
                setResult(RESULT_SELECTED_GOODS, data);
                finish();
            }
        });
    }

    private boolean isRemovable(SimpleGoodsModel goods) {
        // Both checks must pass: a locked goods, or one whose id is listed, stays even when the
        // other condition allows removal.
        return !goods.isLock && !disabledIds.contains(goods.numIid);
    }

    private void remove(int position) {
        SimpleGoodsModel goods = goodsList.get(position);
        // The remove button of such rows is already disabled; this check still stops the removal
        // and shows a toast.
        if (!isRemovable(goods)) {
            ToastUtils.showShort(this, R.string.item_sdk_goods_multiple_delete_locked);
            return;
        }
        // Removes by index, so the position must match the current list; notifyDataSetChanged
        // rebinds the rows, which refreshes the positions the buttons captured.
        goodsList.remove(position);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        emptyView.setVisibility(goodsList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public SimpleGoodsModel getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The goods id serves as the row id.
            return goodsList.get(position).numIid;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sdk_goods_multiple_delete_item, parent, false);
            }
            SimpleGoodsModel goods = getItem(position);
            ((TextView) view.findViewById(R.id.goods_multiple_delete_item_title)).setText(goods.title);
            ((TextView) view.findViewById(R.id.goods_multiple_delete_item_price))
                    .setText(String.format(Locale.US, "¥%.2f", goods.price));
            Button removeButton = (Button) view.findViewById(R.id.goods_multiple_delete_item_remove);
            // Set on every bind because recycled rows may have shown a removable goods before.
            removeButton.setEnabled(isRemovable(goods));
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(position);
                }
            });
            return view;
        }
    }
}
