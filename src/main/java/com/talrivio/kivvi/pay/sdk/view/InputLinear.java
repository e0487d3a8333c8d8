package com.talrivio.kivvi.pay.sdk.view;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivio.kivvi.pay.sdk.KivviPayManagerAPI;
import com.talrivio.kivvi.pay.sdk.bean.SettingItem;

/**
 * A settings row with a title and a text field; each change of the text is saved under the
 * item's group and key (see InputLinear$1).
 */
public class InputLinear extends LinearLayout {
    Context context;
    KivviPayManagerAPI api;
    SettingItem item;
    private EditText input;
    private TextView label;

    public InputLinear(Context context, SettingItem item) {
        super(context);
        this.context = context;
        this.item = item;
        setOrientation(HORIZONTAL);
        label = new TextView(context);
        label.setText(item.title);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        InputLinear$1 watcher = new InputLinear$1();
        watcher.owner = this;
        input.addTextChangedListener(watcher);
    }

    public EditText getInput() {
        return input;
    }

    public void setTitle(String title) {
        label.setText(title);
    }
}
