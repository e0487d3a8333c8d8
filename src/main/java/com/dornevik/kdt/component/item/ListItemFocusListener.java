package com.dornevik.kdt.component.item;

import android.view.View;
import android.widget.EditText;

import com.dornevik.kdt.medium.utils.MoneyFormatter;

/**
 * Focus listener of a ListItemTextView's input: the hint stays on the input, and when a decimal
 * input (input type 3) loses focus its text is written back as an amount; a lone "." is cleared.
 */
class ListItemFocusListener implements View.OnFocusChangeListener {

    private final ListItemTextView itemView;

    ListItemFocusListener(ListItemTextView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText input = itemView.input;
        input.setHint(itemView.hint);
        if (hasFocus || itemView.inputType != 3) {
            return;
        }
        String text = input.getText().toString().trim();
        if (".".equals(text)) {
            input.setText("");
        } else if (text.length() > 0) {
            try {
                input.setText(MoneyFormatter.format(Double.parseDouble(text)));
            } catch (NumberFormatException e) {
                // not a number: the text stays as typed
            }
        }
    }
}
