/*
 * Shows a warning-style toast through one shared static Toast and throttles repeats. make creates
 * that toast lazily, swaps in a freshly inflated message view and can centre it over a fragment.
 * show records the time and displays the toast. showIfNeeded shows a new text at once, but shows
 * the same text again only after more than 2000 ms since the last show.
 */
package com.youzan.mobile.biz.retail;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.mobile.biz.R;
import com.youzan.yzimg.YzImgView;

public final class ZanSingleToast {

    /**
     * This state is shared by every caller: the single instance and toast, the last text shown
     * through showIfNeeded, and the time show last ran.
     */
    private static ZanSingleToast instance;
    private static Toast toast;
    private static String lastMessage;
    private static long lastShowTime;

    private ZanSingleToast() {
    }

    public static ZanSingleToast make(Context context, CharSequence text, int duration, Fragment fragment) {
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            instance = new ZanSingleToast();
        }

        LayoutInflater layoutInflater =
                (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            View root = layoutInflater.inflate(R.layout.item_sdk_retail_zan_toast_layout,
                    null);

            TextView textView = root.findViewById(R.id.message);
            YzImgView yzImgView = root.findViewById(R.id.icon);
            yzImgView.setImageRes(R.drawable.item_sdk_retail_icon_zan_toast_warning);
            textView.setText(text);

            toast.setView(root);
        }

        toast.setDuration(duration);
        // Shift the toast horizontally so it is centered over the fragment's view
        int xOffSet = 0;
        if (fragment != null && fragment.getView() != null) {
            Display defaultDisplay =
                    ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Halving the widths gives the screen centre and the fragment centre. For example, a
            // 1080 px display and a 600 px fragment at x 480 give 300 + 480 - 540 = 240, which
            // shifts the toast 240 px right of the screen centre.
            int screenWidth = defaultDisplay.getWidth() >> 1;

            View fragmentView = fragment.getView();
            int fragmentViewWidth = fragmentView.getWidth() >> 1;

            View child = fragment.getView();
            int[] location = new int[2];
            child.getLocationInWindow(location);

            int viewCenterPisition = fragmentViewWidth + location[0];
            xOffSet = viewCenterPisition - screenWidth;
        }

        toast.setGravity(Gravity.CENTER, xOffSet, 0);
        return instance;
    }

    public static void showIfNeeded(Context context, CharSequence text, int duration, Fragment fragment) {
        // With no earlier message this branch is skipped and the time check decides. lastShowTime
        // starts at 0, so the first call passes that check.
        if (lastMessage != null && !TextUtils.equals(text, lastMessage)) {
            ZanSingleToast.make(context, text, duration, fragment).show();
            lastMessage = text.toString();
        } else if (System.currentTimeMillis() - lastShowTime > 2000) {
            ZanSingleToast.make(context, text, duration, fragment).show();
            lastMessage = text != null ? text.toString() : null;
        }
    }

    public void show() {
        lastShowTime = System.currentTimeMillis();
        if (toast != null) {
            toast.show();
        }
    }

    public static void showMessage(Context context, CharSequence msg) {
        ZanSingleToast.showIfNeeded(context, msg, Toast.LENGTH_LONG, null);
    }
}
