/*
 * Withdrawal confirmation dialog showing the account name and the amount. Callers set the name,
 * the amount and the confirm and cancel listeners through setters before the dialog is shown.
 * onCreateDialog reads these fields only once, when it builds the dialog with
 * DialogUtils.createCustomViewResDialog around an inflated custom view. Values set after that
 * point do not change a dialog that is already open.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.core.utils.DialogUtils;

/**
 * 提现确认dialog
 */

public class WithdrawalConfirmDialogFragment extends DialogFragment {
    private Activity activity;
    private String accountName;
    private String money;
    private DialogUtils.OnClickListener confirmListener;
    private DialogUtils.OnClickListener cancelListener;

    /**
     * The argument bundle is empty; all displayed data comes in through the setters.
     */
    public static WithdrawalConfirmDialogFragment newInstance() {
        WithdrawalConfirmDialogFragment fragment = new WithdrawalConfirmDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCancelListener(DialogUtils.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(DialogUtils.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateDialog, which runs after attach and needs it for the inflater and the
        // dialog builder.
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, because the dialog built below supplies the container.
        View root = activity.getLayoutInflater().inflate(R.layout.fragment_withdrawal_confirm_dialog, null);
        TextView confirmMoney = (TextView) root.findViewById(R.id.withdrawal_confirm_money);
        TextView confirmAccount = (TextView) root.findViewById(R.id.withdrawal_confirm_account);
        confirmAccount.setText(accountName);
        confirmMoney.setText(money);
        // The listeners are passed as they are, so they are null when their setter was never
        // called.
        return DialogUtils.createCustomViewResDialog(activity, root, R.string.wallet_withdrawal_confirm_title,
                R.string.wallet_withdrawal_submit, R.string.cancel, confirmListener, cancelListener, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defers to the superclass; the content comes from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
