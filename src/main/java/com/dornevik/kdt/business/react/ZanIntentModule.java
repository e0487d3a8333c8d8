/*
 * Exposes native actions to JavaScript: opening a web view, the marketing settings screen and the
 * config item editor, finishing the current activity, showing a confirm dialog, triggering
 * re-login and reading the access token. Every action except getAccessToken works on the activity
 * React reports as current, and it does nothing when there is none. The navigation and finish
 * methods wrap any exception in JSApplicationIllegalArgumentException so that the failure reaches
 * JavaScript. Before the editor opens, the module's context is handed to GiftReactActivity, which
 * later uses it to report the editor's result back as an event.
 */
package com.dornevik.kdt.business.react;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.dornevik.kdt.business.helper.ShopUrlHelper;
import com.dornevik.kdt.business.marketing.ui.AddOrEditConfigItemActivity;
import com.dornevik.kdt.business.marketing.ui.AppMarketingSettingsActivity;
import com.dornevik.kdt.medium.app.AppContext;
import com.dornevik.kdt.medium.utils.StorageUtil;
import com.dornevik.kdt.medium.web.webview.SimpleWebviewActivity;
import com.youzan.benedict.token.TokenUtil;

@SuppressWarnings({"PMD.OnlyOneReturn"})
public class ZanIntentModule extends ReactContextBaseJavaModule {
    // Kept so it can be handed to GiftReactActivity; it is the same application context that the
    // constructor passes to the superclass.
    private ReactContext mReactContext;

    public static final String TAG = "ZanIntentModule";

    protected static boolean isProgressBarShown = false;

    public ZanIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by the returned name, so changing TAG breaks every
        // JavaScript caller.
        return TAG;
    }

    @ReactMethod
    public void startWebViewFromJS() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {

                Intent intent = new Intent(currentActivity, SimpleWebviewActivity.class);
                // Brings an existing instance of the web view activity to the front rather than
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The URL is taken from ShopUrlHelper when the call is made; JavaScript does not
                // supply it.
                intent.putExtra("webview_link_url", ShopUrlHelper.getLinkUrl());
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    @ReactMethod
    public void startGiftSettingFromJS(String title) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                Intent intent = new Intent(currentActivity, AppMarketingSettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // Settings type 0 and the title from JavaScript travel as intent extras.
                intent.putExtra("APP_MARKETING_SETTINGS_TYPE", 0);
                intent.putExtra("APP_MARKETING_SETTINGS_TITLE", title);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    @ReactMethod
    public void startAddGift(ReadableMap config) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                // Only GiftReactActivity receives the context. From any other host the editor
                // still opens, but the context that GiftReactActivity needs for its result events
                // is not set.
                if (currentActivity instanceof GiftReactActivity) {
                    ((GiftReactActivity) currentActivity).setReactContext(mReactContext);
                }
                AddOrEditConfigItemActivity.start(currentActivity, config);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    @ReactMethod
    public void startAddOrUpdateGift(ReadableMap config) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                // Does exactly what startAddGift does; both open AddOrEditConfigItemActivity with
                // the given config map.
                if (currentActivity instanceof GiftReactActivity) {
                    ((GiftReactActivity) currentActivity).setReactContext(mReactContext);
                }
                AddOrEditConfigItemActivity.start(currentActivity, config);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    @ReactMethod
    public void finishActivity() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                currentActivity.finish();
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    @ReactMethod
    public void showDialog(ReadableMap params, final Callback callback) {
        // Reads "title", "message", "positive" and "negative" from params. The callback runs only
        // when the positive button is tapped. The negative button or a back press closes the
        // dialog without calling it, so JavaScript must not rely on the callback to learn that the
        // dialog closed. Unlike the navigation methods, exceptions here are not wrapped.
        Activity currentActivity = getCurrentActivity();
        if (null != currentActivity) {
            new AlertDialog.Builder(currentActivity).setCancelable(true)
                    .setTitle(params.getString("title"))
                    .setMessage(params.getString("message"))
                    .setPositiveButton(params.getString("positive"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callback.invoke();
                        }
                    })
                    .setNegativeButton(params.getString("negative"), null)
                    .show();
        }
    }

    // 重新登录
    @ReactMethod
    public void tryLogin() {
        Activity currentActivity = getCurrentActivity();
        if (null != currentActivity) {
            // The stored value is cleared before the broadcast, so any receiver of the login
            // action already sees it empty.
            StorageUtil.save(AppContext.getContext(), "token_error_http", "");
            // The broadcast is local, so only receivers registered with LocalBroadcastManager in
            // this process get it.
            LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
        }
    }

    @ReactMethod
    public void getAccessToken(Callback callback) {
        // Needs no current activity, unlike the other methods, and passes the token to the
        // callback as its only argument.
        String token = TokenUtil.getAccessToken(AppContext.getContext());
        callback.invoke(token);
    }

}
