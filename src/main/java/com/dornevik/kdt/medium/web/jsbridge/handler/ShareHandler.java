package com.dornevik.kdt.medium.web.jsbridge.handler;

/**
 * A web screen that shares what its page asks for through the bridge's "doAction" call with
 * action "share": the description, title, link and image of the share.
 */
public interface ShareHandler {
    void doShare(String desc, String title, String link, String imgUrl);
}
