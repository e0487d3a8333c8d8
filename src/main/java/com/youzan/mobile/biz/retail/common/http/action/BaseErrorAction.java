/*
 * Turns errors from network Observables into user-facing effects, for RxJava 1 through call and
 * RxJava 2 through accept, both of which go to handleError. Depending on the exception type, it
 * rewrites the throwable's message in place and posts Intents on RxBus2. It has side effects only,
 * so it is meant for doOnError, and the error continues downstream carrying the changed message.
 */
package com.youzan.mobile.biz.retail.common.http.action;

import android.content.Intent;
import android.util.Log;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.RxBus2;
import com.youzan.mobile.biz.retail.common.http.ResponseCode;
import com.youzan.mobile.zannet.exception.NetException;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

import rx.functions.Action1;

public class BaseErrorAction implements Action1<Throwable>, Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        handleError(throwable);
    }

    @Override
    public void call(Throwable throwable) {
        handleError(throwable);
    }

    /**
     * Null input is only logged. Exception types outside the branches below are logged and get no
     * other effect.
     */
    private void handleError(Throwable throwable) {
        Log.d("error", "", throwable);
        if (throwable == null) {
            return;
        }
        // Connection and DNS failures only get a generic network message, and no Intent is posted
        // for them.
        if (throwable instanceof ConnectException) {
            setDetailMessage(throwable, "网络异常，请重新尝试");
        } else if (throwable instanceof UnknownHostException) {
            setDetailMessage(throwable, "网络异常，请重新尝试");
        } else if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() == 500) {
                setDetailMessage(throwable, "网络异常，请重新尝试");
            } else {
                setDetailMessage(throwable, "网络异常，请重新尝试");
            }
            Intent intent = new Intent("com.youzan.normandy.TRANSACTION_ERROR");
            RxBus2.getInstance().post(intent);
        } else if (throwable instanceof SocketTimeoutException) {
            Intent intent = new Intent("com.youzan.normandy.TRANSACTION_ERROR");
            RxBus2.getInstance().post(intent);
        } else if (throwable instanceof NetException) {
            NetException netException = (NetException) throwable;
            // Codes 40009 and 40010 mean the login has expired, so TOKEN_INVALID is posted. For
            // 40010 with sub_code 10001, the message extra is the token-invalid tips string;
            // otherwise it is blank.
            if (ResponseCode.isLoginInvalid(netException.code)) {
                Log.e("error", "logout error code: " + netException.code);
                Intent intent = new Intent("com.youzan.normandy.TOKEN_INVALID");
                if (netException.code == 40011) {
                    setDetailMessage(throwable, "");
                    intent.putExtra("message", MobileItemModule.application.getString(R
                            .string.item_sdk_retail_token_invalid_new_function));
                } else if (netException.code == 40010 && netException.errorResponse.sub_code == 10001) {
                    setDetailMessage(throwable, "");
                    intent.putExtra("message", MobileItemModule.application.getString(R
                            .string.item_sdk_retail_token_invalid_tips));
                } else {
                    setDetailMessage(throwable, "");
                    intent.putExtra("message", "");
                }
                RxBus2.getInstance().post(intent);
            }
            // Every NetException, login-related or not, ends with a TRANSACTION_ERROR. For
            // example, code 40010 with sub_code 10001 posts TOKEN_INVALID with the tips text, then
            // TRANSACTION_ERROR carrying error_response.msg. Without an error_response, the
            // exception's own message is blanked instead.
            synchronized (BaseErrorAction.class) {
                Intent intent = new Intent("com.youzan.normandy.TRANSACTION_ERROR");
                if (((NetException) throwable).errorResponse != null) {
                    intent.putExtra("message", ((NetException) throwable).errorResponse.msg);
                } else {
                    setDetailMessage(throwable, "");
                }
                RxBus2.getInstance().post(intent);
            }
        }
    }

    /**
     * Writes Throwable's private detailMessage field by reflection, so later getMessage calls
     * return the new text. If the field is absent or inaccessible, the stack trace is printed and
     * the message stays unchanged.
     */
    protected void setDetailMessage(Throwable throwable, String message) {
        try {
            Field field = Throwable.class.getDeclaredField("detailMessage");
            field.setAccessible(true);
            field.set(throwable, message);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }

}
