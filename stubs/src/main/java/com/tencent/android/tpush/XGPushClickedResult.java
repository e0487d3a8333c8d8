// Stand-in for Tencent XG push (com.tencent.android.tpush, not served): a notification the user acted on
// (action type 0 = clicked, 2 = cleared).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    public static final long NOTIFACTION_CLICKED_TYPE = 0L;
    public static final long NOTIFACTION_DELETED_TYPE = 2L;
    String title;
    String content;
    String customContent;
    long actionType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public long getActionType() {
        return actionType;
    }
}
