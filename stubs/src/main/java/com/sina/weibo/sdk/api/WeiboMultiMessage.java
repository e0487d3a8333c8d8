// Stand-in for the Sina Weibo SDK (not served; a sharing service): what one share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
