package com.youzan.pay.channel_sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.youzan.pay.channel_sdk.bean.PayResult;

/**
 * Shows the outcome of a card payment on the swipe screen and closes the screen once it is
 * read; the screen sets its activity result before calling this.
 */
public final class ResultNavigator {

    private ResultNavigator() {
    }

    public static void showResult(final Activity activity, PayResult payResult) {
        if (activity.isFinishing()) {
            return;
        }
        boolean success = "00".equals(payResult.getRetCode());
        String message;
        if (success) {
            message = "交易成功";
        } else {
            String retMsg = payResult.getRetMsg();
            message = "交易失败" + (retMsg == null || retMsg.isEmpty() ? "[" + payResult.getRetCode() + "]" : ":" + retMsg);
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }
}
