/*
 * A dialog that asks for a whole-number goods weight. Confirm parses the text as an int, passes it
 * to the listener registered through setOnWeightInputOkListener, then hides the keyboard and
 * dismisses. The keyboard is forced open once the view is created. Back or an outside touch goes
 * through onCancel, which hides the keyboard too.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * 商品重量输入框
 */
public class GoodsWeightDialog extends DialogFragment implements View.OnClickListener {
    EditText weightInput;
    Button sureButton;
    OnWeightInputOkListener okListener;

    /**
     * Attaches an empty arguments bundle.
     */
    public static GoodsWeightDialog newInstance() {
        Bundle args = new Bundle();

        GoodsWeightDialog fragment = new GoodsWeightDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the input's window token, so it runs before the dialog is dismissed or cancelled.
        imm.hideSoftInputFromWindow(this.weightInput.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, so it opens only if the keyboard is currently
        // hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    public void setOnWeightInputOkListener(OnWeightInputOkListener okListener) {
        this.okListener = okListener;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);

        if (v.getId() == R.id.weight_dialog_sure_button) {
            // Without a registered listener, confirm does nothing and the dialog stays open.
            if (okListener != null) {
                int weight;
                try {
                    // parseInt accepts only whole numbers that fit in an int. "250" gives 250.
                    // "1.5", an empty string or "3000000000" shows the error toast, and the dialog
                    // stays open.
                    weight = Integer.parseInt(weightInput.getText().toString());
                } catch (Exception e) {
                    ToastUtils.showResToast(getContext(), R.string.trades_weight_input_error);
                    return;
                }
                if (okListener != null) {
                    this.okListener.onWeightInput(weight);
                    this.hideKeyboard();
                    this.dismiss();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the dialog is built: no title bar and a min-width Holo light theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // onCancel runs on back or outside touch, not on dismiss(). This path therefore hides the
        // keyboard itself.
        this.hideKeyboard();
        super.onCancel(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_goods_weight, null);
        this.weightInput = (EditText)view.findViewById(R.id.weight_dialog_weight_input);
        this.sureButton = (Button)view.findViewById(R.id.weight_dialog_sure_button);
        this.sureButton.setOnClickListener(this);

        return view;
    }

    @AutoTrackInstrumented
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Reports the view creation to the analytics helper before the normal lifecycle continues.
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        showKeyboard();
    }

    /**
     * Called with the parsed weight before the dialog hides the keyboard and dismisses.
     */
    public interface OnWeightInputOkListener {
        void onWeightInput(int weight);
    }
}
