/*
 * requestAuthorize returns nothing; its outcome arrives only as an int through the
 * AuthorizeCallback registered with setAuthorizeCallback. The staff-entry calls are synchronous:
 * they return booleans or, for getEnterStaffInfo, a JSONObject.
 */
package cn.zenvavan.pos.sdk;

import android.graphics.Bitmap;
import java.util.List;
import org.json.JSONObject;

/**
 * Asks the terminal to authorise this app; the result comes to the AuthorizeCallback.
 */
public interface AuthorizationManager extends Initializer {

    void requestAuthorize(String appId, String appSecret, String data);

    void setAuthorizeCallback(AuthorizeCallback authCallback);

    void setAuthorizeApplicationList(String appid, Bitmap bitmap, int desc, List<String> data);

    JSONObject getEnterStaffInfo();

    boolean checkStaffEnterStatus();

    boolean startStaffEnter(String configInfo);

    boolean checkUserInput(String appId, String param);

    boolean checkUserInputStaffEnter(String appId, String param);

    interface AuthorizeCallback {
        void getAuthorizeResult(int result);
    }
}
