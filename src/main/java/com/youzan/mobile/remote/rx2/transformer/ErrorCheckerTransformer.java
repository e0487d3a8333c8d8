/*
 * Maps each Retrofit response to its body, throwing an ErrorResponseException when the HTTP call
 * failed, the body is null, or the body carries an errorResponse. For that last case,
 * whenCarmenFailed chooses a user-facing message from the error code. For the token codes it also
 * broadcasts a local login intent through tryLogin. The Context is held weakly, and once it is
 * gone the messages fall back to the default read in the constructor.
 */
package com.youzan.mobile.remote.rx2.transformer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.youzan.mobile.remote.ZanRemoteLog;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ErrorCheckerTransformer<T extends Response<R>, R extends BaseResponse> implements
    ObservableTransformer<T, R> {

  /**
   * Public and mutable, so callers can change which codes trigger the token and kick-off handling.
   * They are read on each failed response.
   */
  public static int codeTokenExpired = 40010;
  public static int codeTokenEmpty = 40009;
  public static int subCodeKickOff = 10001;
  /**
   * Formats the other device's login time for the kick-off message; only positive times reach it.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
  private WeakReference<Context> contextRef;
  private String defaultMessage;

  public ErrorCheckerTransformer(Context context) {
    contextRef = new WeakReference<>(context);
    if (context != null) {
      defaultMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed);
    }
  }

  @Override
  public ObservableSource<R> apply(Observable<T> upstream) {
    return upstream.map(new Function<T, R>() {
      @Override
      public R apply(T t) {
        Context context = contextRef.get();
        BaseResponse response = t.body();
        int code = 0;
        String message = null;

        // An HTTP failure or an empty body uses the status code and reason phrase, so a 500
        // response throws with code 500.
        if (!t.isSuccessful() || response == null) {
          code = t.code();
          message = t.message();
        } else if (response.errorResponse != null) {
          ErrorMessage errorMessage = whenCarmenFailed(t.toString(), context, response.errorResponse);
          message = errorMessage.message;
          code = errorMessage.code;
        }

        // A successful body without an errorResponse leaves message null and is returned
        // unchanged. The exception reaches the observer's onError.
        if (message != null) {
          throw new ErrorResponseException(message, code);
        }

        return t.body();
      }
    });
  }

  private String resolveMessage(String msg) {
    return TextUtils.isEmpty(msg) ? defaultMessage : msg;
  }

  /**
   * With a non-empty msg and a code other than -1: a missing context gives the default message.
   * The kick-off subcode together with the expiry code builds a message from subData and requests
   * login. The expiry code alone gives the token text and requests login. Anything else uses msg.
   * Otherwise msg is used, and the empty-token code switches to the token text and requests login.
   * The returned code is always errorResponse.code.
   */
  private ErrorMessage whenCarmenFailed(String path, Context context, BaseResponse.ErrorResponse errorResponse) {

    String message = defaultMessage;
    int code = errorResponse.code;

    ZanRemoteLog.logError("ErrorCheckerTransformer$whenCarmenFailed error with code: " + code
        + " subcode: "
        + errorResponse.subCode, null);

    if (!TextUtils.isEmpty(errorResponse.msg) && errorResponse.code != -1) {
      if (context == null) {
        return new ErrorMessage(code, defaultMessage);
      }

      if (errorResponse.subCode == subCodeKickOff && errorResponse.code == codeTokenExpired) {
        String json = errorResponse.subData;
        // An empty subData keeps the default message but still requests login below. Malformed
        // JSON or a missing device_type or time key falls back to the plain kick-off text.
        if (!TextUtils.isEmpty(json)) {
          try {
            JSONObject jsonResponse = new JSONObject(json);
            String deviceType = jsonResponse.getString("device_type");
            long loginTime = jsonResponse.getLong("time");
            if (!TextUtils.isEmpty(deviceType) && loginTime > 0) {
              message = context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off_with_type,
                  dateFormat.format(new Date(loginTime)), deviceType);
            } else {
              message = context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off);
            }
          } catch (JSONException ignored) {
            message = context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off);
          }
        }
        ZanRemoteLog.logError("ErrorCheckerTransformer$whenCarmenFailed -> 在其它手机上登录: " + message, null);
        tryLogin(path, message);
      } else if (errorResponse.code == codeTokenExpired) {
        message = context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid);
        ZanRemoteLog.logError("ErrorCheckerTransformer$whenCarmenFailed -> Token 过期: " + message, null);
        tryLogin(path, message);
      } else {
        message = resolveMessage(errorResponse.msg);
        ZanRemoteLog.logError("ErrorCheckerTransformer$whenCarmenFailed -> 其它错误: " + message, null);
      }
      message = resolveMessage(message);
    } else {
      message = resolveMessage(errorResponse.msg);
      if (code == codeTokenEmpty) {
        ZanRemoteLog.logError("ErrorCheckerTransformer$whenCarmenFailed -> 在其它手机上登录(CODE_TOKEN_EMPTY): " + message, null);
        if (context != null) {
          message = context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid);
        }
        message = resolveMessage(message);
        tryLogin(path, message);
      }
    }

    return new ErrorMessage(code, message);
  }

  /**
   * Sends a local broadcast carrying the message and the response's toString text as extras. Does
   * nothing once the context has been collected.
   */
  public void tryLogin(String path, String message) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    ZanRemoteLog.logError("ErrorCheckerTransformer$tryLogin -> " + message, null);
    Intent intent = new Intent("com.dornevik.account.action.LOGIN");
    intent.putExtra("extra_message", message);
    intent.putExtra("extra_detail", path);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  class ErrorMessage {
    int code;
    String message;

    ErrorMessage(int code, String message) {
      this.code = code;
      this.message = message;
    }
  }
}
