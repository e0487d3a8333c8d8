/*
 * Builds its menu in code. A title is chosen by the launching source, then buttons are stacked in
 * call order, with share present only when a ZanShake instance has a share listener. onClick tells
 * buttons apart by identity against the stored fields and reads ZanShake.getInstance() again at
 * click time. Each of the four buttons ends the activity.
 */
package com.youzan.mobile.shakelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.shakelib.listener.ShareListener;

/**
 * The screen a shake (or a screenshot's float view) opens: send feedback about the screen behind
 * it, share, or read the system information.
 */
public class WscShakeActivity extends Activity implements View.OnClickListener {

    private Button feedbackButton;
    private Button shareButton;
    private Button infoButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as a shake.
        int source = getIntent().getIntExtra(ZanShake.KEY_SOURCE, ZanShake.SOURCE_SHAKE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(source == ZanShake.SOURCE_SCREENSHOT ? "截图反馈" : "摇一摇");
        title.setTextSize(18);
        title.setPadding(0, 0, 0, pad);
        root.addView(title);

        feedbackButton = addButton(root, "反馈问题");
        ZanShake shake = ZanShake.getInstance();
        // Without a listener, shareButton stays null, and onClick never matches it because a
        // clicked view is not null.
        if (shake != null && shake.getShareListener() != null) {
            shareButton = addButton(root, "分享");
        }
        infoButton = addButton(root, "系统信息");
        cancelButton = addButton(root, "取消");
        setContentView(root);
    }

    private Button addButton(LinearLayout root, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(this);
        // Each button fills the width and wraps its height.
        root.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    @Override
    public void onClick(View v) {
        ZanShake shake = ZanShake.getInstance();
        if (v == feedbackButton) {
            // finish runs before invokeFeedback, so the activity is already ending when feedback
            // starts, yet it is still passed as the context. With no ZanShake instance, the menu
            // just closes.
            finish();
            if (shake != null) {
                shake.invokeFeedback(this);
            }
        } else if (v == shareButton) {
            ShareListener listener = shake == null ? null : shake.getShareListener();
            if (listener != null) {
                // Passes this class's simple name, "WscShakeActivity", to the listener before
                // closing.
                listener.shareContent(this, getClass().getSimpleName());
            }
            finish();
        } else if (v == infoButton) {
            Intent intent = new Intent(this, SystemInfoActivity.class);
            // The info screen is started first and the menu then closes, so backing out of the
            // info screen skips the menu.
            intent.putExtra("navigation.icon", ZanShake.getNavigationIcon());
            startActivity(intent);
            finish();
        } else if (v == cancelButton) {
            finish();
        }
    }
}
