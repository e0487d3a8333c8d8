// Stand-in for Meizu Flyme push (com.meizu.cloud.pushsdk, not served): the answer to registering: the push id.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId='" + pushId + "'}";
    }
}
