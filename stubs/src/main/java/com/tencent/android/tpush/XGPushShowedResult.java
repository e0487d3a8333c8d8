// Stand-in for Tencent XG push (com.tencent.android.tpush, not served): a message's title, content and custom content.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    String title;
    String content;
    String customContent;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
