/*
 * Reads the bank list stored in WithdrawManager into WithdrawalBankInfoEntity objects with
 * fastjson and uses it two ways: loadBank looks up one bank by English name, and show lets the
 * user pick one from a dialog. The list is read afresh on every call, so the picker always works
 * on what is stored at that moment.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.bankpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.mobile.assetsphonesdk.withdraw.WithdrawManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Bank picker of the withdraw pages. The banks are the list that the Weex page stored in
 * WithdrawManager (setUpBankList); show() lists their names and hands the chosen bank to the
 * callback.
 */
public class BankPicker {

    private final Context context;
    private final Consumer<WithdrawalBankInfoEntity> onPicked;

    public BankPicker(Context context, Consumer<WithdrawalBankInfoEntity> onPicked) {
        this.context = context;
        this.onPicked = onPicked;
    }

    /**
     * The stored value may be a JSON string or an already parsed object; the latter is serialized
     * first so that both go through the same parse. Null, or anything fastjson cannot read as an
     * array, gives an empty list instead of an exception.
     */
    private static List<WithdrawalBankInfoEntity> banks() {
        Object bankList = WithdrawManager.getInstance().getCallback();
        if (bankList == null) {
            return new ArrayList<>();
        }
        String json = bankList instanceof String ? (String) bankList : JSON.toJSONString(bankList);
        try {
            List<WithdrawalBankInfoEntity> banks = JSON.parseArray(json, WithdrawalBankInfoEntity.class);
            return banks != null ? banks : new ArrayList<WithdrawalBankInfoEntity>();
        } catch (RuntimeException e) {
            // not a list of banks
            return new ArrayList<>();
        }
    }

    /**
     * The bank with this English name from the stored list; when the list has none, an entry that
     * carries only the name asked for.
     */
    public Observable<WithdrawalBankInfoEntity> loadBank(final String bankENName) {
        return Observable.fromCallable(new Callable<WithdrawalBankInfoEntity>() {
            @Override
            public WithdrawalBankInfoEntity call() {
                // Matching ignores case and skips banks without an English name; a null name asked
                // for never matches.
                for (WithdrawalBankInfoEntity bank : banks()) {
                    if (bank.bankENName != null && bank.bankENName.equalsIgnoreCase(bankENName)) {
                        return bank;
                    }
                }
                // The fallback keeps the stream from ending empty, so a subscriber always gets
                // exactly one item, even for a bank that is not listed.
                WithdrawalBankInfoEntity unknown = new WithdrawalBankInfoEntity();
                unknown.bankENName = bankENName;
                return unknown;
            }
        });
    }

    public void show() {
        final List<WithdrawalBankInfoEntity> banks = banks();
        // With nothing to list, a toast replaces the dialog and the callback is never called.
        if (banks.isEmpty()) {
            Toast.makeText(context, R.string.assets_bank_list_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[banks.size()];
        for (int i = 0; i < banks.size(); i++) {
            names[i] = banks.get(i).bankName;
        }
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onPicked != null) {
                            try {
                                // Uses the list captured before the dialog opened, so which
                                // indexes the same entries as the names shown. A checked exception
                                // from the callback is rethrown unchecked.
                                onPicked.accept(banks.get(which));
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                })
                .show();
    }
}
