/*
 * A dialog where the user types a fee. Confirm parses the text as a double, hands it to the
 * listener, then hides the keyboard and dismisses. Cancel only hides the keyboard and dismisses.
 * The soft keyboard is forced open as soon as the view exists, so each closing path hides it
 * before dismissing.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDialogFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * 加价框
 */
public class AddTipsDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Bound in onCreateView. hideKeyboard reads its window token, so it must not run before the
     * view is created.
     */
    EditText feeInput;
    Button confirmButton;
    Button cancelButton;
    /**
     * Receives the parsed fee. While it is null, confirm neither parses nor closes the dialog.
     */
    OnFeeInputOkListener okListener;

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token while it is still attached, which is why both branches of
        // onClick call this before dismiss.
        imm.hideSoftInputFromWindow(this.feeInput.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so it opens the keyboard only if the
        // keyboard is currently hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }


    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);

        if (v.getId() == R.id.btn_confirm) {
            if (okListener != null) {
                double fee;
                try {
                    // Double.valueOf throws on empty or non-numeric text, so "" or "abc" shows the
                    // error toast and returns with the dialog still open. "12.5" gives 12.5, and
                    // "-3" gives -3.0, because the sign is accepted.
                    fee = Double.valueOf(feeInput.getText().toString());
                } catch (Exception e) {
                    ToastUtils.showResToast(getContext(), R.string.toast_fee_input_err);
                    return;
                }
                if (okListener != null) {
                    this.okListener.onFeeInput(fee);
                    this.hideKeyboard();
                    this.dismiss();
                }
            }
        } else if (v.getId() == R.id.btn_cancel) {
            this.hideKeyboard();
            this.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built, to remove the title bar and use the
        // min-width Holo light dialog theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_frag_add_tips, null);
        this.feeInput = (EditText)view.findViewById(R.id.fee_input);
        this.confirmButton = (Button)view.findViewById(R.id.btn_confirm);
        this.confirmButton.setOnClickListener(this);
        this.cancelButton = (Button)view.findViewById(R.id.btn_cancel);
        this.cancelButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showKeyboard();
    }

    /**
     * Callback for a successfully parsed fee. It runs before the dialog hides the keyboard and
     * dismisses itself.
     */
    public interface OnFeeInputOkListener {
        void onFeeInput(double fee);
    }
}
