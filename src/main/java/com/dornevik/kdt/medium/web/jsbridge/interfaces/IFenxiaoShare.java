package com.dornevik.kdt.medium.web.jsbridge.interfaces;

/**
 * A web screen that shares what its page asks for (JS fenxiaoShare): a title, the link and its
 * thumbnail.
 */
public interface IFenxiaoShare {
    public void share(final String title, final String url, final String thumbnailUrl);
}
