/*
 * Runs the RTMP publishing login on a new thread and relays its result to a listener through a
 * Handler. login clears any saved credentials, runs PolyvRTMPLoginTask, and on success saves the
 * channel ID and key in SharedPreferences. autoLogin reads those same keys back and runs the same
 * task. A successful result is stored in static fields before the listener is notified, so
 * getPublishVO already returns it when onLoginSucceeded runs.
 */
package com.easefun.polyvsdk.rtmp.core.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.easefun.polyvsdk.rtmp.core.vo.PolyvPublishVO;

/**
 * 请调用此类 开始验证RTMP推流
 * <p>
 * 登录成功后会缓存登录信息，供自动登录使用
 * </p>
 */
public class PolyvRTMPLoginVerify {

    /**
     * Created when the class is initialised, so it posts to that thread's looper; callbacks reach
     * the main thread only if the class is first used there.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Null until a login succeeds; it is written on the task's worker thread and replaced by each
     * later success.
     */
    private static PolyvPublishVO currentPublishVO;
    private static String currentSessionId;

    /**
     * 发送非空的Error结果{@link IPolyvRTMPLoginListener#onLoginError(PolyvRTMPLoginErrorReason)}到主线程
     */
    private static void notifyError(final IPolyvRTMPLoginListener listener, final PolyvRTMPLoginErrorReason reason) {
        // With no listener nothing is posted, so the error is dropped.
        if (listener == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onLoginError(reason);
            }
        });
    }

    /**
     * 发送非空的Success结果{@link IPolyvRTMPLoginListener#onLoginSucceeded(String[])}到主线程
     */
    private static void notifyStrings(final IPolyvRTMPLoginListener listener, final String[] strings) {
        if (listener == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onLoginSucceeded(strings);
            }
        });
    }

    /**
     * 包含完整的推流信息的
     * {@link PolyvPublishVO}
     *
     * @return 推流信息
     */
    public static PolyvPublishVO getPublishVO() {
        return currentPublishVO;
    }

    /**
     * 登录，登录结果将回调至IPolyvRTMPLoginListener
     *
     * @param channelID     直播间ID
     * @param authorization 直播间密钥
     * @param listener      登录结果回调
     * @param context       用于缓存登录信息，若为空则不缓存
     */
    public static void login(final String channelID, final String authorization, final IPolyvRTMPLoginListener listener, final Context context) {
        //手动输入 清空上次保存的数据
        if (context != null) {
            // Clearing first means that a manual login which fails leaves nothing for autoLogin to
            // retry.
            SharedPreferences.Editor edit = context.getSharedPreferences("login_account_id", Context.MODE_PRIVATE).edit();
            edit.remove("channel_id_key");
            edit.remove("password_key");
            edit.apply();
        }
        // The callback methods run on the worker thread, so anything done in them besides posting
        // to mainHandler happens off the main thread.
        new Thread(new PolyvRTMPLoginTask(channelID, authorization, new PolyvRTMPLoginCallback() {
            @Override
            public void onError(PolyvRTMPLoginErrorReason reason) {
                notifyError(listener, reason);
            }

            @Override
            public void onSuccess(PolyvPublishVO publishVO) {
                // 缓存
                if (context != null) {
                    // Credentials are stored only after success, under the same file and keys that
                    // autoLogin reads.
                    SharedPreferences.Editor edit = context.getSharedPreferences("login_account_id", Context.MODE_PRIVATE).edit();
                    edit.putString("channel_id_key", channelID);
                    edit.putString("password_key", authorization);
                    edit.apply();
                }

                // 回调结果
                currentPublishVO = publishVO;
                // The result is stored before notifying, so the listener can call getPublishVO at
                // once.
                currentSessionId = publishVO.getSessionId();
                notifyStrings(listener, publishVO.getData());
            }
        })).start();
    }

    /**
     * 尝试依据之前输入的登录信息进行登录，即自动登录
     * (如果登录信息有误，亦会引起登录失败，与直接调用login一致)
     * <p>
     * 登录结果将回调至IPolyvRTMPLoginListener
     * </p>
     *
     * @param listener 登录结果回调
     * @param context  用于获取之前输入的登录信息
     */
    public static void autoLogin(final IPolyvRTMPLoginListener listener, Context context) {
        // 简单的判空
        if (context == null) {
            // A missing context and a missing saved channel ID both report code 5; a missing saved
            // key reports code 6.
            notifyError(listener, new PolyvRTMPLoginErrorReason(5));
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("login_account_id", Context.MODE_PRIVATE);

        // Defaults to an empty string, which the checks below treat as a missing value.
        final String savedChannelId = sp.getString("channel_id_key", "");
        final String savedPassword = sp.getString("password_key", "");

        if (TextUtils.isEmpty(savedChannelId)) {
            notifyError(listener, new PolyvRTMPLoginErrorReason(5));
            return;
        }
        if (TextUtils.isEmpty(savedPassword)) {
            notifyError(listener, new PolyvRTMPLoginErrorReason(6));
            return;
        }

        // 使用之前的登录信息进行登录
        new Thread(new PolyvRTMPLoginTask(savedChannelId, savedPassword, new PolyvRTMPLoginCallback() {
            @Override
            public void onError(PolyvRTMPLoginErrorReason reason) {
                notifyError(listener, reason);
            }

            @Override
            public void onSuccess(PolyvPublishVO publishVO) {
                // 回调结果
                currentPublishVO = publishVO;
                currentSessionId = publishVO.getSessionId();
                notifyStrings(listener, publishVO.getData());
            }
        })).start();
    }
}
