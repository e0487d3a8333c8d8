// Stand-in for Meizu Flyme push (com.meizu.cloud.pushsdk, not served): the answer to a push switch/alias/tag/unregister request.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
}
