/*
 * Binds withdrawal bank accounts to a ListView and reports taps on a row's edit view. The list
 * passed to the constructor is kept by reference, so the fragment can refill it and call
 * notifyDataSetChanged. On every bind, getView looks up each view and fills in the bank name, the
 * holder with the masked number, and the default mark. It also sets a click listener that carries
 * that row's position.
 */
package com.dornevik.kdt.business.wallet.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.WithdrawalAccountEntity;

import java.util.List;

/**
 * 提现账户列表: one row per bank account with the bank (or branch) name, the holder and the last
 * four digits of the account number; the default account (is_default "1") is marked. The edit
 * label of a row reports its position to the detail listener. The list is the fragment's own,
 * which it refills and then calls notifyDataSetChanged.
 */
public class WithdrawalAccountAdapter extends BaseAdapter {

    public interface onDetailListener {
        void onDetailClick(int position);
    }

    /**
     * Never replaced after construction; a null list counts as zero rows.
     */
    private final List<WithdrawalAccountEntity> accounts;
    private onDetailListener detailListener;

    public WithdrawalAccountAdapter(List<WithdrawalAccountEntity> accounts) {
        this.accounts = accounts;
    }

    public void setDetailListener(onDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public WithdrawalAccountEntity getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused without a view holder, so findViewById runs on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_withdrawal_account, parent, false);
        }
        WithdrawalAccountEntity item = getItem(position);
        TextView bankText = (TextView) convertView.findViewById(R.id.withdrawal_account_bank);
        TextView noText = (TextView) convertView.findViewById(R.id.withdrawal_account_no);
        View checked = convertView.findViewById(R.id.withdrawal_account_checked);
        View detail = convertView.findViewById(R.id.withdrawal_account_detail);

        // Falls back to the branch name when the bank name is empty.
        String bank = !TextUtils.isEmpty(item.bankName) ? item.bankName : item.branchName;
        bankText.setText(bank);
        String number = item.accountNo;
        // Numbers longer than four characters keep only the last four, so "1234567890" shows as
        // "**** 7890". Four or fewer characters show in full, and a null number is left out of the
        // line.
        if (number != null && number.length() > 4) {
            number = "**** " + number.substring(number.length() - 4);
        }
        StringBuilder line = new StringBuilder();
        if (!TextUtils.isEmpty(item.accountName)) {
            line.append(item.accountName).append(' ');
        }
        if (number != null) {
            line.append(number);
        }
        noText.setText(line.toString());
        // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not they
        // are the default.
        checked.setVisibility("1".equals(item.isDefault) ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on each bind and captures this call's position, so a recycled row
        // reports its current position. With no listener set, the tap is ignored.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailListener != null) {
                    detailListener.onDetailClick(position);
                }
            }
        });
        return convertView;
    }
}
