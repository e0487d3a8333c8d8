/*
 * Changes the signed-in account's password from three text fields. The submit button closes the
 * soft keyboard and hands the field texts to the account service's changePassword call under the
 * fragment's loading indicator. A true reply shows a success toast and closes the screen; any
 * other reply shows a failure toast. The host activity calls handleBackPress so the keyboard is
 * also closed when leaving.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dornevik.kdt.R;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;

/**
 * The change-password form: old password, new password and its confirmation, sent through
 * {@link AccountAPI#changePassword}, which checks them and reports a failure as a toast.
 */
public class ChangePasswordFragment extends BaseFragment {
    /**
     * Bound in onCreateView and read at submit time exactly as typed, with no trimming.
     */
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        oldPasswordInput = (EditText) view.findViewById(R.id.change_password_old);
        newPasswordInput = (EditText) view.findViewById(R.id.change_password_new);
        confirmPasswordInput = (EditText) view.findViewById(R.id.change_password_confirm);
        view.findViewById(R.id.change_password_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    /**
     * Closes the keyboard first, then sends the three texts in the order old, new, confirmation.
     */
    private void submit() {
        hideKeyboard();
        ZanAccount.services()
                .getService(AccountAPI.class)
                .changePassword(oldPasswordInput.getText().toString(),
                        newPasswordInput.getText().toString(),
                        confirmPasswordInput.getText().toString())
                .compose(this.<Boolean>loadingTransformer())
                .subscribe(new ToastSubscriber<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean success) {
                        // The reply can arrive after the fragment is detached, and getString needs
                        // an attached fragment, so the reply is dropped then.
                        if (!isAdded()) {
                            return;
                        }
                        // A null reply counts as failure, because Boolean.TRUE.equals(null) is
                        // false.
                        if (Boolean.TRUE.equals(success)) {
                            ToastUtils.showTextToast(ChangePasswordFragment.this.getContext(), getString(R.string.change_password_success));
                            finishSelf();
                        } else {
                            ToastUtils.showTextToast(ChangePasswordFragment.this.getContext(), getString(R.string.change_password_failed));
                        }
                    }
                });
    }

    /** Called by the activity on back: closes the soft keyboard before the screen goes. */
    public void handleBackPress() {
        hideKeyboard();
    }

    private void hideKeyboard() {
        View view = getView();
        Context context = getContext();
        // Before onCreateView, or after the view is destroyed, there is no window token to close
        // the keyboard with, so nothing happens.
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
