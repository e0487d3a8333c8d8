/*
 * Shows a list of goods memo names with one text cell per GoodsMemoEntity. A divider separates the
 * rows, and a limit tip appears under the last row once the list reaches maxItemCount entries.
 * setMemos must be given a non-null list before the list asks for its count.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.view.GoodsListItemTextCell;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;

import java.util.List;

public class GoodsMemoListAdapter extends BaseAdapter {

    /**
     * Threshold for the tip: with 10 memos the last row, position 9, shows the tip; with 9 memos
     * no row shows it.
     */
    private static int maxItemCount = 10;
    private LayoutInflater inflater;
    private Context context;

    private List<GoodsMemoEntity> memos;

    public GoodsMemoListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMemos(List<GoodsMemoEntity> memos) {
        this.memos = memos;
    }

    @Override
    public int getCount() {
        return memos.size();
    }

    @Override
    public Object getItem(int position) {
        return memos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_sdk_goods_memo_list_item, parent, false);
        }

        GoodsListItemTextCell memoTextView = (GoodsListItemTextCell) convertView.findViewById(R.id.tc_picked_msg_item);
        View memoDivider = convertView.findViewById(R.id.divider_picked_msg_item);
        // The cell is made non-clickable so taps reach the list row instead of being consumed by
        // the cell.
        memoTextView.setClickable(false);
        TextView memoTips = (TextView) convertView.findViewById(R.id.max_list_tips);

        memoTextView.setTitleText(memos.get(position).name);

        // Every row except the last shows a divider; both branches set visibility so a recycled
        // view is reset.
        if (position < memos.size() - 1) {
            memoDivider.setVisibility(View.VISIBLE);
        } else {
            memoDivider.setVisibility(View.GONE);
        }

        if (memos.size() >= maxItemCount && position == (memos.size() - 1)) {
            memoTips.setVisibility(View.VISIBLE);
        } else {
            memoTips.setVisibility(View.GONE);
        }
        return convertView;
    }
}
