/*
 * Apart from hadSessionKey, every call returns void and reports later through a callback.
 * CommInvokeCallback and ActiveDeviceCallback split success from an error code and message, while
 * UpdateSessionKeyCallback has only onResult, so success and failure of a key update arrive the
 * same way. destory comes from Initializer.
 */
package cn.zenvavan.pos.sdk;

import cn.shellinfo.wall.remote.ParamMap;

/**
 * The terminal account: device activation, session keys and calls to the acquirer.
 */
public interface AccManager extends Initializer {

    void activeDevice(ActiveDeviceCallback c);

    void cancelCommInvoke(String cmdName);

    void commInvoke(ParamMap data, CommInvokeCallback c, String cardNumber, ParamMap param);

    void commNoEncryptInvoke(ParamMap paramMap, CommInvokeCallback callback, String cardNumber);

    boolean hadSessionKey();

    void noSessionKeyInvoke(ParamMap paramMap, CommInvokeCallback callback, String licenseId);

    void updateSessionKey(UpdateSessionKeyCallback callback);

    interface CommInvokeCallback {
        void onSuccess(ParamMap result);

        void onError(int errCode, String errMsg);
    }

    interface ActiveDeviceCallback {
        void onSuccess(ParamMap result);

        void onError(int errCode, String errMsg);
    }

    interface UpdateSessionKeyCallback {
        void onResult(ParamMap result);
    }
}
