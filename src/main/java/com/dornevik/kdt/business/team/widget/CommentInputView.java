/*
 * Builds a bottom-anchored input dialog entirely in code: a horizontal row holding a weighted
 * EditText and a send label, inside a dialog with no title. The window fills the screen's width
 * and brings up the soft keyboard. Pressing send puts the current text under "content", passes it
 * to the JS callback when one is given, and then dismisses the dialog. Callers construct the view,
 * call show, and may call dismiss at any time.
 */
package com.dornevik.kdt.business.team.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The comment box a Weex page opens at the bottom of the screen: an input with the page's
 * placeholder, text and length limit, and a send button that hands the text back to the page
 * ({"content": text}) and closes the box.
 */
public class CommentInputView {

    private final Dialog dialog;
    private final EditText input;

    public CommentInputView(Context context, String placeholder, int max, String content, final JSCallback callback) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = dp(context, 8);
        root.setPadding(padding, padding, padding, padding);

        input = new EditText(context);
        input.setHint(placeholder);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A limit of zero or less installs no length filter at all.
        if (max > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
        if (!TextUtils.isEmpty(content)) {
            input.setText(content);
            // This puts the cursor after the prefilled text so that typing continues it.
            input.setSelection(input.getText().length());
        }
        // A width of 0 with weight 1 lets the input take all the space the send label leaves.
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView send = new TextView(context);
        send.setText("发送");
        send.setTextColor(Color.parseColor("#FF1989FA"));
        send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        send.setPadding(padding * 2, padding, padding, padding);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> result = new HashMap<>();
                result.put("content", input.getText().toString());
                // The dialog still closes when there is no callback, and the typed text is then
                // dropped.
                if (callback != null) {
                    callback.invoke(result);
                }
                dismiss();
            }
        });
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The keyboard is shown when the dialog opens, and the window is resized so the row
            // stays above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private static int dp(Context context, int dp) {
        // The value is rounded to the nearest pixel: 3 dp at density 1.5 is 4.5+0.5, which becomes
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void show() {
        dialog.show();
        // Focus goes to the input so that typing lands there at once.
        input.requestFocus();
    }

    public void dismiss() {
        // This guard makes a second dismiss do nothing, for example after send has already closed
        // the dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
