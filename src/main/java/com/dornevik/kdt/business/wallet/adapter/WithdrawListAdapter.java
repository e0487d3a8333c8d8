/*
 * Binds withdrawal history rows to a ListView. The fragment hands its list in through setEntities.
 * getCount reads that list live, so rows added to it show after notifyDataSetChanged. getView
 * inflates a row once and keeps its four TextViews in a ViewHolder tag for reuse. It then fills
 * the account, amount, time and state from the entity at that position.
 */
package com.dornevik.kdt.business.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.WithdrawHistoryEntity;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.core.utils.StringUtils;

import java.util.List;

/**
 * 提现记录列表: one row per withdrawal with the receiving account, the applied amount (cents shown
 * as yuan), the create time and the state ("4" success, "5" failure, anything else in progress,
 * as in WithdrawDetailFragment). The list is shared with the fragment, which adds pages to it and
 * calls notifyDataSetChanged.
 */
public class WithdrawListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied; it is null until setEntities runs and is counted as empty
     * until then.
     */
    private List<WithdrawHistoryEntity> entities;

    public WithdrawListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setEntities(List<WithdrawHistoryEntity> entities) {
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public WithdrawHistoryEntity getItem(int position) {
        // Called from getView only for positions below getCount, so a null list is never reached
        // there.
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its tagged holder, which skips the inflation and the four view
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_withdraw_history, parent, false);
            holder = new ViewHolder();
            holder.account = (TextView) convertView.findViewById(R.id.withdraw_item_account);
            holder.money = (TextView) convertView.findViewById(R.id.withdraw_item_money);
            holder.time = (TextView) convertView.findViewById(R.id.withdraw_item_time);
            holder.state = (TextView) convertView.findViewById(R.id.withdraw_item_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WithdrawHistoryEntity item = getItem(position);
        // The branch name wins when present, else the receiver name is used; the account number is
        // then appended after a space. Branch "A" with account "123" gives "A 123". With both
        // names null the text is just "123", while an empty receiver name gives " 123".
        String account = !TextUtils.isEmpty(item.receiveBranchName) ? item.receiveBranchName : item.receiveName;
        if (!TextUtils.isEmpty(item.receiveAccount)) {
            account = (account == null ? "" : account + " ") + item.receiveAccount;
        }
        holder.account.setText(account);
        if (StringUtils.isNumeric(item.applyMoney)) {
            // A numeric amount is in cents: "12345" becomes 123.45 before formatting. Anything not
            // numeric is shown as sent.
            holder.money.setText(DigitUtils.formatDoubleTwoDecimals(Long.valueOf(item.applyMoney) * 1.0 / 100));
        } else {
            holder.money.setText(item.applyMoney);
        }
        holder.time.setText(item.createdTime);
        // Every branch sets both the text and the colour, so a recycled row never keeps the colour
        // of the previous row's state.
        if (WithdrawHistoryEntity.STATE_SUCCESS.equals(item.state)) {
            holder.state.setText(R.string.wallet_withdraw_state_success);
            holder.state.setTextColor(context.getResources().getColor(R.color.fragment_withdraw_success));
        } else if (WithdrawHistoryEntity.STATE_FAIL.equals(item.state)) {
            holder.state.setText(R.string.wallet_withdraw_state_fail);
            holder.state.setTextColor(context.getResources().getColor(R.color.fragment_withdraw_fail));
        } else {
            holder.state.setText(R.string.wallet_withdraw_state_ing);
            holder.state.setTextColor(context.getResources().getColor(R.color.fragment_withdraw_ing));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView account;
        TextView money;
        TextView time;
        TextView state;
    }
}
