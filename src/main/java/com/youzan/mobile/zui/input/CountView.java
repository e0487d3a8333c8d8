/*
 * A counter with minus and plus buttons around a number text. Every change goes through
 * updateNumber, which asks the OnInputChecker to clamp the value and to test the neighbours curr -
 * 1 and curr + 1. Each button is enabled only if its step would pass unchanged. Clicks pass user =
 * true and setNumber passes false. As a TextWatcher it records the latest text in currentText.
 */
package com.youzan.mobile.zui.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class CountView extends RelativeLayout implements View.OnClickListener, TextWatcher {
    private OnInputChecker inputChecker;

    private TextView plusButton;

    private TextView minusButton;

    private TextView numberText;

    private CharSequence currentText;

    private int layoutWidth;

    private int layoutHeight;

    protected CountView() {
        super(null);
    }

    public void setOnInputChecker(OnInputChecker inputChecker) {
        this.inputChecker = inputChecker;
    }

    /**
     * Without a checker nothing changes: not the text and not the buttons. Example with a checker
     * clamping to 1..5: number 5 gives curr 5, check(4) = 4 enables minus, and check(6) = 5 ≠ 6
     * disables plus. The text shows 5 and onNumberChanged(5) fires. The neighbour checks pass
     * false, so a checker that reacts only to user input stays quiet for them.
     */
    public void updateNumber(int number, boolean isUserChanged) {
        int min = number - 1;
        int max = number + 1;

        if (null != inputChecker) {
            int curr = inputChecker.checkNumber(number, isUserChanged);
            min = inputChecker.checkNumber(curr - 1, false);
            max = inputChecker.checkNumber(curr + 1, false);
            minusButton.setEnabled(min == curr - 1);
            plusButton.setEnabled(max == curr + 1);
            numberText.setText(String.valueOf(curr));
            inputChecker.onNumberChanged(curr);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s;

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null != currentText) {
            int length = currentText.length();
        }
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    /**
     * Reads the shown text, not a stored field; empty or non-numeric text counts as 1.
     */
    public int getNumber() {
        int number;
        String numStr = numberText.getText().toString();

        try {
            if (TextUtils.isEmpty(numStr)) {
                number = 1;
            } else {
                number = Integer.parseInt(numStr);
            }
        } catch (NumberFormatException e) {
            number = 1;
        }
        return number;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);

        String numberStr = numberText.getText().toString();
        // Empty text counts as 0 here, unlike getNumber's 1, so plus asks for 1 and minus for -1,
        // and the checker clamps both.
        int number = TextUtils.isEmpty(numberStr) ? 0 : Integer.parseInt(numberStr);

        if (v == plusButton) {

            updateNumber(number + 1, true);

        } else if (v == minusButton) {

            updateNumber(number - 1, true);

        }
    }

    /**
     * Forces an exact layoutWidth by layoutHeight size, whatever the parent's specs allow.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Passes user = false, so the checker clamps without treating this as user input.
     */
    public void setNumber(int number) {
        updateNumber(number, false);
    }

    /**
     * checkNumber must return its input unchanged when the input is allowed, because updateNumber
     * enables a button only on that equality.
     */
    public interface OnInputChecker {
        int checkNumber(int number, boolean user);

        void onNumberChanged(int number);
    }
}
