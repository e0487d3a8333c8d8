// Stand-in for the Sina Weibo SDK (not served; a sharing service): the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
