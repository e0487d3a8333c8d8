/*
 * Progress dialog that replaces the stock progress view with an inflated custom layout whose text
 * can be changed. The layout is built in the constructor and installed as the window content when
 * the dialog is created, shown centered and not dismissed by outside touches.
 */
package com.youzan.pay.channel_sdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.pay.channel_sdk.R;

public class ReadProgressDialog extends ProgressDialog {
    private LinearLayout rootLayout = null;
    private TextView loadingText = null;

    public ReadProgressDialog(Context context, int theme) {
        super(context, theme);
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.trade_dialog_progress, null);
        // Looked up at construction, so setLoadingText works even before the dialog is first
        // shown.
        loadingText = (TextView) rootLayout.findViewById(R.id.loading_text);
    }

    /**
     * 设置加载进度框中的文本内容。
     */
    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this layout replaces the default progress content.
        getWindow().setContentView(rootLayout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
    }
}
