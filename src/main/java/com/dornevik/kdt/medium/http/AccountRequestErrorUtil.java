/*
 * Turns an ErrorResponseException into a user message, shown either in a one-button dialog or as a
 * toast. Known negative codes map to fixed string resources; any other code shows the exception's
 * own message.
 */
package com.dornevik.kdt.medium.http;

import android.content.Context;

import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

/**
 * 根据请求错误码显示错误 dialog 或 toast
 */
@Deprecated
public class AccountRequestErrorUtil {
    public static void showErrorDialog(Context context, ErrorResponseException exception, String title, DialogUtils.OnClickListener listener){
        String errorMessage;
        // -15, -13 and -12 ask the user to check the network, -14 and -11 report failed data, and
        // -10 reports a timeout. showErrorToast repeats this mapping, so change both together.
        switch (exception.code) {
            case -15:
            case -13:
            case -12:
                errorMessage = context.getString(R.string.please_check_network_state);
                break;
            case -14:
            case -11:
                errorMessage = context.getString(R.string.request_data_failed);
                break;
            case -10:
                errorMessage = context.getString(R.string.request_time_out);
                break;
            default:
                errorMessage = exception.getMessage();
                break;
        }
        // The button label is R.string.know, and the listener is passed through unchanged.
        DialogUtils.showSingleButtonDialog(context, title, errorMessage,context.getString(R.string.know), listener,false);
    }

    public static void showErrorToast(Context context, ErrorResponseException exception){
        String errorMessage;
        switch (exception.code) {
            case -15:
            case -13:
            case -12:
                errorMessage = context.getString(R.string.please_check_network_state);
                break;
            case -14:
            case -11:
                errorMessage = context.getString(R.string.request_data_failed);
                break;
            case -10:
                errorMessage = context.getString(R.string.request_time_out);
                break;
            default:
                errorMessage = exception.getMessage();
                break;
        }
        ToastUtils.showTextToast(context, errorMessage);
    }
}
