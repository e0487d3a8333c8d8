/*
 * Builds a horizontal row: a label that takes the spare width, then a button, both showing the
 * item's title. It then creates a KivviPayManagerAPI. If that throws, the row toasts the message
 * and disables the button, and no click handler is set. Otherwise the result handler and the click
 * listener get back-references to this row, so they can reach its item and api.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivio.kivvi.pay.sdk.KivviPayManagerAPI;
import com.talrivio.kivvi.pay.sdk.bean.SettingItem;
import com.talrivio.kivvi.pay.sdk.utils.ToastUtils;

/**
 * A settings row with a title and a button that saves the item's setting (see ButtonLinear$2);
 * the result comes back on the UI thread through ButtonLinear$1.
 */
public class ButtonLinear extends LinearLayout {
    Context context;
    KivviPayManagerAPI api;
    SettingItem item;
    Button button;
    private TextView label;

    public ButtonLinear(Context context, SettingItem item) {
        super(context);
        this.context = context;
        this.item = item;
        setOrientation(HORIZONTAL);
        label = new TextView(context);
        label.setText(item.title);
        // A width of 0 with weight 1 gives the label all the space the button leaves free.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        button = new Button(context);
        button.setText(item.title);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        try {
            api = new KivviPayManagerAPI();
        } catch (Exception e) {
            ToastUtils.showShortToast(e.getMessage(), context);
            button.setEnabled(false);
            // Leaves api null and the button without a listener.
            return;
        }
        // Built before the click listener because the listener holds it.
        ButtonLinear$1 resultHandler = new ButtonLinear$1();
        resultHandler.owner = this;
        ButtonLinear$2 click = new ButtonLinear$2();
        click.owner = this;
        click.handler = resultHandler;
        button.setOnClickListener(click);
    }

    public Button getButton() {
        return button;
    }

    /**
     * Only the label changes; the button keeps the item's original title.
     */
    public void setTitle(String title) {
        label.setText(title);
    }
}
